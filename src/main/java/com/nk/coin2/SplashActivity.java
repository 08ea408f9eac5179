/*
 * Launch screen that fetches the coin list from /front and then, only after that arrives, the icon
 * map from /icons. It turns both into a symbol list and per-symbol maps and passes them to
 * HomeActivity together with the stored favourites. A modal progress dialog stays up the whole
 * time. errorListener handles a failure of either request and also any JSON failure: it dismisses
 * the dialog and shows a toast, and the activity stays open. On success, openHome dismisses the
 * dialog, starts HomeActivity and finishes this activity, so back does not return here.
 */
package com.nk.coin2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: loads the coin list and then the coin icons, and opens HomeActivity with them as the
 * extras that HomeActivity reads.
 */
public class SplashActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            // The empty-string prefix turns a null message into the text "null" instead of
            // throwing.
            Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading coins...");
        // Back cannot dismiss it; only the two outcomes below do.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest coinRequest = new StringRequest(Request.Method.GET, "http://coincap.io/front",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String coinResponse) {
                        // The icons are asked for only once the coins have arrived. The coin body
                        // is kept as a string and parsed only when both bodies are in.
                        getCoinIcons(coinResponse);
                    }
                }, errorListener);
        VolleySingleton.getInstance(this).addToRequestQueue(coinRequest);
    }

    private void getCoinIcons(final String coinResponse) {
        StringRequest iconRequest = new StringRequest(Request.Method.GET, "http://coincap.io/icons",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String iconResponse) {
                        try {
                            // Either body failing to parse, or a coin missing a field inside
                            // openHome, raises JSONException and is reported through the same
                            // error listener.
                            openHome(new JSONArray(coinResponse), new JSONObject(iconResponse));
                        } catch (JSONException e) {
                            errorListener.onErrorResponse(new VolleyError(e));
                        }
                    }
                }, errorListener);
        VolleySingleton.getInstance(this).addToRequestQueue(iconRequest);
    }

    /**
     * Builds the lists and maps as HomeActivity.getCoins() and getCoinIcons() do: every coin
     * starts in colorPrimaryDark and a coin with no icon gets "".
     */
    private void openHome(JSONArray jsonArrayCoins, JSONObject jsonObjIcons) throws JSONException {
        ArrayList<String> listCoinSymbol = new ArrayList<>();
        HashMap<String, String> listCoinNames = new HashMap<>();
        HashMap<String, String> listCoinPrice = new HashMap<>();
        HashMap<String, String> listCoinImages = new HashMap<>();
        HashMap<String, Integer> listCoinColor = new HashMap<>();
        HashMap<String, String> listCoinPercentage = new HashMap<>();
        HashMap<String, String> listSupply = new HashMap<>();
        HashMap<String, String> list24hrVolume = new HashMap<>();
        HashMap<String, String> listMarketCap = new HashMap<>();

        for (int i = 0; i < jsonArrayCoins.length(); i++) {
            JSONObject coin = jsonArrayCoins.getJSONObject(i);
            // The symbol keys every map. A symbol repeated in the array is listed twice in
            // listCoinSymbol, but its map entries keep the later coin's values.
            String symbol = coin.getString(Constants.SYMBOL);

            listCoinSymbol.add(symbol);
            listCoinNames.put(symbol, coin.getString(Constants.NAME));
            listCoinPrice.put(symbol, coin.getString(Constants.PRICE));
            listCoinPercentage.put(symbol, coin.getString(Constants.PERCENTAGE));
            // Example: with icons {"BTC": {"image": "u"}}, BTC gets "u" and ETH gets "", because
            // has() is checked first. An entry that has no "image" field throws.
            listCoinImages.put(symbol, jsonObjIcons.has(symbol) ? jsonObjIcons.getJSONObject(symbol).getString("image") : "");
            listCoinColor.put(symbol, getResources().getColor(R.color.colorPrimaryDark));
            listSupply.put(symbol, coin.getString(Constants.AVAILABLE_SUPPLY));
            listMarketCap.put(symbol, coin.getString(Constants.MARKETCAP));
            list24hrVolume.put(symbol, coin.getString(Constants.VOLUME24HOUR));
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putStringArrayListExtra("coin_sym", listCoinSymbol);
        // Favourites are read from SQLite here, on the main thread where Volley delivers
        // responses, and copied into an ArrayList as the extra requires.
        intent.putStringArrayListExtra("coin_fav", new ArrayList<>(new DatabaseHandler(this).getAllFavourites()));
        intent.putExtra("coin_names", listCoinNames);
        intent.putExtra("coin_img", listCoinImages);
        intent.putExtra("coin_price", listCoinPrice);
        intent.putExtra("coin_perc", listCoinPercentage);
        intent.putExtra("coin_vol", list24hrVolume);
        intent.putExtra("coin_market", listMarketCap);
        intent.putExtra("coin_supply", listSupply);
        intent.putExtra("coin_color", listCoinColor);

        // Dismissed before finish() so the dialog does not outlive its activity's window.
        progressDialog.dismiss();
        startActivity(intent);
        finish();
    }
}
