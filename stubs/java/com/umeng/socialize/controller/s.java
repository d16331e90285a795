// Stand-in for Umeng social's service factory s: a(descriptor, type) gives the one UMSocialService kept
// for that descriptor, so a test can fetch the same service the app used and read what it was given.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class s {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private s() {
    }

    public static synchronized UMSocialService a(String descriptor, RequestType type) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
