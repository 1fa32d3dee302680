/*
 * A looping pager adapter over splash offers. Each page inflates adapter_pager, loads the offer's
 * image URL into its ImageView with Picasso, and gives the image an OfferClickListener and an
 * OfferTouchListener. Both listeners read the public listener field only when an event arrives, so
 * it may be set after pages are bound.
 */
package com.alrino.blinkstore.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.squareup.picasso.Picasso;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.SplashOfferResponse;

import java.util.ArrayList;

public class OfferPagerAdapter extends LoopingPagerAdapter<SplashOfferResponse.Data> {

    public OfferListener listener;

    public OfferPagerAdapter(Context context, ArrayList<SplashOfferResponse.Data> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    @Override
    public int getItemViewType(int position) {
        // Every list position is its own view type.
        return position;
    }

    @Override
    public View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_pager, container, false);
    }

    @Override
    public void bindView(View convertView, int listPosition, int viewType) {
        ImageView imageView = convertView.findViewById(R.id.imageView);
        // Any exception thrown while building or starting the Picasso request is swallowed, and
        // the image is left unchanged.
        try {
            Picasso.get().load(itemList.get(listPosition).getImage_url()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView);
        } catch (Exception ignored) {
        }

        imageView.setOnClickListener(new OfferClickListener(this, listPosition));
        imageView.setOnTouchListener(new OfferTouchListener(this));

    }

    /**
     * Has no methods; the click and touch listeners cast it to HomeFragment.BannerListener.
     */
    public interface OfferListener {

    }
}
