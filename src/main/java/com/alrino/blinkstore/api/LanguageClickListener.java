/*
 * A dialog click stores the language code at this position of Constant.languageList as the
 * preference and starts SplashActivity. It then kills the current process and exits, so the app
 * comes back up under the new language.
 */
package com.alrino.blinkstore.api;

import android.content.DialogInterface;
import android.content.Intent;

import com.alrino.blinkstore.activities.SplashActivity;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Utility;

public class LanguageClickListener implements DialogInterface.OnClickListener {

    public final LanguageFragment host;
    public final int position;

    public LanguageClickListener(LanguageFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // With no context, nothing is saved and no restart occurs.
        if (host.getContext() != null) {
            Utility.setLanguagePreferences(host.getContext(), Constant.languageList.get(position).getCode());
            Intent intent = new Intent(host.getContext(), SplashActivity.class);
            host.getContext().startActivity(intent);

            // The process ends right after startActivity is called, so no code after this point
            // runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }

    }

}
