/*
 * Fills the shared fragment_list layout with the names from Constant.languageList, in list order.
 * Because of this order, a tapped row's position indexes that same list, both for the dialog title
 * and for LanguageClickListener.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alrino.blinkstore.R;
import com.alrino.blinkstore.utilities.Constant;

import java.util.ArrayList;

/**
 * Lists the app languages; a chosen one is confirmed, then LanguageClickListener applies it.
 */
public class LanguageFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.language);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < Constant.languageList.size(); i++) {
            names.add(Constant.languageList.get(i).getName());
        }
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the positive button acts: LanguageClickListener receives this fragment and the row
        // position, while No just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(Constant.languageList.get(position).getName())
                .setMessage(R.string.change_language_confirm)
                .setPositiveButton(R.string.yes, new LanguageClickListener(this, position))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // The back button pops this screen like the system back key.
        getActivity().onBackPressed();
    }
}
