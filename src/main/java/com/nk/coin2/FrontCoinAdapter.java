/*
 * Binds one row per coin symbol for a RecyclerView. The position picks a symbol from the list, and
 * that symbol keys the name, price, percentage, colour and image maps. Rows show the coin's logo
 * through Picasso, falling back to a bundled round logo, and a tap passes the symbol to
 * HomeActivity.viewDetails. The collections are held by reference, so the owner can change them in
 * place and call notifyDataSetChanged.
 */
package com.nk.coin2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class FrontCoinAdapter extends RecyclerView.Adapter<FrontCoinAdapter.MyViewHolder> {

    HashMap<String, String> listNames;
    HashMap<String, String> listImages;
    HashMap<String, String> listPrice;
    List<String> listSymbols;
    HashMap<String, Integer> listColor;
    HashMap<String, String> listPerc;

    Activity activity;

    /**
     * An inner rather than static class, so it can reach the adapter's activity for typefaces.
     * Each new holder loads the regular and bold fonts from assets again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCoinName, tvCoinPrice, tvShortName, tvCoinPerc;
        public ImageView imgCoin;
        public LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            tvCoinName = (TextView) view.findViewById(R.id.tvCoinName);
            tvCoinPrice = (TextView) view.findViewById(R.id.tvCoinPrice);
            tvShortName = (TextView) view.findViewById(R.id.tvCoinShortName);
            imgCoin = (ImageView) view.findViewById(R.id.imgCoin);
            tvCoinPerc = (TextView) view.findViewById(R.id.tvCoinPercentage);
            layout = (LinearLayout) view.findViewById(R.id.layout);

            tvCoinPrice.setTypeface(CustomTypeface.getRegular(activity));
            tvCoinName.setTypeface(CustomTypeface.getBold(activity));
            tvCoinPerc.setTypeface(CustomTypeface.getRegular(activity));
            tvShortName.setTypeface(CustomTypeface.getRegular(activity));

        }
    }

    public FrontCoinAdapter(Activity mainActivity, List<String> listCoinSymbol, HashMap<String, String> listCoinNames, HashMap<String, String> listCoinPrice,
                            HashMap<String, String> listCoinPerc, HashMap<String, String> listCoinImages, HashMap<String, Integer> listCoinColor) {
        this.activity = mainActivity;
        this.listImages = listCoinImages;
        this.listNames = listCoinNames;
        this.listPrice = listCoinPrice;
        this.listSymbols = listCoinSymbol;
        this.listColor = listCoinColor;
        this.listPerc = listCoinPerc;

        // Item ids are declared stable, and getItemId supplies them from the position.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_front_coin, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The symbol at this position keys every map lookup. A symbol with no price entry shows as
     * "$null" through string concatenation.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String symbol = listSymbols.get(position);
        holder.tvCoinName.setText(listNames.get(symbol));
        holder.tvCoinPrice.setText("$" + listPrice.get(symbol));
        holder.tvCoinPerc.setText(listPerc.get(symbol));
        holder.tvShortName.setText(symbol);
        // The colour is an Integer unboxed for setTextColor, so every listed symbol needs an entry
        // in the colour map. The same colour tints both the price and the percentage.
        holder.tvCoinPrice.setTextColor(listColor.get(symbol));
        holder.tvCoinPerc.setTextColor(listColor.get(symbol));

        // The listener captures this row's symbol and casts the adapter's activity to
        // HomeActivity, so the adapter must be built with one.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) activity).viewDetails(symbol);
            }
        });

        // Picasso loads only a non-blank URL and shows the round logo until the image arrives. A
        // null, empty or whitespace-only entry sets the logo directly, which also replaces any
        // image a recycled row still held.
        if (listImages.get(symbol) != null && listImages.get(symbol).toString().trim().length() != 0 ) {

            Picasso.with(activity).load(listImages.get(symbol)).placeholder(R.drawable.logo_round).into(holder.imgCoin);

        } else {
            holder.imgCoin.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_round));
        }

    }

    @Override
    public int getItemCount() {
        return listSymbols.size();
    }


    /**
     * The id equals the position, so row 3 always reports id 3, whichever symbol it shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
