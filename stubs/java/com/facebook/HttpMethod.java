/* Stand-in for the Facebook Android SDK (not the real library): HTTP verbs of a graph request. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
