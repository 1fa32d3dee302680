/*
 * Lets a logged-in user change their password. onCreateView wires three fields and two buttons,
 * onClick validates the input and sends the request, and onResult handles the reply. Replies come
 * back through ChangePassCallback, which wraps an ApiRequester whose callback is this fragment, as
 * a code plus an object: code 0 carries an error message and code 7 a Retrofit Response. A
 * progress overlay stays up from sending until a reply reaches onResult. On success the Session
 * response header becomes the stored login token.
 */
package com.alrino.blinkstore.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.alrino.blinkstore.MyApplication;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.ChangePassResponse;
import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Utility;

import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, ApiRequester.ResponseCallback {

    public AppCompatEditText currentPasswordField;
    public AppCompatEditText newPasswordField;
    public AppCompatEditText confirmPasswordField;
    /**
     * Created in onCreateView; onClick shows it and onResult dismisses it, so both rely on the
     * view having been created first.
     */
    public KProgressHUD progressHud;
    @Override
    public void onClick(View v) {
        // Runs for both buttons, before validation or navigation.
        Utility.hideSoftKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_update:
                // The checks run in order and stop at the first failure: empty fields, then
                // new-password length, then confirmation match, then sameness with the current
                // password.
                if (currentPasswordField.getText().toString().equalsIgnoreCase("")||newPasswordField.getText().toString().equalsIgnoreCase("")||confirmPasswordField.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(),R.string.field_cannot_be_left_empty,Toast.LENGTH_SHORT).show();
                }
                else if (newPasswordField.getText().toString().length()<8) {
                    Toast.makeText(getActivity(),R.string.insufficient_password_length,Toast.LENGTH_SHORT).show();
                }
                else if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
                    Toast.makeText(getActivity(),R.string.passwords_does_not_match,Toast.LENGTH_SHORT).show();
                }
                else if (currentPasswordField.getText().toString().equalsIgnoreCase(newPasswordField.getText().toString())) {
                    Toast.makeText(getActivity(),R.string.new_password_must_be_different_from_current_password,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Each password is encoded once, and the same encoded strings go into both
                    // calls below.
                    String newPassword = Utility.getEncodedValue(newPasswordField.getText().toString());
                    String oldPassword = Utility.getEncodedValue(currentPasswordField.getText().toString());
                    ApiRequester requester = new ApiRequester();
                    requester.callback = this;
                    BlinkStoreApi api = ApiClient.getService();
                    // The inner changePassword call is built with an empty header only so its
                    // Request can be handed to Utility.getAuthentication, and it is never
                    // enqueued. The outer call carries the resulting header, and its reply reaches
                    // onResult through ChangePassCallback and requester.
                    api.changePassword(Utility.getAuthentication(api.changePassword("",newPassword,oldPassword).request()),newPassword,oldPassword).enqueue(new ChangePassCallback(requester));
                    // The overlay was created non-cancellable, so it stays until onResult
                    // dismisses it.
                    progressHud.show();
                }
                break;
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onResult(int what, Object response) {
        // Replies that arrive after the fragment has detached are dropped before any toast or
        // navigation.
        if (getActivity()==null)
            return;
        switch (what) {
            // request error message
            case 0:
                try {
                    // If the payload is not a String the cast throws, and the catch shows the
                    // generic CATCH_ERROR text instead.
                    Toast.makeText(getActivity(), (String) response, Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
                progressHud.dismiss();
                break;
            // change password response
            case 7:
                try {
                    Response<ChangePassResponse> changePasswordResponse = (Response<ChangePassResponse>) response;
                    // The status is compared as the string "200". A null body or nested field
                    // throws and falls through to the catch below.
                    if (changePasswordResponse.body().getResponse().getStatus().equalsIgnoreCase("200")) {
                        LoginResponse.Data data = Utility.getLoggedInData(getContext());
                        if (data != null) {
                            // The Session header replaces the stored token, and initSignInParam
                            // then saves the updated login data again.
                            data.setToken(changePasswordResponse.headers().get("Session"));
                            Utility.initSignInParam(getContext(),data);
                            Toast.makeText(getActivity(),changePasswordResponse.body().getResponse().getData().getDetails(),Toast.LENGTH_LONG).show();
                            getActivity().onBackPressed();
                            progressHud.dismiss();
                        }
                        else {
                            progressHud.dismiss();
                            // Without stored login data there is no session to update, so a
                            // PUSH_LOGOUT broadcast is sent instead.
                            LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(new Intent("PUSH_LOGOUT"));
                        }
                    }
                    else {
                        Toast.makeText(getActivity(),changePasswordResponse.body().getResponse().getData().getDetails(),Toast.LENGTH_LONG).show();
                        progressHud.dismiss();
                    }
                } catch (Exception exception) {
                Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                    progressHud.dismiss();
                }
                break;
            // Any other result code only removes the overlay.
            default:
                progressHud.dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_pass, container, false);
        // Built before the buttons get their listeners, so a click cannot reach onClick without
        // it.
        progressHud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        currentPasswordField = rootView.findViewById(R.id.text_password_current);
        newPasswordField = rootView.findViewById(R.id.text_password_new);
        confirmPasswordField = rootView.findViewById(R.id.text_confirm_new);
        rootView.findViewById(R.id.btn_update).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        return rootView;
    }
}
