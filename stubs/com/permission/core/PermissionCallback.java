// Stand-in for the runtime-permission helper com.permission.core (its artifact is not served on
// Maven Central): the result of PermissionRequest.request.
package com.permission.core;

import java.util.List;

public interface PermissionCallback {

    /**
     * @param granted      the asked permissions that are granted
     * @param isAllGranted true when every asked permission is granted
     */
    void onGranted(List<String> granted, boolean isAllGranted);

    /**
     * @param denied         the asked permissions that are denied
     * @param isAlwaysDenied true when a denied one may no longer be asked ("don't ask again")
     */
    void onDenied(List<String> denied, boolean isAlwaysDenied);
}
