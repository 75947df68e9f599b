package com.rx2androidnetworking;

/**
 * Stand-in for Fast Android Networking's RxJava 2 entry class (the library is not served).
 */
public final class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }
}
