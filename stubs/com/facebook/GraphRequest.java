// Stand-in for the Facebook SDK's GraphRequest (the SDK is not served): the "me" request answers
// on the main thread with the stand-in's signed-in profile.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the SDK's GraphRequest, the access token is ignored and no Graph API call is made; the
 * callback always gets the fixed profile below.
 */
public class GraphRequest {

    public final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", "10001");
                    me.put("email", "guest@blinkstore.test");
                    me.put("name", "Guest User");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
