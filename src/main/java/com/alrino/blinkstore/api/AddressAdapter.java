/*
 * Holds a row holder whose foreground view is looked up once at construction, so swipe code can
 * move it without searching the row again.
 */
package com.alrino.blinkstore.api;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;

/**
 * Only the row holder that SwipeCallback moves for SwipeType.Address.
 */
public class AddressAdapter {

    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public View foregroundView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            foregroundView = itemView.findViewById(R.id.view_foreground);
        }
    }
}
