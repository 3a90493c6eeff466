/* Stand-in for the Facebook Android SDK (not the real library): graph requests answered locally from the
   given token; friends come from the resource /facebook_friends.json. Callbacks run on the main looper. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class GraphRequest {
    private static final String FRIENDS_PATH = "me/friends";
    private static final String PERMISSIONS_PATH = "me/permissions";

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, FRIENDS_PATH, null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.jsonArray, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * The request runs on the calling thread and only the callback is posted to the main looper,
     * where the Facebook SDK runs requests in the background.
     */
    public void executeAsync() {
        GraphResponse response = execute();
        FacebookSdk.runOnMain(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (!FacebookSdk.isOnline()) {
            return error(-1, "Connection failure: no internet connection");
        }
        if (accessToken == null || accessToken.isExpired()) {
            return error(190, "A valid access token is required");
        }
        try {
            if (httpMethod == HttpMethod.DELETE && graphPath.equals(PERMISSIONS_PATH)) {
                return revokePermissions();
            }
            if (httpMethod == HttpMethod.GET && graphPath.equals(FRIENDS_PATH)) {
                return friends();
            }
        } catch (JSONException | IOException e) {
            return error(1, "Bad data: " + e.getMessage());
        }
        // Only the two paths above are answered here, while the Facebook SDK sends any path to the
        // Graph API.
        return error(2500, "Unknown path: " + httpMethod + " " + graphPath);
    }

    private GraphResponse revokePermissions() throws JSONException {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && current.token.equals(accessToken.token)) {
            AccessToken.setCurrentAccessToken(
                    new AccessToken(current.token, current.userId, Collections.emptySet(), current.expires));
        }
        return new GraphResponse(new JSONObject().put("success", true), null, null);
    }

    private GraphResponse friends() throws JSONException, IOException {
        if (!accessToken.permissions.contains("user_friends")) {
            return error(200, "Permission user_friends not granted");
        }
        String fields = parameters.getString("fields", "id,name");
        JSONArray all = new JSONArray(readResource("/facebook_friends.json"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject friend = all.getJSONObject(i);
            JSONObject picked = new JSONObject();
            for (String field : fields.split(",")) {
                // Modifiers such as .limit(...) or {subfields} are cut off, so only top-level
                // fields in the resource are kept, while the Graph API applies them.
                String name = field.trim().split("[.{(]", 2)[0];
                if (!name.isEmpty() && friend.has(name)) {
                    picked.put(name, friend.get(name));
                }
            }
            result.put(picked);
        }
        return new GraphResponse(null, result, null);
    }

    private static String readResource(String name) throws IOException {
        try (InputStream in = GraphRequest.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, null, new FacebookRequestError(code, message));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
