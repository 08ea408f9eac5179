/*
 * Shows a scrolling list of coins: all of them, or only the favourites when the fragment was given
 * arguments. Nothing is fetched here. onCreate and onResume copy references to the symbol list and
 * the per-symbol name, image, price, percentage and colour maps out of the hosting HomeActivity,
 * so the fragment must be attached to a HomeActivity. onCreateView then builds a FrontCoinAdapter
 * over those collections. The host calls update to swap the references and have the adapter
 * redraw.
 */
package com.nk.coin2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Front Screen
 */
public class FragmentCoins extends Fragment {

    FrontCoinAdapter adapterFrontCoin;
    List<String> listCoinSymbol;
    HashMap<String, String> listCoinNames;
    HashMap<String, String> listCoinImages;
    HashMap<String, String> listCoinPrice;
    HashMap<String, String> listCoinPercentage;
    RecyclerView recyclerView;
    HashMap<String, Integer> listCoinColor;
    /**
     * True when the fragment has arguments; any non-null Bundle, even an empty one, selects the
     * favourites list.
     */
    boolean isFav = false;

    /**
     * Re-reads the shared collections on every resume, choosing favourites or the full list by the
     * same arguments test as onCreate. Reassigning these fields does not reach an existing
     * adapter, which keeps the collections it was built with.
     */
    @Override
    public void onResume() {
        listCoinNames = ((HomeActivity) getActivity()).listCoinNames;
        listCoinImages = ((HomeActivity) getActivity()).listCoinImages;
        listCoinPrice = ((HomeActivity) getActivity()).listCoinPrice;
        listCoinPercentage = ((HomeActivity) getActivity()).listCoinPercentage;
        listCoinColor = ((HomeActivity) getActivity()).listCoinColor;
        if (getArguments() != null) {
            isFav = true;
            listCoinSymbol = ((HomeActivity) getActivity()).listFavCoins;
        } else {
            listCoinSymbol = ((HomeActivity) getActivity()).listCoinSymbol;
        }
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation onResume has not run yet, so the arguments mark the favourites list
        // here too.
        isFav = getArguments() != null;
        if (isFav) {
            listCoinSymbol = ((HomeActivity) getActivity()).listFavCoins;
        } else {

            listCoinSymbol = ((HomeActivity) getActivity()).listCoinSymbol;
        }

        listCoinNames = ((HomeActivity) getActivity()).listCoinNames;
        listCoinImages = ((HomeActivity) getActivity()).listCoinImages;
        listCoinPrice = ((HomeActivity) getActivity()).listCoinPrice;
        listCoinPercentage = ((HomeActivity) getActivity()).listCoinPercentage;
        listCoinColor = ((HomeActivity) getActivity()).listCoinColor;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_coin, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The list and maps are passed by reference, so in-place changes to the activity's
        // collections appear in the rows once the adapter is notified.
        adapterFrontCoin = new FrontCoinAdapter(getActivity(), listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
        recyclerView.setAdapter(adapterFrontCoin);

        return view;
    }

    /**
     * Replaces the fragment's references to the symbol list and per-symbol maps, then refreshes
     * the adapter if one exists. The adapter holds the collections given at construction, so the
     * redraw shows new data only when it was written into those same objects.
     */
    public void update(List<String> _listCoinSymbol, HashMap<String, String> _listCoinNames, HashMap<String, String> _listCoinPrice, HashMap<String, String> _listCoinPercentage, HashMap<String, String> _listCoinImages, HashMap<String, Integer> _listCoinColor) {

        listCoinNames = _listCoinNames;
        listCoinImages = _listCoinImages;
        listCoinPrice = _listCoinPrice;
        listCoinPercentage = _listCoinPercentage;
        listCoinColor = _listCoinColor;
        listCoinSymbol = _listCoinSymbol;

        // Null until onCreateView has run; before that the new references are only stored, and the
        // adapter built later uses them.
        if (adapterFrontCoin != null) {
            adapterFrontCoin.notifyDataSetChanged();
        }

    }
}
