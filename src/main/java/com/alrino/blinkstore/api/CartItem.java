package com.alrino.blinkstore.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.utilities.Utility;
import com.alrino.blinkstore.utilities.ValueSelector;

/**
 * A trending dish row and its cart counter. The add button shows while the dish is not in the
 * cart, the counter once it is.
 */
public class CartItem extends RecyclerView.ViewHolder implements ValueSelector.CounterChangeListener, View.OnClickListener {
    public ImageView image;
    public TextView name, price;
    public View addButton;
    public ValueSelector selector;
    public TrendingAdapter.OnTrendingListener listener;
    public Dishes dish;
    public int pos, subPos;

    public CartItem(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.imageView);
        name = itemView.findViewById(R.id.text_name);
        price = itemView.findViewById(R.id.text_price);
        addButton = itemView.findViewById(R.id.btn_add);
        selector = itemView.findViewById(R.id.selector);
        addButton.setOnClickListener(this);
    }

    // Shows the dish's cart count, summed over its variants, without reporting it.
    public void bind(TrendingAdapter.OnTrendingListener listener, Dishes dish, int pos, int subPos) {
        this.listener = listener;
        this.dish = dish;
        this.pos = pos;
        this.subPos = subPos;
        int count = Utility.quantityOf(dish.getId());
        selector.setOnCountListener(null);
        selector.setCount(count);
        selector.setOnCountListener(this);
        showCount(count);
    }

    // -1 counts one up; any other value becomes the count.
    public void addQuantity(int quantity) {
        if (quantity == -1) {
            selector.countUp();
        } else {
            selector.setCount(quantity);
        }
    }

    public void showCount(int count) {
        addButton.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        selector.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        listener.addToCart(pos, subPos, this);
    }

    @Override
    public void onClickButton(boolean isUp) {
        if (isUp) {
            listener.addToCart(pos, subPos, this);
        } else if (selector.count > 0) {
            // A dish with options has one count per variant: the user picks which to lower.
            if (dish.getDishOptions().size() == 0) {
                selector.countDown();
            } else {
                listener.showOptions(dish, this);
            }
        }
    }

    @Override
    public void onCounterChanged(String count) {
        showCount(Integer.parseInt(count));
        listener.updateCartQuantity(pos, subPos, count);
    }
}
