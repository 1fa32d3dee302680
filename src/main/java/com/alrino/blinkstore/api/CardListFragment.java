/*
 * Builds the saved-card screen, starts loading the cards at once, and handles every reply in
 * onResult: code 55 fills the list, 56 settles a delete, and 0 shows an error toast. A swipe
 * removes the row from the adapter immediately and sends the delete. Global.CARD_LIST changes only
 * when the server confirms. The loading indicator and the indefinite snackbar are shown while work
 * is pending and hidden together at the end of onResult.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.payment.CardResponse;
import com.alrino.blinkstore.models.payment.DeleteCardResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists saved cards; swiping a row deletes that card on the server. Global.CARD_LIST holds the
 * loaded cards, and swipe positions index into the adapter's rows.
 */
public class CardListFragment extends Fragment implements ApiRequester.ResponseCallback, SwipeCallback.OnItemMovedListener, View.OnClickListener {

    public AVLoadingIndicatorView loadingIndicator;
    public Snackbar snackbar;
    public LinearLayout errorLayout;
    public CardListAdapter adapter;
    public ApiRequester apiRequester;
    /**
     * Position in Global.CARD_LIST of the card whose delete reply is being handled, or -1 when
     * none is. Each reply looks up its own card, so several deletes can be in flight.
     */
    public int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);
        // The snackbar is anchored to the activity's frameLayout and stays up until onResult
        // dismisses it, so that view must exist in the host activity.
        snackbar = Snackbar.make(getActivity().findViewById(R.id.frameLayout), R.string.deleting_card, Snackbar.LENGTH_INDEFINITE);
        loadingIndicator = view.findViewById(R.id.progress_loading);
        TextView errorText = view.findViewById(R.id.text_error);
        TextView errorDetailText = view.findViewById(R.id.text_error_detail);
        errorLayout = view.findViewById(R.id.layout_error);
        errorDetailText.setVisibility(View.GONE);
        errorText.setText(R.string.no_card_found);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Drag directions are 0 and only a left swipe is enabled, so rows cannot be reordered.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, SwipeCallback.SwipeType.Card, this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // The adapter starts with no rows and is filled once the code 55 reply arrives.
        adapter = new CardListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        apiRequester = new ApiRequester();
        // CardListCallback is given this requester, so its results and failures come back to this
        // fragment's onResult.
        apiRequester.callback = this;
        BlinkStoreApi service = ApiClient.getService();
        service.getCardToken(Utility.getAuthentication(service.getCardToken("").request()))
                .enqueue(new CardListCallback(apiRequester));
        showLoading(true);

        return view;
    }

    public final void showLoading(boolean visible) {
        if (visible) {
            loadingIndicator.show();
        } else {
            loadingIndicator.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onResult(int request, @Nullable Object response) {
        // Once the fragment is detached the reply is ignored entirely, including the snackbar and
        // loading-indicator reset at the end.
        if (getActivity() == null) {
            return;
        }
        switch (request) {
            case 55: {
                try {
                    CardResponse cardResponse = (CardResponse) response;
                    // Success is judged by the status string inside the body, not by the HTTP
                    // code. Any other status shows the empty-state layout and returns before the
                    // common tail.
                    if (cardResponse.getResponse().getStatus().equalsIgnoreCase("200")) {
                        // A fresh list replaces the global one, so a reload never appends
                        // duplicate cards.
                        Global.CARD_LIST = new ArrayList<>();
                        Global.CARD_LIST.addAll(cardResponse.getResponse().getData());
                        adapter.setItems(Global.CARD_LIST);
                    } else {
                        showLoading(false);
                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 56: {
                try {
                    DeleteCardResponse deleteCardResponse = (DeleteCardResponse) response;
                    if (deleteCardResponse.getResponse().getStatus().equalsIgnoreCase("200")) {
                        // -1 means the card was not found in Global.CARD_LIST when the reply
                        // arrived, so nothing is removed.
                        if (selectedPosition != -1) {
                            Global.CARD_LIST.remove(selectedPosition);
                        }
                        adapter.setItems(Global.CARD_LIST);
                        // The empty-state layout appears once the last card is confirmed deleted.
                        if (Global.CARD_LIST.size() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        selectedPosition = -1;
                    } else {
                        // A refused delete leaves Global.CARD_LIST untouched and hands it back to
                        // the adapter. The snackbar is dismissed here because the return skips the
                        // common tail.
                        snackbar.dismiss();
                        adapter.setItems(Global.CARD_LIST);
                        Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 0:
                try{
                    // Under code 0 the payload is the error value from ApiRequester's handlers.
                    // The cast sits inside the try because a non-String value would throw.
                    Toast.makeText(getActivity(), (String) response, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // This is the common tail for every handled code that does not return early, and also for
        // unknown codes.
        snackbar.dismiss();
        showLoading(false);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder holder, int direction, int position) {
        if (holder instanceof CardListAdapter.CardViewHolder) {
            // The card is read from the swiped row before the row is removed. Earlier swipes
            // may have removed rows, so the position need not match Global.CARD_LIST.
            CardResponse.Data card = adapter.cards.get(position);
            // The card object itself is captured, not its position, so the reply can find it again
            // after other rows have moved.
            String cardId = card.getId();
            BlinkStoreApi service = ApiClient.getService();
            service.deleteCard(Utility.getAuthentication(service.deleteCard("", cardId).request()), cardId)
                    .enqueue(new DeleteCardCallback(apiRequester) {
                        @Override
                        public void onResponse(Call<DeleteCardResponse> call, Response<DeleteCardResponse> response) {
                            // The index is taken when the reply arrives and is set before
                            // super.onResponse runs, so it is already in place if that call
                            // reaches onResult.
                            selectedPosition = Global.CARD_LIST.indexOf(card);
                            super.onResponse(call, response);
                        }
                    });
            // The row is removed locally at once. For example, after a swipe on row 2 of 4 the
            // list shows 3 rows, while Global.CARD_LIST keeps 4 until code 56 confirms.
            int adapterPosition = holder.getAdapterPosition();
            adapter.cards.remove(adapterPosition);
            adapter.notifyItemRemoved(adapterPosition);
            snackbar.show();
        }
    }
}
