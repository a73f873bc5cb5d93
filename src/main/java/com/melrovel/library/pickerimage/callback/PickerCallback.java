/*
 * Listener contract with three no-argument hooks: start, success and error.
 */
package com.melrovel.library.pickerimage.callback;

public interface PickerCallback {
    void onStart();

    void onSuccess();

    void onError();
}
