/*
 * Shows the trending groups as vertical rows, each holding a horizontal list of that group's
 * dishes. onBindViewHolder gives each row a new DishAdapter tied to the row's position. That inner
 * adapter reads dishes directly from trendingList, so outer and inner lists share one source. Taps
 * reach listener: "see all" calls openOffers, a dish tap calls openDish, and CartItem.bind
 * receives listener with the dish and its positions.
 */
package com.alrino.blinkstore.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.TrendingResponse;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * One row per trending group: its name, a "see all" link and its dishes in a horizontal list.
 * Keeps its own copy of the groups.
 */
public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.GroupHolder> {

    /**
     * Filled by copying, so changes to the caller's list show up only after refresh.
     */
    public ArrayList<TrendingResponse.Data> trendingList = new ArrayList<>();
    /**
     * The constructor does not set this; it must be assigned before any click, because the click
     * handlers call it directly.
     */
    public OnTrendingListener listener;

    /**
     * Callbacks identify a dish by pos, the group's index in trendingList, and subPos, the dish's
     * index within that group's dishes.
     */
    public interface OnTrendingListener {
        void openDish(int pos, int subPos);

        void addToCart(int pos, int subPos, CartItem holder);

        void updateCartQuantity(int pos, int subPos, String count);

        void showOptions(Dishes dish, CartItem holder);

        void openOffers(int pos);
    }

    public TrendingAdapter(ArrayList<TrendingResponse.Data> list) {
        trendingList.addAll(list);
    }

    /**
     * Replaces the contents, not the list object, because DishAdapter instances read trendingList
     * on every bind.
     */
    public void refresh(ArrayList<TrendingResponse.Data> list) {
        trendingList.clear();
        trendingList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(PriceFormatter.inflate(parent, R.layout.adapter_trending, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, final int position) {
        holder.name.setText(Utility.getCurrentLanguageValue(trendingList.get(position).getName()));
        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openOffers(position);
            }
        });
        // A fresh inner adapter on each bind, because a reused holder may now show a different
        // group.
        holder.dishes.setAdapter(new DishAdapter(position));
    }

    @Override
    public int getItemCount() {
        return trendingList.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View seeAll;
        public RecyclerView dishes;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            seeAll = itemView.findViewById(R.id.btn_see_all);
            dishes = itemView.findViewById(R.id.recyclerView);
            // Set once per holder; binding swaps only the inner adapter and keeps this layout
            // manager.
            dishes.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    // the dishes of the group at pos
    public class DishAdapter extends RecyclerView.Adapter<CartItem> {
        public final int pos;

        public DishAdapter(int pos) {
            this.pos = pos;
        }

        @NonNull
        @Override
        public CartItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CartItem(PriceFormatter.inflate(parent, R.layout.adapter_trending_dish, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CartItem holder, final int subPos) {
            Dishes dish = trendingList.get(pos).getDishes().get(subPos);
            holder.name.setText(Utility.getCurrentLanguageValue(dish.getName()));
            StringBuilder builder = new StringBuilder();
            PriceFormatter.appendCurrency(Global.RESTAURANT, builder, " ");
            // Shows discountPrice when it parses above zero, otherwise price; for example,
            // discount "0" with price "25" shows "25". discountPrice must parse as a float.
            builder.append(Float.parseFloat(dish.getDiscountPrice()) > 0 ? dish.getDiscountPrice() : dish.getPrice());
            holder.price.setText(builder.toString());
            // Any exception from starting the image load is dropped, leaving the image view
            // untouched.
            try {
                Picasso.get().load(dish.getImg_url()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.image);
            } catch (Exception ignored) {
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openDish(pos, subPos);
                }
            });
            // CartItem receives listener, the dish and both positions for its own controls.
            holder.bind(listener, dish, pos, subPos);
        }

        @Override
        public int getItemCount() {
            // pos must still index trendingList; the count follows that group's dish list.
            return trendingList.get(pos).getDishes().size();
        }
    }
}
