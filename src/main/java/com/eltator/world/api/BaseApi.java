/*
 * Base for API singletons: each instance reuses one parameter map per request.
 */
package com.eltator.world.api;

import java.util.HashMap;
import java.util.Map;

public class BaseApi {
    protected Map<String,String> params = new HashMap<>();
}
