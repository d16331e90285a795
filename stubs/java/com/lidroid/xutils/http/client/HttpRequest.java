// Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum is used, with the method the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * Only POST here; xUtils 2 also has GET.
         */
        POST
    }
}
