/*
 * Picks the first screen once and listens for the local logout broadcast for as long as the
 * activity lives.
 */
package com.alrino.blinkstore.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.api.HomeFragment;
import com.alrino.blinkstore.api.LocationFragment;
import com.alrino.blinkstore.utilities.Utility;

/**
 * The launcher. Holds R.id.frameLayout, where every screen of the app is put: the home screen, or
 * the location choice while no geofence is saved. Logs the user out on "PUSH_LOGOUT".
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Clears the stored sign-in and opens LoginActivity over this one; it does not finish this
     * activity.
     */
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utility.clearSignIn(context);
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("PUSH_LOGOUT"));
        // Only on a fresh start. After a recreate the fragment manager has already restored the
        // screen, and replacing it again would lose that screen's state.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (Utility.getBranchGeofence()) {
                fragment = new HomeFragment();
            } else {
                fragment = new LocationFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_MAIN", false);
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}
