/*
 * Robolectric tests run the Homepage activity against AppListServer, which they reach through the
 * JVM proxy settings. launch starts that server only while the static field is null and then sets
 * up a Homepage. waitFor runs the main looper until a condition holds, so answers posted from
 * request threads arrive. The tests check the grid, app_list, stored rows, the bottom_layout
 * loader, toasts and started intents, and they poll Homepage.index, which they expect to rise by
 * one for each page answered.
 */
package com.belmetor.loan.loanapp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmetor.loan.loanapp.DB;
import com.belmetor.loan.loanapp.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    static HttpServer server;

    static Homepage launch() throws Exception {
        if (server == null) {
            // Integer.getInteger gives null when http.proxyPort is unset, and unboxing that null
            // throws, so the property must name the port the proxy settings point at.
            server = AppListServer.start(Integer.getInteger("http.proxyPort"));
        }
        return Robolectric.buildActivity(Homepage.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, each moving the main looper's clock 50 ms (10 s in all) and
        // sleeping 10 ms of real time so request threads can finish; if the condition never held,
        // the final assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static String screen(Homepage home) {
        String shown = "";
        // Only children attached to the RecyclerView are read, so a loaded "Notes" cell with its
        // spinner gone adds the line "Notes [icon]".
        for (int i = 0; i < home.rv.getChildCount(); i++) {
            View cell = home.rv.getChildAt(i);
            shown += ((TextView) cell.findViewById(R.id.grid_text)).getText()
                    + (cell.findViewById(R.id.smallloader).getVisibility() == View.GONE ? " [icon]\n" : " [no icon]\n");
        }
        return shown;
    }

    @Test
    public void showsCachedAppsNewestFirstAndKeepsThemWhenTheServerCannotBeReached() throws Exception {
        DB db = new DB(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            db.insert("" + i, "App" + i, "id=app" + i, "http://apps.example/" + i);
        }
        System.setProperty("http.proxyHost", "127.0.0.2");
        try {
            Homepage home = launch();
            ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
            NetworkInfo connected = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            home.rv.scrollBy(0, 10000);
            assertEquals(View.GONE, home.bottom_layout.getVisibility());
            shadowOf(network).setActiveNetworkInfo(connected);
            // Each round scrolls away and back to reach the end again; with the network restored,
            // the loader is expected to show and then hide once the failed request answers.
            for (int i = 0; i < 2; i++) {
                home.rv.scrollBy(0, -10000);
                home.rv.scrollBy(0, 10000);
                assertEquals(View.VISIBLE, home.bottom_layout.getVisibility());
                waitFor(() -> home.bottom_layout.getVisibility() == View.GONE);
            }
            assertEquals("App12", home.app_list.get(0).get("appname"));
        } finally {
            System.setProperty("http.proxyHost", "127.0.0.1");
        }
    }

    @Test
    public void loadsTheFirstPageIntoTheGridAndStoresEachAppOnce() throws Exception {
        Homepage home = launch();
        waitFor(() -> Homepage.index == 1);
        assertEquals(12, home.app_list.size());
        // A second launch gets the same first page, and because appLink is UNIQUE and insert
        // replaces on conflict, the table is expected to hold 12 rows, not 24.
        launch();
        waitFor(() -> Homepage.index == 1);
        assertEquals(12, new DB(home).findCursor("SELECT * FROM applist", null).getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheServerSaysNoMore() throws Exception {
        Homepage home = launch();
        waitFor(() -> Homepage.index == 1);
        // Position 12 is the first app of the second page, since AppListServer.PAGE is 12.
        home.rv.scrollBy(0, 10000);
        assertEquals(View.VISIBLE, home.bottom_layout.getVisibility());
        waitFor(() -> Homepage.index == 2 && home.bottom_layout.getVisibility() == View.GONE);
        assertEquals("Flashlight", home.app_list.get(12).get("appname"));
        assertTrue(home.gridLayoutManager.findFirstVisibleItemPosition() > 0);
        home.rv.scrollBy(0, 10000);
        waitFor(() -> Homepage.index == 3);
        home.rv.scrollBy(0, 10000);
        waitFor(() -> Homepage.index == 4);
        // Pages of 12, 12 and 6 make 30 apps; the next request finds no names, so the server
        // answers Fail with "No more apps", which is expected as the latest toast.
        assertEquals(30, home.app_list.size());
        assertEquals("No more apps", ShadowToast.getTextOfLatestToast());
    }

    // the README's start: prints the screen
    @Test
    public void aCellShowsItsNameAndHidesItsSpinnerOnceTheIconHasLoaded() throws Exception {
        Homepage home = launch();
        // Waits until cells are attached and none still shows its spinner; the expected first two
        // lines are the first two names the server lists.
        waitFor(() -> home.rv.getChildCount() > 0 && !screen(home).contains("[no icon]"));
        System.out.print(screen(home));
        assertTrue(screen(home).startsWith("Notes [icon]\nWeather [icon]\n"));
    }

    @Test
    public void tappingACellOpensTheInstalledAppOrElseItsStoreLink() throws Exception {
        Homepage home = launch();
        waitFor(() -> Homepage.index == 1);
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity makes the Notes package look installed, so tapping the
        // first cell is expected to start it.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        home.rv.getChildAt(0).performClick();
        assertEquals(notes, shadowOf(home.getApplication()).getNextStartedActivity().getComponent());
        // No Weather package is registered, so the second tap is expected to open the store link
        // the server built for com.example.weather.
        home.rv.getChildAt(1).performClick();
        Intent store = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.weather"), store.getData());
    }
}
