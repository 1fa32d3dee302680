/*
 * Wires the four buttons of fragment_profile to one click handler, which either opens a screen or
 * goes back.
 */
package com.alrino.blinkstore.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alrino.blinkstore.R;

/**
 * The account menu: saved cards, password change and language.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        view.findViewById(R.id.btn_cards).setOnClickListener(this);
        view.findViewById(R.id.btn_change_password).setOnClickListener(this);
        view.findViewById(R.id.btn_language).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_cards:
                open(new CardListFragment());
                break;
            case R.id.btn_change_password:
                open(new ChangePasswordFragment());
                break;
            case R.id.btn_language:
                open(new LanguageFragment());
                break;
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Each opened screen replaces this one in frameLayout and goes on the back stack, so pressing
     * back returns to the profile.
     */
    public void open(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack("ProfileFragment");
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }
}
