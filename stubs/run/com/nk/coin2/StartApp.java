// The start, with Robolectric as the host: starts the coin server stand-in on stubs/coins.json,
// launches SplashActivity, follows its intent into HomeActivity, prints each row and writes
// target/screenshot.png. Run it with: mvn -q test -Dtest=StartApp
package com.nk.coin2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import coinserver.CoinServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the coin server and points the app's coincap.io addresses at it through the proxy. */
    public static CoinServer startServer() throws IOException {
        Uri socket = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_socket));
        CoinServer server = new CoinServer(new File("stubs/coins.json"), socket.getPort());
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        return server;
    }

    /** Runs the main looper's work until the condition holds, for ten seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches the launcher activity and starts HomeActivity with the intent that it sends. */
    public static HomeActivity launch() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        Intent intent = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void start() throws Exception {
        CoinServer server = startServer();
        try {
            HomeActivity home = launch();
            RecyclerView rows = home.fragAll.recyclerView;
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                System.out.println(((TextView) row.findViewById(R.id.tvCoinName)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tvCoinShortName)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tvCoinPrice)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tvCoinPercentage)).getText());
            }
            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }
}
