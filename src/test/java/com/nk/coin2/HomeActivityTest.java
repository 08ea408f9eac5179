package com.nk.coin2;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The launching intent, with the ten extras that HomeActivity reads, for two coins. */
    static Intent homeIntent() {
        HashMap<String, Integer> colors = new HashMap<>();
        colors.put("BTC", RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimaryDark));
        colors.put("ETH", RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimaryDark));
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
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Each shown row of a coin list as "name symbol price". */
    static List<String> rows(FragmentCoins fragment) {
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
        android.support.design.widget.TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("All Coins", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("Bitcoin BTC $6543.21", "Ethereum ETH $412.5"), rows(home.fragAll));
    }
}
