/*
 * Declares a popup that can show, dismiss and report its visibility, and that exposes its
 * ListView.
 */
package com.alrino.blinkstore.api;

import android.widget.ListView;

public interface ListPopup {

    boolean isShowing();

    void show();

    void dismiss();

    ListView getListView();
}
