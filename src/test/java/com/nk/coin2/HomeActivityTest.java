/*
 * Robolectric tests of HomeActivity, launched from a hand-built intent with no network. homeIntent
 * fills the extras for BTC and ETH as SplashActivity does, start builds the activity and idles it,
 * and rows reads the rows a coin list shows. The tests cover the two tabs and their rows, search
 * filtering and how a tab change resets it, the sliding detail panel and the back key, the star
 * writing favourites to SQLite so that a new activity reads them, and getCoins rebuilding
 * everything from raw response strings. The helpers are package-visible because WithCoinServerTest
 * reuses them.
 */
package com.nk.coin2;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The launching intent, with the ten extras that HomeActivity reads, for two coins. */
    static Intent homeIntent() {
        HashMap<String, Integer> colors = new HashMap<>();
        // Every coin starts in colorPrimaryDark, as SplashActivity passes it.
        colors.put("BTC", RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimaryDark));
        colors.put("ETH", RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimaryDark));
        // Empty image strings, as SplashActivity gives for a coin with no icon.
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putStringArrayListExtra("coin_sym", new ArrayList<>(Arrays.asList("BTC", "ETH")))
                .putStringArrayListExtra("coin_fav", new ArrayList<String>())
                .putExtra("coin_names", map("Bitcoin", "Ethereum"))
                .putExtra("coin_img", map("", ""))
                .putExtra("coin_price", map("6543.21", "412.5"))
                .putExtra("coin_perc", map("1.5", "-2.25"))
                .putExtra("coin_vol", map("4500000000", "1800000000"))
                .putExtra("coin_market", map("111234000000", "41250000000"))
                .putExtra("coin_supply", map("17000000", "100000000"))
                .putExtra("coin_color", colors);
    }

    private static HashMap<String, String> map(String btc, String eth) {
        HashMap<String, String> map = new HashMap<>();
        map.put("BTC", btc);
        map.put("ETH", eth);
        return map;
    }

    static HomeActivity start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
        // Lets work the activity posted during setup run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Each shown row of a coin list as "name symbol price". */
    static List<String> rows(FragmentCoins fragment) {
        // Idles first so that pending changes, such as new search text, are laid out. Only
        // children currently attached to the RecyclerView are read, so rows off screen are left
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = fragment.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCoinName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvCoinShortName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvCoinPrice)).getText());
        }
        return rows;
    }

    @Test
    public void showsTheTabsAndOneRowPerCoin() {
        HomeActivity home = start();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("All Coins", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(1).getText());
        // Prices get a "$" prefix: "6543.21" is shown as "$6543.21".
        assertEquals(Arrays.asList("Bitcoin BTC $6543.21", "Ethereum ETH $412.5"), rows(home.fragAll));
    }

    @Test
    public void searchFiltersTheCurrentTabByNamePrefix() {
        HomeActivity home = start();
        home.searchMenuItem.expandActionView();
        home.searchEditText.setText("ETH");
        // Matching ignores case: "ETH" matches "Ethereum" but not "Bitcoin".
        assertEquals(Arrays.asList("Ethereum ETH $412.5"), rows(home.fragAll));
        home.searchEditText.setText(" ");
        // A lone space leaves both coins shown.
        assertEquals(2, rows(home.fragAll).size());

        // Changing tab clears and collapses the search; it then filters the favourites.
        home.addFav("BTC");
        // Both coins are made favourites first, so the favourites tab has two rows to filter.
        home.addFav("ETH");
        home.searchEditText.setText("bit");
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.searchMenuItem.isActionViewExpanded());
        assertEquals("", home.searchEditText.getText().toString());
        // After the reset, the all-coins list is unfiltered again and shows both rows.
        assertEquals(2, rows(home.fragAll).size());
        home.searchMenuItem.expandActionView();
        home.searchEditText.setText("bit");
        assertEquals(Arrays.asList("Bitcoin BTC $6543.21"), rows(home.fragFav));
    }

    /** Runs the panel's slide to its end: Robolectric draws no frames, so computeScroll is called. */
    static void slide(SlidingUpPanelLayout panel) {
        // Twenty 50 ms steps give the panel a full second of looper time to settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
        }
    }

    @Test
    public void tappingARowOpensItsDetailsAndBackClosesThem() {
        HomeActivity home = start();
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        // Child 1 is the second row, Ethereum.
        home.fragAll.recyclerView.getChildAt(1).performClick();
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // Percentages get a "%" suffix, and the market cap is shown with twelve decimals:
        // "41250000000" becomes "$41250000000.000000000000".
        assertEquals(Arrays.asList("Ethereum", "$412.5", "-2.25%", "ETH", "100000000", "$41250000000.000000000000", "1800000000"),
                Arrays.asList(home.tvCoinName.getText().toString(), home.tvCoinPrice.getText().toString(), home.tvPerc.getText().toString(),
                        home.tvSymbol.getText().toString(), home.tvSupply.getText().toString(), home.tvMarketCap.getText().toString(),
                        home.tvVolume24.getText().toString()));

        // The first back collapses the open panel instead of leaving. Only a second back, with the
        // panel collapsed, finishes the activity.
        home.onBackPressed();
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theStarKeepsFavouritesInSqlite() {
        HomeActivity home = start();
        // viewDetails opens the panel for a symbol directly, so likeButton acts on ETH.
        home.viewDetails("ETH");
        home.likeButton.performClick();
        // A fresh DatabaseHandler sees the row, so the star wrote it to SQLite and not only to
        // memory.
        assertEquals(Arrays.asList("ETH"), new DatabaseHandler(home).getAllFavourites());
        assertEquals(Arrays.asList("Ethereum ETH $412.5"), rows(home.fragFav));

        // Made anew, the activity reads them back; the star and addFav/removeFav change them.
        home = start();
        // The intent still lists no favourites, so this ETH row can only come from the new
        // activity reading SQLite itself.
        assertEquals(Arrays.asList("Ethereum ETH $412.5"), rows(home.fragFav));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(Arrays.asList("Ethereum ETH $412.5"), rows(home.fragFav));
        home.viewDetails("ETH");
        home.likeButton.performClick();
        // Clicking the star of a liked coin unlikes it and empties the favourites list.
        assertEquals(Arrays.asList(), rows(home.fragFav));
        home.addFav("BTC");
        assertEquals(Arrays.asList("Bitcoin BTC $6543.21"), rows(home.fragFav));
        home.removeFav("BTC");
        // removeFav deletes the row as well, which leaves the database empty.
        assertEquals(Arrays.asList(), new DatabaseHandler(home).getAllFavourites());
    }

    @Test
    public void getCoinsRebuildsTheCoinsFromTheResponses() {
        HomeActivity home = start();
        // Uses the server's field names: short, long, price, perc, mktcap, supply and usdVolume.
        home.coinResponse = "[{\"short\": \"LTC\", \"long\": \"Litecoin\", \"price\": \"55.5\", \"perc\": \"1.2\","
                + " \"mktcap\": \"3000\", \"supply\": \"54\", \"usdVolume\": \"77\"}]";
        home.iconResponse = "{\"LTC\": {\"image\": \"http://coincap.io/img/LTC\"}}";
        // getCoins parses these strings instead of the intent, and the result replaces BTC and ETH
        // entirely.
        home.getCoins();
        assertEquals(Arrays.asList("LTC"), home.listCoinSymbol);
        assertEquals("http://coincap.io/img/LTC", home.listCoinImages.get("LTC"));
        assertEquals("3000", home.listMarketCap.get("LTC"));
        assertEquals(Arrays.asList("Litecoin LTC $55.5"), rows(home.fragAll));
        // Rebuilding keeps two tabs rather than adding a second pair.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }
}
