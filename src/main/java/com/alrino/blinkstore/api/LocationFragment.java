/*
 * Loads the restaurant's delivery areas in onCreateView with a Retrofit call. The result comes
 * back through ApiRequester to onResult under code 81, or under code 0 with an error text.
 * onResult flattens each city and its areas into two parallel lists: areas for the saved choice
 * and names for display. onItemClick reads both lists by row position. fromMain, read from the
 * arguments, decides whether a choice returns to the home screen or replaces this screen with a
 * new HomeFragment.
 */
package com.alrino.blinkstore.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.RestaurantGeofenceResponse;
import com.alrino.blinkstore.utilities.Constant;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the restaurant's delivery areas. The chosen one is saved as the selected geofence (its
 * city holding just that area). Opened from the home screen (FROM_MAIN true) it reports the
 * change with a LOCATION / UpdateArea event and goes back; at first start it opens the home screen.
 */
public class LocationFragment extends Fragment implements ApiRequester.ResponseCallback, AdapterView.OnItemClickListener, View.OnClickListener {

    public boolean fromMain;
    /**
     * areas and names are appended together, so index i of each list describes the same row.
     */
    public ArrayList<RestaurantGeofenceResponse.Data> areas = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The fragment needs arguments; without them getArguments returns null and this line
        // throws.
        fromMain = getArguments().getBoolean("FROM_MAIN");
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.select_area);
        // The adapter is backed by names itself, so appending to names and calling
        // notifyDataSetChanged refreshes the list.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        final ApiRequester requester = new ApiRequester();
        requester.callback = this;
        BlinkStoreApi service = ApiClient.getService();
        // The authentication value is computed from the request of a second call that is built but
        // never enqueued. The enqueued call gets that value as its first argument.
        service.getRestaurantGeofences(Utility.getAuthentication(service.getRestaurantGeofences("", Global.REST_ID).request()), Global.REST_ID)
                .enqueue(new Callback<RestaurantGeofenceResponse>() {
                    @Override
                    public void onResponse(Call<RestaurantGeofenceResponse> call, Response<RestaurantGeofenceResponse> response) {
                        // Success is reported as code 81.
                        ApiRequester.handleResponse(requester, response, 81);
                    }

                    @Override
                    public void onFailure(Call<RestaurantGeofenceResponse> call, Throwable t) {
                        ApiRequester.handleFailure(requester, t);
                    }
                });
        return view;
    }

    @Override
    public void onResult(int request, @Nullable Object response) {
        if (getActivity() == null) {
            return;
        }
        switch (request) {
            case 81:
                try {
                    RestaurantGeofenceResponse geofenceResponse = (RestaurantGeofenceResponse) response;
                    if (geofenceResponse.getResponse().getStatus().equalsIgnoreCase("200")) {
                        for (RestaurantGeofenceResponse.Data city : geofenceResponse.getResponse().getData()) {
                            for (RestaurantGeofenceResponse.Geofence area : city.getGeofences()) {
                                // Each area gets its own copy of the city that holds just that
                                // area. Example: a city with areas X and Y gives two rows, "X,
                                // city" and "Y, city", and two single-area entries.
                                RestaurantGeofenceResponse.Data choice = new RestaurantGeofenceResponse.Data();
                                choice.id = city.getId();
                                choice.city = city.getCity();
                                choice.geofences.add(area);
                                areas.add(choice);
                                names.add(Utility.getCurrentLanguageValue(area.getArea_name()) + ", " + Utility.getCurrentLanguageValue(city.getCity()));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), Constant.SERVICE_ERROR, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a missing status or list,
                    // ends in this generic toast; rows added before the exception stay.
                    Toast.makeText(getActivity(), Constant.CATCH_ERROR, Toast.LENGTH_SHORT).show();
                }
                break;
            // Code 0 carries an error message string.
            case 0:
                Toast.makeText(getActivity(), (String) response, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Also sets Global.SELECTED_GEOFENCE.
        Utility.saveBranchGeofence(getContext(), areas.get(position));
        if (fromMain) {
            // Back first, so the event reaches the rebuilt home screen.
            Context context = getContext();
            getFragmentManager().popBackStackImmediate();
            EventData eventData = new EventData();
            eventData.values.put("LOCATION", "LOCATION");
            eventData.values.put("UpdateArea", "UpdateArea");
            Intent intent = new Intent("EVENT_UPDATE");
            intent.putExtra("EVENT", eventData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            // No back-stack entry is added, so pressing back on the home screen does not return
            // here.
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, new HomeFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}
