/*
 * Pairs the dish's offered options with the user's picks and binds each pair as a two-line row.
 * The constructor filters the picks through buildItems against allOptions, which fixes the row
 * order. onBindViewHolder then fills each row from items, and a row tap sends the option id to
 * listener. items is filled only once, at construction, so later changes to allOptions or the
 * picks do not show until a new adapter is made or items is rebuilt.
 */
package com.alrino.blinkstore.api;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishOptions;
import com.alrino.blinkstore.models.order.DishSubOptions;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * One row per option of the dish, showing what is picked for it. A tap asks for its sub options.
 */
public class DishOptionsAdapter extends RecyclerView.Adapter<DishOptionsAdapter.OptionHolder> {

    public ArrayList<DishOptions> allOptions;
    public ArrayList<DishOptions> items = new ArrayList<>();
    public Listener listener;

    public interface Listener {
        void showSubOptions(String id);
    }

    public DishOptionsAdapter(ArrayList<DishOptions> allOptions, ArrayList<DishOptions> picked) {
        // allOptions has to be assigned before buildItems runs, because buildItems walks it.
        this.allOptions = allOptions;
        items.addAll(buildItems(picked));
    }

    // the picked entry of every offered option, in the dish's order
    public ArrayList<DishOptions> buildItems(ArrayList<DishOptions> picked) {
        // Walks the offered options in order and takes the first pick whose id matches, ignoring
        // case. Picks with no offered option are dropped, and a second pick with the same id is
        // never reached. Example: options [A, B, C] and picks [c, a] give rows [a, c].
        ArrayList<DishOptions> rows = new ArrayList<>();
        for (DishOptions option : allOptions) {
            for (DishOptions pick : picked) {
                if (pick.getId().equalsIgnoreCase(option.getId())) {
                    rows.add(pick);
                    break;
                }
            }
        }
        return rows;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(PriceFormatter.inflate(parent, android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        final DishOptions option = items.get(position);
        holder.name.setText(Utility.getCurrentLanguageValue(option.getName()));
        ArrayList<String> names = new ArrayList<>();
        for (DishSubOptions sub : option.getDishSubOptions()) {
            names.add(Utility.getCurrentLanguageValue(sub.getName()));
        }
        // With no sub options picked, the row says whether the option is required: a required
        // value of "1" in any case means required, and anything else means optional.
        if (names.size() > 0) {
            holder.detail.setText(TextUtils.join(", ", names));
        } else {
            holder.detail.setText(option.getRequired().equalsIgnoreCase("1") ? R.string.required : R.string.optional);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is not set in this class; it has to be assigned before a row can be
                // tapped.
                listener.showSubOptions(option.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public TextView name, detail;

        public OptionHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            detail = itemView.findViewById(android.R.id.text2);
        }
    }
}
