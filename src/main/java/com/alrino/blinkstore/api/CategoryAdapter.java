/*
 * Shows menu categories as a horizontal row of image-and-name cells, each bound from a private
 * copy of the list passed to the constructor. Each bind attaches fresh click and touch listeners
 * to the cell. It also adds a 12-unit start margin to the first cell and an end margin to the
 * last. Because every position reports its own view type, holders are never recycled between
 * positions.
 */
package com.alrino.blinkstore.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<MenuResponse.Data> items;
    public OnCategoryClickListener onCategoryClickListener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    public CategoryAdapter(ArrayList<MenuResponse.Data> menuItems) {
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // this adapter.
        items = new ArrayList<>();
        items.addAll(menuItems);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;
        public LinearLayout parentLayout;

        public CategoryViewHolder(@NonNull View itemView, CategoryClickListener categoryClickListener) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.text_name);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        MenuResponse.Data data = items.get(position);
        // The displayed name goes through Utility.getCurrentLanguageValue rather than being shown
        // raw.
        categoryHolder.name.setText(Utility.getCurrentLanguageValue(data.getName()));
        // The placeholder is shown both while loading and when loading fails. Any exception from
        // Picasso is swallowed, so a bad URL never stops the bind.
        try {
            Picasso.get()
                    .load(data.getImg_url())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(categoryHolder.image);
        } catch (Exception ignored) {
        }
        // A new listener is created on every bind and captures the position as bound at that
        // moment.
        categoryHolder.parentLayout.setOnClickListener(new CategoryClickListener(this, position));
        categoryHolder.parentLayout.setOnTouchListener(new CategoryTouchListener(this));

        // The second branch is an else-if, so a single-item list (position 0 is also the last)
        // gets only the start margin.
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryHolder.image.getLayoutParams();
            // The value 12 is passed through Utility.getValueOfPixel with the context stored in
            // onCreateViewHolder, which always runs before the first bind.
            params.setMarginStart(Utility.getValueOfPixel(context, 12));
            categoryHolder.image.setLayoutParams(params);
        } else if (position == items.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryHolder.image.getLayoutParams();
            params.setMarginEnd(Utility.getValueOfPixel(context, 12));
            categoryHolder.image.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is kept for the margin calculation in onBindViewHolder.
        context = parent.getContext();
        View view = PriceFormatter.inflate(parent, R.layout.adapter_category_home, parent, false);
        return new CategoryViewHolder(view, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder whose margin was
        // changed for the first or last cell is never reused for another position.
        return position;
    }
}
