// Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid): the token is a random id
// made on first use and kept in the app's preferences, so it stays the same for the install.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.alrino.blinkstore.MyApplication;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        SharedPreferences preferences = MyApplication.context.getSharedPreferences("instance_id", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
