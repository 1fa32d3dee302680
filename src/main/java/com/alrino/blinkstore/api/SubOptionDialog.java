/*
 * Closes the dialog on any click and reports the checked sub options through listener, together
 * with the option's id. The constructor does not set dialog, adapter or listener, so all three
 * must be assigned before a click arrives.
 */
package com.alrino.blinkstore.api;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;

import java.util.ArrayList;

/**
 * Picks the sub options of one option. DishOrderDialog builds its view; this reports the choice.
 * Confirming with nothing checked counts as a cancel.
 */
public class SubOptionDialog implements View.OnClickListener {
    public Context context;
    public DishOptions option;
    public SubOptionAdapter adapter;
    public AlertDialog dialog;
    public Callback listener;

    public interface Callback {
        void onSubOptionsChosen(boolean isCancelled, String id, ArrayList<DishSubOptions> options);
    }

    public SubOptionDialog(Context context, DishOptions option) {
        this.context = context;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ArrayList<DishSubOptions> chosen = adapter.getSelected();
        // Any view other than btn_confirm also reports a cancel. The chosen list is passed in both
        // cases and may be empty.
        if (v.getId() == R.id.btn_confirm && chosen.size() > 0) {
            listener.onSubOptionsChosen(false, option.getId(), chosen);
        } else {
            listener.onSubOptionsChosen(true, option.getId(), chosen);
        }
    }
}
