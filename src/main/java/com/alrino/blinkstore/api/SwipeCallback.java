/*
 * An ItemTouchHelper callback that lets rows be swiped but never dragged into a new place. Each
 * completed swipe is reported to OnItemMovedListener with its direction and adapter position.
 * While a row is active, its view is raised above every sibling and moved by the gesture offset.
 * clearView then restores the saved elevation and resets the offset. getItemView chooses the view
 * to move from swipeType.
 */
package com.alrino.blinkstore.api;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public OnItemMovedListener moveListener;
    public SwipeType swipeType;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags handed to SimpleCallback.
     */
    public SwipeCallback(int dragDirs, int swipeDirs, SwipeType type, OnItemMovedListener moveListener) {
        super(dragDirs, swipeDirs);
        this.moveListener = moveListener;
        this.swipeType = type;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final View view = getItemView(viewHolder);
        // The tag holds the elevation saved by onChildDraw, and the view's elevation is restored
        // only when that tag is a Float.
        Object previousElevation = view.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation);
        if (previousElevation instanceof Float) {
            ViewCompat.setElevation(view, ((Float) previousElevation).floatValue());
        }
        // Clearing the tag lets the next gesture save the elevation again.
        view.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
    }

    @Override
    public void onChildDraw(Canvas canvas, @NonNull RecyclerView recyclerView,
                  @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View view = getItemView(viewHolder);
        // Lift the active item above its siblings and remember its own elevation
        if (isCurrentlyActive && view.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation) == null) {
            // Runs once per gesture, because the tag set below stays until clearView clears it.
            Float originalElevation = ViewCompat.getElevation(view);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0F;
            // The moving view is skipped, so its own raised value is never counted. Example:
            // siblings at 2 and 4 lift the view to 5.
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != view) {
                    float elevation = ViewCompat.getElevation(child);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            view.setElevation(maxElevation + 1.0F);
            view.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        // The offsets are applied on every frame, including while the row animates back or off
        // after release.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows are only swiped, never dragged.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time, before any change the listener makes to the adapter.
        moveListener.onItemMoved(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    /**
     * Address and Card move their foreground view. Any other type, CheckIn included, moves the
     * whole row.
     */
    private View getItemView(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A holder whose class does not match swipeType makes the cast throw ClassCastException.
        switch (swipeType) {
            case Address:
                return ((AddressAdapter.AddressViewHolder) viewHolder).foregroundView;
            case Card:
                return ((CardListAdapter.CardViewHolder) viewHolder).foregroundView;
            default:
                return viewHolder.itemView;
        }
    }

    public enum SwipeType {Address, Card, CheckIn}

    public interface OnItemMovedListener {
        /**
         * position is the adapter position of the swiped row.
         */
        void onItemMoved(RecyclerView.ViewHolder holder, int direction, int position);
    }
}
