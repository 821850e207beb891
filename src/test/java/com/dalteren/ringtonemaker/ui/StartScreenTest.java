/*
 * Exercises the splash screen and the start screen under Robolectric: storage-permission prompts
 * and refusals, the Start and My Album buttons, rating, sharing, the double-back exit,
 * promoted-app lists and the native ad. Each test can run a local HTTP server and point
 * ServerClient.baseUrl at it, so the promoted-apps fetch never leaves the machine. startScreen()
 * serves a 404 when a test has set up nothing else. The @After step stops whichever server a test
 * started. AsyncTasks run inline and idle() drains the main looper, so fetched lists and posted UI
 * changes are in place before assertions run.
 */
package com.dalteren.ringtonemaker.ui;

import static android.os.Looper.getMainLooper;
import static com.dalteren.ringtonemaker.ui.TableProvider.idle;
import static com.dalteren.ringtonemaker.ui.TableProvider.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.ringtonemaker.R;
import com.PromotedApp;
import com.ServerClient;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The test application, whose permissions, package manager and connectivity shadows the tests
     * adjust.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until serve() runs, so tearDown only stops a server that was started.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        TableProvider.inlineAsyncTasks();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once, so the next test can bind its own.
            server.stop(0);
        }
    }

    /** Serves body with status at a local address, and points the promoted-apps fetch at it. */
    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is sent as the content length. For an empty body that length is 0,
            // which this HTTP server reads as chunked, and closing the stream ends the response.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // baseUrl is a static field, so it stays pointed at this server until the next serve()
        // replaces it.
        ServerClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private AlphaStartActivity startScreen() throws Exception {
        if (server == null) {
            // When a test sets up no feed, a 404 is served so the fetch still gets an answer from
            // the local server.
            serve(404, "");
        }
        AlphaStartActivity activity = Robolectric.buildActivity(AlphaStartActivity.class).setup().get();
        // Runs what setup posted to the main looper, such as the fetched lists, before the test
        // inspects the screen.
        idle();
        return activity;
    }

    private static PromotedApp app(String name) {
        PromotedApp app = new PromotedApp();
        app.b = name;
        // Builds a PromotedApp with a store link derived from the given name, for saveAppList.
        app.c = "market://details?id=" + name;
        return app;
    }

    private static int count(Activity activity, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A list the activity never filled has no adapter, and that counts as 0 items.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String snackbarText(Activity activity) {
        // The snackbar is shown through the main looper, so its text view only exists after
        // idling.
        idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Taps a start button without storage access and answers the request from the dialog. */
    private AlphaStartActivity refuseStorage(int button, boolean rationale) throws Exception {
        // The rationale flag decides how a refusal is answered: with it, a snackbar asks again;
        // without it, a snackbar leads to the app settings, as the two tests below show.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, rationale);
        AlphaStartActivity activity = startScreen();
        activity.findViewById(button).performClick();
        // The storage tap opens the app's own dialog first. Its Allow button makes the actual
        // permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ddDialogAllow).performClick();
        // Clearing the started activities means the null check below sees only starts that follow
        // the refusal.
        shadowOf(activity).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must ask for exactly the activity's storagePermissions, in the same order.
        assertEquals(Arrays.asList(activity.storagePermissions), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        return activity;
    }

    @Test
    public void splashCyclesAllTitlesAndOpensStartScreenAfterTwoSeconds() {
        // The splash start time, so the no-start check only runs during the first two seconds.
        long created = SystemClock.uptimeMillis();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        TextView title = splash.findViewById(R.id.textview);
        ArrayList<String> shown = new ArrayList<>(Arrays.asList(title.getText().toString()));
        // Advances 50 ms at a time and records each title change until eight titles have been
        // seen.
        while (shown.size() < 8) {
            // Before two seconds have passed the start screen must not have been started yet.
            boolean early = SystemClock.uptimeMillis() < created + 2000;
            if (early) {
                assertNull(shadowOf(splash).peekNextStartedActivity());
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only a title that differs from the last recorded one is added, so repeated frames of
            // the same title count once.
            if (!shown.get(shown.size() - 1).equals(title.getText().toString())) {
                shown.add(title.getText().toString());
            }
        }
        ArrayList<String> expected = new ArrayList<>(Arrays.asList(splash.titles));
        expected.add(0, "Ringtone Maker");
        // The expected order is the initial title, every entry of titles, then the first entry
        // again as the cycle wraps. Since shown stops at eight, this holds only when titles has
        // six entries.
        expected.add(splash.titles[0]);
        assertEquals(expected, shown);
        // The splash starts AlphaStartActivity and finishes itself.
        assertEquals(AlphaStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Once destroyed, the splash leaves no title cycle scheduled.
        controller.destroy();
        // After destroy, a further second of looper time must leave no task scheduled on the main
        // looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void startAndMyAlbumOpenTheirScreensWithStorageGranted() throws Exception {
        // With both storage permissions granted, each button starts its screen directly, with no
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlphaStartActivity activity = startScreen();
        activity.findViewById(R.id.dStart).performClick();
        next(activity, AudioListActivity.class);
        activity.findViewById(R.id.dMyAlbum).performClick();
        next(activity, CreationAudioActivity.class);
    }

    @Test
    public void aClosedInterstitialOpensItsScreenOnceThoughTheNextLoadFails() throws Exception {
        AlphaStartActivity activity = startScreen();
        // As a tap on Start sets it before it shows a loaded interstitial.
        activity.pendingActionId = R.id.dStart;
        // The interstitial's listener is reached by reflection and its close callback called
        // directly, which stands for the user closing a shown ad.
        ReflectionHelpers.<AdListener>getField(activity.interstitialAd, "listener").onAdClosed();
        idle();
        next(activity, AudioListActivity.class);
        // A second started activity is absent, so closing the ad opened the pending screen only
        // once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStorageOffersToAskAgain() throws Exception {
        AlphaStartActivity activity = refuseStorage(R.id.dStart, true);
        assertEquals("Allow Permission First !", snackbarText(activity));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The snackbar action requests both storage permissions again.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void storageRefusedForGoodOpensTheAppSettings() throws Exception {
        AlphaStartActivity activity = refuseStorage(R.id.dMyAlbum, false);
        assertEquals("Go to Setting Allow Permission!", snackbarText(activity));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Opening the settings is started for a result, so it is read from the result queue.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed by the app's package URI.
        assertEquals("package:com.dalteren.ringtonemaker", settings.getDataString());
    }

    @Test
    public void permissionDialogNoAsksNothing() throws Exception {
        AlphaStartActivity activity = startScreen();
        activity.findViewById(R.id.dStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ddDialogNo).performClick();
        assertEquals("After Allow Permissions to Use this App !", ShadowToast.getTextOfLatestToast());
        // Answering No requests no permission at all, shows a toast and closes the dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() throws Exception {
        AlphaStartActivity activity = startScreen();
        activity.findViewById(R.id.dRateApp).performClick();
        // The Rate button opens the app's store page by its market URI.
        assertEquals("market://details?id=com.dalteren.ringtonemaker", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, starting an intent with no matching activity fails. The menu's Rate item
        // then reports the missing store with a toast.
        shadowOf(app).checkActivities(true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLinkAndBannerThroughAChooser() throws Exception {
        // Registers a media table before sharing, since the shared intent is expected to carry a
        // stream.
        TableProvider.register("media");
        AlphaStartActivity activity = startScreen();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the store link and which has a stream
        // attached.
        assertEquals("market://details?id=com.dalteren.ringtonemaker", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        AlphaStartActivity activity = startScreen();
        activity.onBackPressed();
        // The first Back only shows the toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the two-second window lapse, so the next Back starts a new window
        // instead of exiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The third Back comes within two seconds of the second one, so the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotedAppsAreFetchedShownAndSaved() throws Exception {
        StringBuilder feed = new StringBuilder("{\"datalist\":[");
        // Nine feed entries are built. Entry 0 links to this app's own store page, and entries 1
        // to 8 link to app1 to app8.
        for (int i = 0; i < 9; i++) {
            String link = i == 0 ? "market://details?id=com.dalteren.ringtonemaker" : "market://details?id=app" + i;
            feed.append(i == 0 ? "" : ",").append("{\"al_name\":\"App ").append(i).append("\",\"al_path\":\"").append(link)
                    .append("\",\"al_icn\":\"\",\"al_des\":\"About ").append(i).append("\"}");
        }
        serve(200, feed.append("]}").toString());
        AlphaStartActivity activity = startScreen();
        // The grids show six and two entries, so of nine entries the one for this app is left out.
        // The main grid takes App 1 to App 6 and the second grid App 7 and App 8.
        assertEquals(6, count(activity, R.id.listAppListFooter));
        assertEquals(2, count(activity, R.id.listAppListFooter2));
        // The fetched lists are also saved: the saved main list starts at App 1, and the second
        // entry of the saved back list is App 8.
        assertEquals("App 1", AlphaStartActivity.loadAppList(activity, AlphaStartActivity.mainListKey).get(0).b);
        assertEquals("About 8", AlphaStartActivity.loadAppList(activity, AlphaStartActivity.backListKey).get(1).d);

        RecyclerView grid = activity.findViewById(R.id.listAppListFooter);
        RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, 0);
        // Position 2 of the main grid is App 3, so tapping its tile must open app3's store link.
        grid.getAdapter().bindViewHolder(tile, 2);
        tile.itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=app3", open.getDataString());
    }

    @Test
    public void offlineStartShowsTheSavedLists() throws Exception {
        // Lists of three and one entries are saved beforehand.
        AlphaStartActivity.saveAppList(app, AlphaStartActivity.mainListKey, new ArrayList<>(Arrays.asList(app("a"), app("b"), app("c"))));
        AlphaStartActivity.saveAppList(app, AlphaStartActivity.backListKey, new ArrayList<>(Arrays.asList(app("d"))));
        // With no active network the screen shows the saved lists instead of fetching.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AlphaStartActivity activity = startScreen();
        assertEquals(3, count(activity, R.id.listAppListFooter));
        assertEquals(1, count(activity, R.id.listAppListFooter2));
        // The banner is visible in the offline case too.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ddloveBanner).getVisibility());
    }

    @Test
    public void nativeAdFillsItsContainer() throws Exception {
        AlphaStartActivity activity = startScreen();
        NativeAdLayout container = activity.findViewById(R.id.native_ad_container);
        // The ad is inflated into a single child of its container.
        assertEquals(1, container.getChildCount());
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        // The call-to-action view is expected to stay invisible.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildCount());
    }
}
