/* Stand-in for the Facebook Android SDK (not the real library): answer to a graph request. */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    final JSONObject jsonObject;
    final JSONArray jsonArray;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, JSONArray jsonArray, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
