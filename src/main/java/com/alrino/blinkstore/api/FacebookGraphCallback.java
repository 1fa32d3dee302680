/*
 * When the Graph request finishes, the returned JSON object is passed to the requester's callback
 * under code 10; if no callback is set, the result is dropped.
 */
package com.alrino.blinkstore.api;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {

    public final ApiRequester requester;

    public FacebookGraphCallback(ApiRequester requester){
        this.requester = requester;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        ApiRequester.ResponseCallback callback = requester.callback;
        if (callback != null) {
            // The GraphResponse is not passed on, so the callback receives only the JSON object,
            // which may be null.
            callback.onResult(10, object);
        }
    }
}
