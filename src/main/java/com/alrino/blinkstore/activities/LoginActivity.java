/*
 * Runs a two-step sign-in. The Facebook button starts an asynchronous Graph request, and each
 * step's result comes back through onResult under a request code, with the activity acting as its
 * own ApiRequester's callback. An exception while reading a profile or login result is caught and
 * shown as the generic CATCH_ERROR toast.
 */
package com.alrino.blinkstore.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.api.ApiRequester;
import com.alrino.blinkstore.api.FacebookGraphCallback;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Utility;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Signs in with Facebook: the Graph "me" request gives the user's id and email (code 10), which
 * log in to the shop (code 12); the session from its "Session" header is stored.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiRequester.ResponseCallback {

    public ApiRequester requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requester = new ApiRequester();
        // Without this callback the results of both steps would have nowhere to go.
        requester.callback = this;
        findViewById(R.id.btn_facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook:
                // Uses whatever access token the Facebook SDK currently holds; this screen does
                // not start a Facebook sign-in of its own.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new FacebookGraphCallback(requester));
                request.executeAsync();
                break;
        }
    }

    @Override
    public void onResult(int request, @Nullable Object response) {
        switch (request) {
            // Facebook profile
            case 10:
                try {
                    JSONObject object = (JSONObject) response;
                    // getString throws when the profile lacks id or email, and that lands in the
                    // catch below.
                    requester.login(object.getString("id"), object.getString("email"), FirebaseInstanceId.getInstance().getToken());
                } catch (Exception e) {
                    Toast.makeText(this, Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
                break;
            // login response
            case 12:
                try {
                    Response<LoginResponse> loginResponse = (Response<LoginResponse>) response;
                    // The status is a string compared ignoring case. On an unsuccessful HTTP reply
                    // Retrofit's body() is null, so this line throws and the catch shows
                    // CATCH_ERROR.
                    if (loginResponse.body().getResponse().getStatus().equalsIgnoreCase("200")) {
                        LoginResponse.Data data = loginResponse.body().getResponse().getData();
                        // The session travels in the reply's header, not its body, so it is copied
                        // onto data before data is stored.
                        data.setToken(loginResponse.headers().get("Session"));
                        Utility.initSignInParam(this, data);
                        finish();
                    } else {
                        Toast.makeText(this, loginResponse.body().getResponse().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
                break;
            // request error message
            case 0:
                // Code 0 carries the request's error text as a String.
                Toast.makeText(this, (String) response, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
