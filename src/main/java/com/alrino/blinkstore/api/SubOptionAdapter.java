/*
 * Shows the sub options of one option as check boxes and records the checked ones in selected.
 * Each box's click handler toggles its own sub option, clearing the others first when the option
 * is not multiselect. It then redraws every row. getSelected is what SubOptionDialog reads when it
 * closes.
 */
package com.alrino.blinkstore.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * The sub options of one option, each with a check box. With multiselect "1" any number can be
 * checked, otherwise checking one clears the others.
 */
public class SubOptionAdapter extends RecyclerView.Adapter<SubOptionAdapter.SubOptionHolder> {

    public DishOptions option;
    /**
     * Kept in click order. contains and remove compare by equals, which DishSubOptions does not
     * override, so they compare by instance.
     */
    public ArrayList<DishSubOptions> selected = new ArrayList<>();

    public SubOptionAdapter(DishOptions option) {
        this.option = option;
    }

    // the checked sub options, in the option's order
    public ArrayList<DishSubOptions> getSelected() {
        // Walks the option's own list instead of returning selected, so the order matches the
        // rows; for example, clicking C and then A gives [A, C].
        ArrayList<DishSubOptions> chosen = new ArrayList<>();
        for (DishSubOptions sub : option.getDishSubOptions()) {
            if (selected.contains(sub))
                chosen.add(sub);
        }
        return chosen;
    }

    @NonNull
    @Override
    public SubOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubOptionHolder(PriceFormatter.inflate(parent, R.layout.adapter_sub_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubOptionHolder holder, int position) {
        final DishSubOptions sub = option.getDishSubOptions().get(position);
        // The label is the name, two spaces, "+" and the raw price string, for example "Cheese
        // +2.5".
        holder.check.setText(Utility.getCurrentLanguageValue(sub.getName()) + "  +" + sub.getPrice());
        holder.check.setChecked(selected.contains(sub));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a checked box always unchecks it, even for a single-select option, so
                // such an option can end up with nothing checked.
                if (selected.contains(sub)) {
                    selected.remove(sub);
                } else {
                    if (!option.getMultiselect().equalsIgnoreCase("1"))
                        selected.clear();
                    selected.add(sub);
                }
                // Redraws all rows, not just this one, because a single-select click may have
                // cleared other boxes.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return option.getDishSubOptions().size();
    }

    public static class SubOptionHolder extends RecyclerView.ViewHolder {
        public CheckBox check;

        public SubOptionHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.check);
        }
    }
}
