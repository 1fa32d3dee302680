/*
 * Shows a searchable list of dish names. onCreateView makes this fragment the search field's
 * TextWatcher and binds names to the list through adapter. Each edit runs afterTextChanged, which
 * rebuilds names from Global.MENU_RESPONSE and then notifies the adapter. The back button is the
 * only view given this fragment as its click listener, so any click returns to the previous
 * screen.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.models.order.DishSection;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.models.order.Dishes;
import com.alrino.blinkstore.models.order.MenuResponse;
import com.alrino.blinkstore.utilities.Global;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * Lists the menu's dishes whose name, in the current language, contains the typed text.
 */
public class SearchFragment extends Fragment implements TextWatcher, View.OnClickListener {

    /**
     * This is the adapter's backing list, because ArrayAdapter keeps a reference to the list it is
     * given; afterTextChanged therefore edits it in place and never replaces it.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.search);
        EditText searchField = view.findViewById(R.id.edit_search);
        searchField.setVisibility(View.VISIBLE);
        searchField.addTextChangedListener(this);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed and lower-cased so that matching ignores outer spaces and case; for example "
        // PIZ " becomes "piz" and matches "Chicken Pizza".
        String query = s.toString().trim().toLowerCase();
        names.clear();
        // A blank query leaves the list empty instead of listing every dish.
        if (query.length() > 0) {
            // Results keep the order menu, then section, then sub-section, then dish; a name found
            // in several places is added once for each place.
            for (MenuResponse.Data menu : Global.MENU_RESPONSE) {
                for (DishSection section : menu.getDishSections()) {
                    for (DishSubSection subSection : section.getDishSubSections()) {
                        for (Dishes dish : subSection.getDishs()) {
                            String name = Utility.getCurrentLanguageValue(dish.getName());
                            if (name.toLowerCase().contains(query)) {
                                names.add(name);
                            }
                        }
                    }
                }
            }
        }
        // Needed because names changed underneath the adapter, which would otherwise keep showing
        // the old rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}
