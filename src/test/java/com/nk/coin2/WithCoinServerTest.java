/*
 * Robolectric tests against a live CoinServer, which is started fresh before each test and stopped
 * after it. Any HomeActivity is paused first so that its socket closes. The tests cover the
 * launcher's whole path to HomeActivity and its failure toast, "trades" messages updating prices,
 * colours and market cap, the socket closing on pause and opening again on resume, and the detail
 * charts loading from /history. Network work runs on other threads, so idleUntil polls a condition
 * while running the main looper instead of idling once.
 */
package com.nk.coin2;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import coinserver.CoinServer;
import lecho.lib.hellocharts.model.SelectedValue;

import static com.nk.coin2.HomeActivityTest.rows;
import static com.nk.coin2.StartApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests that talk to the coin server: start, live prices and charts. */
@RunWith(RobolectricTestRunner.class)
public class WithCoinServerTest {

    CoinServer server;
    ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StartApp.startServer();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause();
        }
        server.stop();
    }

    /** Trades until the home screen shows the new price: the socket connects in the background. */
    private void tradeUntilShown(final HomeActivity home, final String symbol, final double price) throws Exception {
        // Each round trades again, because a trade broadcast before the socket has connected
        // reaches no one.
        idleUntil(() -> {
            server.trade(symbol, price);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Compares against String.valueOf(price), so 7200.0 must be stored as "7200.0", not
            // "7200".
            return String.valueOf(price).equals(home.listCoinPrice.get(symbol));
        });
    }

    @Test
    public void launcherOpensHomeWithTheServersCoins() throws Exception {
        HomeActivity home = StartApp.launch();
        // The three coins come in the server's data-file order. BCH is listed here but is not in
        // homeIntent.
        assertEquals(Arrays.asList("Bitcoin BTC $6543.21", "Ethereum ETH $412.5", "Bitcoin Cash BCH $780.25"), rows(home.fragAll));
        assertTrue(home.listCoinImages.get("ETH").endsWith("/img/ETH"));
    }

    @Test
    public void launcherShowsAFailedLoadAndStays() throws Exception {
        // A proxy port of 1 is what makes the load fail here, so the error listener runs.
        System.setProperty("http.proxyPort", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tradesUpdateListedCoinsAndTheirColour() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, HomeActivityTest.homeIntent()).setup();
        HomeActivity home = controller.get();
        home.viewDetails("BTC");
        // The panel is opened first so the test can check that it follows its coin's trades.
        HomeActivityTest.slide((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout));
        server.trade("BCH", 900);
        tradeUntilShown(home, "BTC", 7000.5);
        tradeUntilShown(home, "ETH", 400.25);

        assertEquals(Arrays.asList("Bitcoin BTC $7000.5", "Ethereum ETH $400.25"), rows(home.fragAll));
        // 7000.5 is above the starting 6543.21, so BTC turns colorGreen. 400.25 is below 412.5, so
        // ETH turns red.
        assertEquals(home.getResources().getColor(R.color.colorGreen), (int) home.listCoinColor.get("BTC"));
        assertEquals(Color.RED, (int) home.listCoinColor.get("ETH"));
        // The open panel shows its coin's new price in the new colour.
        assertEquals("$7000.5", home.tvCoinPrice.getText().toString());
        assertEquals(home.getResources().getColor(R.color.colorGreen), home.tvCoinPrice.getCurrentTextColor());
        // The expected value is 7000.5 × 17000000 = 119008500000, the new price times BTC's
        // supply.
        assertEquals(String.valueOf(Math.round(7000.5 * 17000000)), home.listMarketCap.get("BTC"));
        // BCH is not listed: its trade is ignored.
        assertEquals(Arrays.asList("BTC", "ETH"), home.listCoinSymbol);
    }

    @Test
    public void pausingClosesTheSocketAndResumingMakesItAgain() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class, HomeActivityTest.homeIntent()).setup();
        HomeActivity home = controller.get();
        tradeUntilShown(home, "BTC", 7000.5);

        controller.pause();
        server.trade("BTC", 7100);
        // Half a second gives a broadcast time to arrive if a socket were still open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7000.5", home.listCoinPrice.get("BTC"));

        controller.resume();
        tradeUntilShown(home, "BTC", 7200.0);
        // The client gives back one socket for the address: no listener is on it twice.
        List<Emitter.Listener> listeners = IO.socket(home.getString(R.string.url_socket)).listeners("trades");
        assertEquals(listeners.size(), new HashSet<>(listeners).size());
    }

    @Test
    public void detailsLoadTheCoinsChartAndShowATouchedPoint() throws Exception {
        // These two trades, plus the point recorded when the data file was loaded, give BTC three
        // history points.
        server.trade("BTC", 7000.5);
        server.trade("BTC", 7100.0);
        controller = Robolectric.buildActivity(HomeActivity.class, HomeActivityTest.homeIntent()).setup();
        final HomeActivity home = controller.get();
        home.viewDetails("BTC");
        // The history arrives over HTTP off the main thread, so one idle is not enough; this waits
        // until the chart view exists and is visible.
        idleUntil(() -> home.frag1Day.lineChartView != null && home.frag1Day.lineChartView.getVisibility() == View.VISIBLE);

        Fragment_Graphs chart = home.frag1Day;
        assertEquals("http://coincap.io/history/1day/BTC", chart.url);
        assertEquals(3, chart.lineChartView.getLineChartData().getLines().get(0).getValues().size());
        // Point index 1 is the 7000.5 trade; index 0 is the opening point.
        chart.lineChartView.selectValue(new SelectedValue(0, 1, SelectedValue.SelectedValueType.NONE));
        assertEquals("$7000.5", chart.tvPrice.getText().toString());
        // Expected format: two-digit day, three-letter month, a comma with no space, four-digit
        // year, then hh:mm:ss.
        assertTrue(chart.tvDate.getText().toString().matches("\\d\\d \\w{3},\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // Another coin's details reload the charts for that coin, whose history has one point.
        home.viewDetails("ETH");
        idleUntil(() -> home.frag1Day.url.endsWith("/ETH")
                && home.frag1Day.lineChartView.getLineChartData().getLines().get(0).getValues().size() == 1);
    }

    @Test
    public void aChartOutlivesItsScreenAndShowsAFailedLoad() throws Exception {
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, HomeActivityTest.homeIntent()).setup();
        left.get().viewDetails("BTC");
        final Fragment_Graphs chart = left.get().frag1Day;
        left.pause().stop().destroy();
        // The chart still finishes loading and shows after its activity has been destroyed.
        idleUntil(() -> chart.lineChartView.getVisibility() == View.VISIBLE);

        System.setProperty("http.proxyPort", "1");
        controller = Robolectric.buildActivity(HomeActivity.class, HomeActivityTest.homeIntent()).setup();
        controller.get().viewDetails("BTC");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // After a failed load the chart hides its progress bar, and a toast reports the failure.
        assertEquals(View.GONE, controller.get().frag1Day.progressBar.getVisibility());
    }
}
