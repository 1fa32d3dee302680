/*
 * Binds a list of DishSection objects to rows inflated from adapter_section. Each row gets the
 * name in the current language and an image loaded with Picasso. The list is held by reference, so
 * the caller must notify the adapter after changing it. The holder is an inner class so its click
 * handler can reach the adapter's listener, which must be set before a row is tapped.
 */
package com.alrino.blinkstore.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * The sections of one menu, one row each with its name and image. A tap reports the row's
 * position through listener.
 */
public class DishSectionAdapter extends RecyclerView.Adapter<DishSectionAdapter.SectionViewHolder> {

    public ArrayList<DishSection> sections;
    public DishClickListener listener;

    public interface DishClickListener {
        void onDishSectionSelected(int position);
    }

    public DishSectionAdapter(ArrayList<DishSection> sections) {
        this.sections = sections;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public ImageView image;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            image = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter rather than the
            // position it was bound with.
            listener.onDishSectionSelected(getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(PriceFormatter.inflate(parent, R.layout.adapter_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        DishSection section = sections.get(position);
        holder.name.setText(Utility.getCurrentLanguageValue(section.getName()));
        // The same placeholder is shown while the image loads and when loading fails.
        Picasso.get().load(section.getImg_url()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
