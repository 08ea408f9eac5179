/*
 * Shows live coin prices in two swipeable tabs, all coins and favourites, plus a sliding detail
 * panel with one coin's market data and six history-graph pages. The starting coin data arrives in
 * the launching intent as a symbol list and parallel maps keyed by symbol, and favourites come
 * from DatabaseHandler. Price updates stream in over a socket.io "trades" channel. Each trade
 * rewrites the shared maps, recolours the coin by price direction and pushes the maps to both
 * FragmentCoins pages, and it refreshes the detail panel when the panel is open on that coin. The
 * search box filters the visible page by name prefix, and the socket is closed on pause and stop
 * and reattached on resume.
 */
package com.nk.coin2;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns all coin state; the fragments are handed these lists and maps through update,
 * so the socket listener, search and favourite paths all write to the same store kept here.
 */
public class HomeActivity extends AppCompatActivity {

    DatabaseHandler databaseHandler;
    Toolbar toolbar;
    CustomActionBar customActionBar;
    LinearLayout layoutPanel;
    private ViewPager viewPager;
    private ViewPager vpGraph;
    private SlidingUpPanelLayout sp_Details;
    MenuItem searchMenuItem;
    private TabLayout tabLayout, tabGraphs;
    SearchView searchView;
    EditText searchEditText;

    /**
     * fragAll lists every symbol; fragFav is marked by a "fav" argument of true. Both are replaced
     * whenever getCoinIcons rebuilds the pager.
     */
    FragmentCoins fragAll, fragFav;
    /**
     * One graph page per history range, created the first time viewDetails runs.
     */
    Fragment_Graphs frag1Day, frag7Day, frag1Month, frag3Month, frag6Month, frag1Year;

    ProgressDialog progressDialog;

    /**
     * listCoinSymbol holds the order of all coins; listFavCoins is whatever
     * DatabaseHandler.getAllFavourites last returned and is reloaded after every add or delete.
     */
    List<String> listCoinSymbol, listFavCoins;
    /**
     * Parallel maps keyed by coin symbol; each symbol in listCoinSymbol needs an entry in each,
     * because the panel and search read them without null checks.
     */
    HashMap<String, String> listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listSupply, list24hrVolume, listMarketCap;
    /**
     * Text colour per symbol: colorPrimaryDark means no price move seen yet, the green resource
     * means the last trade rose, and Color.RED means it fell.
     */
    HashMap<String, Integer> listCoinColor;
    /**
     * Symbol shown in the detail panel; null until viewDetails is first called, so before then no
     * trade matches the panel.
     */
    String selectedSymbol = null;

    CoordinatorLayout coordinatorLayout;

    LikeButton likeButton;

    TextView tvCoinPrice, tvPerc, tvSymbol, tvCoinName, tvSupply, tvSupplyTitle, tvMarketCap, tvMarketCapTitle, tvVolume24, tvVolume24Title;
    ImageView imgFav, imgCoin;


    InterstitialAd mInterstitialAd;

    /**
     * Raw JSON text: getCoins parses coinResponse as an array of coins, and getCoinIcons parses
     * iconResponse as an object keyed by symbol.
     */
    String coinResponse;
    String iconResponse;

    /**
     * Socket for the "trades" feed, set by attachSocket; it stays null only if the first attach
     * hit a malformed URL, and then onResume never retries.
     */
    private Socket mSocket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The intent supplies the starting list and maps; the unchecked casts assume the sender
        // put HashMaps under these keys, and a missing extra leaves the field null.
        listCoinSymbol = getIntent().getStringArrayListExtra("coin_sym");
        listFavCoins = getIntent().getStringArrayListExtra("coin_fav");
        listCoinNames = (HashMap<String, String>) getIntent().getSerializableExtra("coin_names");
        listCoinImages = (HashMap<String, String>) getIntent().getSerializableExtra("coin_img");
        listCoinPrice = (HashMap<String, String>) getIntent().getSerializableExtra("coin_price");
        listCoinPercentage = (HashMap<String, String>) getIntent().getSerializableExtra("coin_perc");
        list24hrVolume = (HashMap<String, String>) getIntent().getSerializableExtra("coin_vol");
        listMarketCap = (HashMap<String, String>) getIntent().getSerializableExtra("coin_market");
        listSupply = (HashMap<String, String>) getIntent().getSerializableExtra("coin_supply");
        listCoinColor = (HashMap<String, Integer>) getIntent().getSerializableExtra("coin_color");

        // A single interstitial instance is reused; viewDetails loads a fresh ad into it on every
        // call.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));

        databaseHandler = new DatabaseHandler(this);
        // The favourites read from the database replace the ones from the intent, so the stored
        // list wins.
        listFavCoins = databaseHandler.getAllFavourites();

        // Views can be looked up only after this inflates the layout.
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        customActionBar = new CustomActionBar(this, getSupportActionBar());
        customActionBar.setTitle(getResources().getString(R.string.app_name));

        sp_Details = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        vpGraph = (ViewPager) findViewById(R.id.viewPagerGraph);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabGraphs = (TabLayout) findViewById(R.id.tabsGraphs);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        tvCoinName = (TextView) findViewById(R.id.tvCoinName);

        tvMarketCap = (TextView) findViewById(R.id.tvMarketCap);
        tvMarketCapTitle = (TextView) findViewById(R.id.tvMarketCapTitle);

        likeButton = (LikeButton) findViewById(R.id.star_button);

        tvSupply = (TextView) findViewById(R.id.tvAvailSupply);
        tvSupplyTitle = (TextView) findViewById(R.id.tvAvailSupplyTitle);

        tvVolume24 = (TextView) findViewById(R.id.tvVolume24);
        tvVolume24Title = (TextView) findViewById(R.id.tvVolume24Title);

        tvCoinPrice = (TextView) findViewById(R.id.tvCoinPrice);
        tvPerc = (TextView) findViewById(R.id.tvCoinPerc);
        tvSymbol = (TextView) findViewById(R.id.tvCoinSym);

        imgFav = (ImageView) findViewById(R.id.imgFav);
        imgCoin = (ImageView) findViewById(R.id.imgCoin);

        layoutPanel = (LinearLayout) findViewById(R.id.layoutPanel);

        // Consume clicks so they don't fall through the panel
        layoutPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tab clicks move the pager, and the page listener below moves the tabs back, so the two
        // stay in step whichever one the user touches.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // After a swipe, this moves the tab indicator to match the page.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                tab.select();

                // Changing page closes the search: clearing the text fires the TextWatcher, which
                // refills a page with its unfiltered list, and collapsing then hides the field.
                if (searchMenuItem.isActionViewExpanded()) {
                    if (searchEditText.getText().toString().trim().length() != 0) {
                        searchEditText.setText("");
                    }
                    searchMenuItem.collapseActionView();
                }
                viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The same two-way sync, for the graph range tabs and the graph pager.
        tabGraphs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpGraph.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        vpGraph.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabGraphs.getTabAt(position);
                tab.select();

                vpGraph.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab order must match fragList order, because the search code treats pager index 0 as All
        // Coins and any other index as Favourites.
        tabLayout.addTab(tabLayout.newTab().setText("All Coins"));
        tabLayout.addTab(tabLayout.newTab().setText("Favourites"));

        fragAll = new FragmentCoins();
        fragFav = new FragmentCoins();
        // Only the favourites fragment gets arguments; fragAll has none.
        Bundle bundle = new Bundle();
        bundle.putBoolean("fav", true);
        fragFav.setArguments(bundle);

        List<Fragment> fragList = new ArrayList<>();
        fragList.add(fragAll);
        fragList.add(fragFav);

        PagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragList);
        viewPager.setAdapter(pagerAdapter);

        // TabLayout's first child is the strip holding one view per tab, and each tab view's
        // TextView children get the bold face. This has to run after the tabs are added, or the
        // strip is empty.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView textView = (TextView) tabViewChild;
                    textView.setTypeface(CustomTypeface.getBold(getApplicationContext()));
                }
            }
        }

        // Starts the live feed only after both fragments exist, because the trade listener calls
        // update on them.
        attachSocket();

    }

    /**
     * Parses coinResponse as a JSON array and, if it has entries, replaces every list and map with
     * new ones built from it, then hands off to getCoinIcons. An empty array leaves all current
     * data untouched. A malformed body or a missing key raises JSONException, which is printed and
     * stops the rebuild part way, after the fields may already point at the new, partly filled
     * collections.
     */
    public void getCoins() {

        try {
            JSONArray jsonArrayCoins = new JSONArray(coinResponse.toString());

            if (jsonArrayCoins.length() != 0) {

                listCoinSymbol = new ArrayList<>();
                listCoinNames = new HashMap<>();
                listCoinPrice = new HashMap<>();
                listCoinImages = new HashMap<>();
                listCoinColor = new HashMap<>();
                listCoinPercentage = new HashMap<>();
                listSupply = new HashMap<>();
                list24hrVolume = new HashMap<>();
                listMarketCap = new HashMap<>();

                for (int i = 0; i < jsonArrayCoins.length(); i++) {

                    // Each entry must carry price, short, long and perc plus the three Constants
                    // keys; the "short" value becomes the key for every map.
                    String price = jsonArrayCoins.getJSONObject(i).getString("price");
                    String symbol = jsonArrayCoins.getJSONObject(i).getString("short");
                    String name = jsonArrayCoins.getJSONObject(i).getString("long");
                    String perc = jsonArrayCoins.getJSONObject(i).getString("perc");

                    // A repeated symbol is added to the list twice, while each map keeps the
                    // values of the later entry.
                    listCoinSymbol.add(symbol);
                    listCoinNames.put(symbol, name);
                    listCoinPrice.put(symbol, price);
                    listCoinPercentage.put(symbol, perc);
                    // Images start empty and colours start neutral; getCoinIcons fills in images,
                    // and the trade listener changes a colour only after the price moves.
                    listCoinImages.put(symbol, "");
                    listCoinColor.put(symbol, getResources().getColor(R.color.colorPrimaryDark));

                    listSupply.put(symbol, jsonArrayCoins.getJSONObject(i).getString(Constants.AVAILABLE_SUPPLY));
                    listMarketCap.put(symbol, jsonArrayCoins.getJSONObject(i).getString(Constants.MARKETCAP));
                    list24hrVolume.put(symbol, jsonArrayCoins.getJSONObject(i).getString(Constants.VOLUME24HOUR));
                }

                // Icons are looked up only when coins were loaded, so the pager rebuild in
                // getCoinIcons runs only for a non-empty list.
                getCoinIcons();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up each known symbol as a key of the iconResponse object and copies its "image" field
     * into listCoinImages. Symbols without a key keep the empty string, which viewDetails treats
     * as "use the bundled logo". For example, symbols [A, B] with an icon object holding only A
     * leave B's image as "". It then closes any progress dialog, rebuilds both coin tabs and
     * fragments with the new data, and reattaches the socket.
     */
    public void getCoinIcons() {

        try {
            JSONObject jsonObj = new JSONObject(iconResponse.toString());

            for (int i = 0; i < listCoinSymbol.size(); i++) {
                if (jsonObj.has(listCoinSymbol.get(i))) {
                    JSONObject jObj = jsonObj.getJSONObject(listCoinSymbol.get(i));
                    listCoinImages.put(listCoinSymbol.get(i), jObj.getString("image"));
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Tabs are removed and added again so they match the new fragment pair; this repeats
            // the setup done in onCreate.
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText("All Coins"));
            tabLayout.addTab(tabLayout.newTab().setText("Favourites"));

            fragAll = new FragmentCoins();
            fragFav = new FragmentCoins();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fav", true);
            fragFav.setArguments(bundle);

            List<Fragment> fragList = new ArrayList<>();
            fragList.add(fragAll);
            fragList.add(fragFav);

            PagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragList);
            // A new adapter discards the old pages, so fragAll and fragFav are reassigned first;
            // otherwise the trade listener would keep updating fragments that are no longer shown.
            viewPager.setAdapter(pagerAdapter);

            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        TextView textView = (TextView) tabViewChild;
                        textView.setTypeface(CustomTypeface.getBold(getApplicationContext()));
                    }
                }
            }

            // Calling this again does not deliver each trade twice, because attachSocket removes
            // the listener before adding it.
            attachSocket();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles one "trades" message. The socket client calls listeners off the main thread, so all
     * work is posted to the UI thread, where the views and the shared maps are touched.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    JSONObject object = (JSONObject) args[0];

                    try {

                        // The payload's "msg" object carries one coin's snapshot, keyed by its
                        // "short" symbol.
                        JSONObject jobjMessage = object.getJSONObject("msg");
                        String price = jobjMessage.getString("price");
                        String symbol = jobjMessage.getString("short");
                        String perc = jobjMessage.getString("perc");

                        // get(...).toString() accepts numbers as well as strings for these fields;
                        // any missing key, including PERC24HOUR on the line below, throws
                        // JSONException and drops the whole message.
                        String availSupply = jobjMessage.get(Constants.AVAILABLE_SUPPLY).toString();
                        String vol24hour = jobjMessage.get(Constants.VOLUME24HOUR).toString();
                        String marketCap = jobjMessage.get(Constants.MARKETCAP).toString();
                        jobjMessage.get(Constants.PERC24HOUR).toString();

                        // Symbols not already in the list are ignored, so a trade never adds a new
                        // coin.
                        if (listCoinSymbol != null && listCoinSymbol.contains(symbol)) {
                            // The colour follows the direction against the last stored price: with
                            // old "100.5", a new "101" gives green and a new "100" gives red, and
                            // an equal price keeps the colour the coin already had.
                            Double oldPrice = Double.parseDouble(listCoinPrice.get(symbol).toString());
                            Double newPrice = Double.parseDouble(price);

                            if (newPrice > oldPrice) {
                                listCoinColor.put(symbol, getResources().getColor(R.color.colorGreen));
                            } else if (newPrice < oldPrice) {
                                listCoinColor.put(symbol, Color.RED);
                            }

                            // The new values are stored only after the comparison, because the
                            // comparison needs the previous price.
                            listCoinPrice.put(symbol, price);
                            listCoinPercentage.put(symbol, perc);
                            listSupply.put(symbol, availSupply);
                            listMarketCap.put(symbol, marketCap);
                            list24hrVolume.put(symbol, vol24hour);

                            // Both pages get the full maps and unfiltered symbol lists: fragAll
                            // gets every symbol and fragFav gets listFavCoins.
                            fragAll.update(listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                            fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                        }

                        // The panel is refreshed only when it is open (expanded or anchored) on
                        // the coin this trade is for; otherwise the next viewDetails call fills
                        // it.
                        if (sp_Details != null && (sp_Details.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || sp_Details.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) && symbol.toString().equals(selectedSymbol)) {
                            tvCoinPrice.setText("$" + listCoinPrice.get(selectedSymbol));
                            tvPerc.setText(listCoinPercentage.get(selectedSymbol) + "%");

                            tvSupply.setText(listSupply.get(selectedSymbol));
                            // Market cap is shown with twelve decimals, so a stored "1234.5"
                            // becomes "$1234.500000000000"; String.format uses the default locale,
                            // so the decimal separator can differ.
                            tvMarketCap.setText("$" + String.format("%.12f", Double.parseDouble(listMarketCap.get(selectedSymbol).toString())));
                            tvVolume24.setText(list24hrVolume.get(selectedSymbol));

                            // The Integer from the map is unboxed for this comparison, so colour
                            // values are compared; a coin still in the neutral colour is shown in
                            // white.
                            if (listCoinColor.get(selectedSymbol) == getResources().getColor(R.color.colorPrimaryDark)) {
                                tvCoinPrice.setTextColor(Color.WHITE);
                                tvPerc.setTextColor(Color.WHITE);
                            } else {
                                tvCoinPrice.setTextColor(listCoinColor.get(selectedSymbol));
                                tvPerc.setTextColor(listCoinColor.get(selectedSymbol));
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Listens for "trades" messages. The client gives back the same socket for the same address,
     * so the listener is taken off before it is added and each message is handled once. If the URL
     * is malformed, a toast is shown and mSocket keeps its previous value.
     */
    private void attachSocket() {
        try {
            mSocket = IO.socket(getResources().getString(R.string.url_socket));
            mSocket.off("trades", onNewMessage);
            mSocket.on("trades", onNewMessage);
            // onResume depends on this call to reopen the feed that onPause and onStop closed.
            mSocket.connect();

        } catch (URISyntaxException e) {
            // The "" prefix makes a null message print as "null" instead of throwing.
            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open detail panel; the activity handles back in the usual way
        // only when the panel is collapsed or hidden.
        if (sp_Details != null && (sp_Details.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || sp_Details.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            sp_Details.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the sliding panel for one symbol and opens it. It requests an interstitial ad and
     * shows it once loaded, builds the six graph pages on the first call only, fills every text
     * view from the shared maps, sets the star from the database, and wires the star to add or
     * remove this symbol as a favourite. The symbol must be a key in listCoinNames and in the
     * other maps, because values are read and parsed without null checks.
     */
    public void viewDetails(String symbol) {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Kept in a field so the trade listener and the star listener act on the coin now shown.
        selectedSymbol = symbol;

        // A tab count of zero marks the first call; later calls reuse the pages and only notify
        // the adapter.
        if (tabGraphs.getTabCount() == 0) {

            tabGraphs.addTab(tabGraphs.newTab().setText("Yesterday"));
            tabGraphs.addTab(tabGraphs.newTab().setText("7 Days"));
            tabGraphs.addTab(tabGraphs.newTab().setText("1 Month"));
            tabGraphs.addTab(tabGraphs.newTab().setText("3 Month"));
            tabGraphs.addTab(tabGraphs.newTab().setText("6 Month"));
            tabGraphs.addTab(tabGraphs.newTab().setText("1 Year"));

            frag1Day = new Fragment_Graphs();
            frag7Day = new Fragment_Graphs();
            frag1Month = new Fragment_Graphs();
            frag3Month = new Fragment_Graphs();
            frag6Month = new Fragment_Graphs();
            frag1Year = new Fragment_Graphs();

            // Each graph page receives only the base history address for its range, and the page
            // order here must match the tab order above.
            Bundle bundle1Day = new Bundle();
            bundle1Day.putString("url", "http://coincap.io/history/1day/");

            Bundle bundle7Day = new Bundle();
            bundle7Day.putString("url", "http://coincap.io/history/7day/");

            Bundle bundle1Mon = new Bundle();
            bundle1Mon.putString("url", "http://coincap.io/history/30day/");

            Bundle bundle3Mon = new Bundle();
            bundle3Mon.putString("url", "http://coincap.io/history/90day/");

            Bundle bundle6Mon = new Bundle();
            bundle6Mon.putString("url", "http://coincap.io/history/180day/");

            Bundle bundle1Year = new Bundle();
            bundle1Year.putString("url", "http://coincap.io/history/365day/");

            frag1Day.setArguments(bundle1Day);
            frag7Day.setArguments(bundle7Day);
            frag1Month.setArguments(bundle1Mon);
            frag3Month.setArguments(bundle3Mon);
            frag6Month.setArguments(bundle6Mon);
            frag1Year.setArguments(bundle1Year);

            List<Fragment> fragList = new ArrayList<>();
            fragList.add(frag1Day);
            fragList.add(frag7Day);
            fragList.add(frag1Month);
            fragList.add(frag3Month);
            fragList.add(frag6Month);
            fragList.add(frag1Year);

            PagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragList);
            vpGraph.setAdapter(pagerAdapter);

            ViewGroup vg = (ViewGroup) tabGraphs.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        TextView textView = (TextView) tabViewChild;
                        textView.setTypeface(CustomTypeface.getBold(getApplicationContext()));
                    }
                }
            }

        } else {
            vpGraph.getAdapter().notifyDataSetChanged();
        }

        // Each opening starts on the shortest range.
        vpGraph.setCurrentItem(0);

        tvCoinName.setText(listCoinNames.get(selectedSymbol));
        tvCoinPrice.setText("$" + listCoinPrice.get(selectedSymbol));
        tvPerc.setText(listCoinPercentage.get(selectedSymbol) + "%");
        tvSymbol.setText(selectedSymbol);
        tvSupply.setText(listSupply.get(selectedSymbol));
        tvMarketCap.setText("$" + String.format("%.12f", Double.parseDouble(listMarketCap.get(selectedSymbol).toString())));
        tvVolume24.setText(list24hrVolume.get(selectedSymbol));

        tvCoinPrice.setTypeface(CustomTypeface.getRegular(this));
        tvCoinName.setTypeface(CustomTypeface.getRegular(this));
        tvPerc.setTypeface(CustomTypeface.getLight(this));
        tvSymbol.setTypeface(CustomTypeface.getLight(this));

        tvVolume24.setTypeface(CustomTypeface.getRegular(this));
        tvVolume24Title.setTypeface(CustomTypeface.getLight(this));
        tvMarketCap.setTypeface(CustomTypeface.getRegular(this));
        tvMarketCapTitle.setTypeface(CustomTypeface.getLight(this));
        tvSupply.setTypeface(CustomTypeface.getRegular(this));
        tvSupplyTitle.setTypeface(CustomTypeface.getLight(this));

        // An empty image string, set in getCoins and kept when no icon was found, shows the
        // bundled logo; otherwise Picasso loads the address with the logo as a placeholder.
        if (listCoinImages.get(selectedSymbol).toString().trim().length() != 0) {
            Picasso.with(this).load(listCoinImages.get(selectedSymbol)).placeholder(R.drawable.logo_round).into(imgCoin);
        } else {
            imgCoin.setImageDrawable(getResources().getDrawable(R.drawable.logo_round));
        }

        // The star reads the database directly rather than listFavCoins.
        if (databaseHandler.getAllFavourites() != null && databaseHandler.getAllFavourites().contains(selectedSymbol)) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }

        // The listener is replaced on every call and reads selectedSymbol at click time, so it
        // acts on the coin now in the panel.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                databaseHandler.addFavourite(selectedSymbol);
                listFavCoins = databaseHandler.getAllFavourites();

                // Unlike addFav and removeFav, only the favourites page gets the new list here.
                fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                databaseHandler.deleteFavourite(selectedSymbol);
                listFavCoins = databaseHandler.getAllFavourites();

                fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });

        // A panel that is open or collapsed is expanded; a hidden panel stays hidden.
        if (sp_Details != null) {
            if (sp_Details.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                sp_Details.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                sp_Details.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
    }


    @Override
    protected void onPause() {

        // The feed is closed whenever the activity leaves the foreground; onResume reattaches it.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {

        // Repeats the teardown from onPause, so the socket is closed by the time the activity
        // stops.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }

        super.onStop();
    }

    @Override
    protected void onResume() {


        // A null socket means the first attach failed, and in that case nothing is retried here.
        if (mSocket != null) {
            attachSocket();
        }

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity__home, menu);
        // searchMenuItem and searchEditText stay null until this runs, and the page listener set
        // up in onCreate reads both.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Get the EditText text field object.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

        searchView.setIconified(true);


        // Set the hint text color and the text color.
        searchEditText.setHintTextColor(Color.parseColor("#88ffffff"));
        searchEditText.setHint("Search by Name...");
        searchEditText.setBackgroundColor(Color.TRANSPARENT);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setTypeface(CustomTypeface.getRegular(this));

        // Implement the search functionality by attaching
        // TextWatcher objects to the EditText text field.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter keeps coins whose name starts with the query, ignoring case, and
                // works on the list of the page in view: typing "al" on All Coins keeps a coin
                // named "Alpha" and drops "Beta". A blank query restores that page's full list.
                if (searchEditText.getText().toString().trim().length() != 0) {
                    List<String> _listCoinSymbol = new ArrayList<>();

                    List<String> data;
                    // Pager index 0 is All Coins; any other index searches the favourites.
                    if (viewPager.getCurrentItem() == 0) {
                        data = listCoinSymbol;
                    } else {
                        data = listFavCoins;
                    }


                    for (int i = 0; i < data.size(); i++) {
                        String sym = data.get(i);

                        // Every symbol in the searched list needs a name in listCoinNames; a
                        // missing one gives null here and toString throws.
                        if (listCoinNames.get(data.get(i)).toString().toLowerCase().startsWith(s.toString().toLowerCase())) {
                            _listCoinSymbol.add(sym);
                        }
                    }
                    if (viewPager.getCurrentItem() == 0) {
                        fragAll.update(_listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                    } else {
                        fragFav.update(_listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                    }
                } else {

                    if (viewPager.getCurrentItem() == 0) {
                        fragAll.update(listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                    } else {
                        fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
                    }
                }

                // Asks the ViewPagerAdapter to refresh its pages after the filtered list has been
                // pushed.
                viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here; the search item works through its action view.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the symbol from the stored favourites, reloads listFavCoins from the database, and
     * pushes fresh data to both pages so All Coins and Favourites agree.
     */
    public void removeFav(String symbol) {
        databaseHandler.deleteFavourite(symbol);
        listFavCoins = databaseHandler.getAllFavourites();
        fragAll.update(listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
        fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Works like removeFav but adds the symbol; what a repeated add does is up to DatabaseHandler.
     */
    public void addFav(String symbol) {
        databaseHandler.addFavourite(symbol);
        listFavCoins = databaseHandler.getAllFavourites();
        fragAll.update(listCoinSymbol, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
        fragFav.update(listFavCoins, listCoinNames, listCoinPrice, listCoinPercentage, listCoinImages, listCoinColor);
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
