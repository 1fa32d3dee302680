/*
 * Fills process-wide state once when the process starts: the application context, the restaurant
 * and branch ids from integer resources, the saved language and, when a sign-in is stored, its
 * session token, all kept in static fields for the rest of the app.
 */
package com.alrino.blinkstore;

import android.app.Application;
import android.content.Context;

import com.alrino.blinkstore.models.login.LoginResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.Date;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; ApiClient.getService reads it for the base URL.
     */
    public static Context context;

    public static Date getCurrentDate() {
        return new Date();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Global.CONTEXT = context;
        Global.REST_ID = getResources().getInteger(R.integer.rest_id);
        Global.BRANCH_ID = getResources().getInteger(R.integer.branch_id);
        // The language saved by setLanguagePreferences applies from the start.
        Utility.setLanguagePreferences(context, Constant.languageList.get(Utility.getLanguageIndex()).getCode());
        // A stored sign-in is the session from the start.
        LoginResponse.Data login = Utility.getLoggedInData(context);
        if (login != null)
            Global.SESSION = login.getToken();
    }
}
