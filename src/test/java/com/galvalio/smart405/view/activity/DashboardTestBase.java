/*
 * Gives each dashboard test a fresh host before it runs and stops the server after it. The host is
 * a local HTTP server answering from the replies map, with the panel URL and login preferences
 * pointed at it, a database handle and a bindable VPN service. Subclasses fill replies before
 * calling start. They then use the helpers to seed favourites, open the sidebar and drive the main
 * looper until background replies are applied. Swapping in a closed held latch keeps every reply
 * waiting, so a test can inspect the screen while requests are in flight.
 */
package com.galvalio.smart405.view.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.galvalio.smart405.R;
import com.galvalio.smart405.model.FavouriteDBModel;
import com.galvalio.smart405.model.database.LiveStreamDBHandler;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AnnouncementsSBPSingleton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import common.AppConfig;
import de.blinkt.openvpn.core.StandInVpnService;

/**
 * The host's part, as the start does it, and a panel and account server on 127.0.0.1: a path
 * without a reply gets status 500.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DashboardTestBase {

    /**
     * Maps a request path such as /live_streams to its reply body. The server's handler thread
     * reads this map while the test thread writes it.
     */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    protected HttpServer server;
    protected String base;
    protected Application app;
    protected SharedPreferences login;
    protected LiveStreamDBHandler db;
    // Set to a closed latch before the start, the server's replies wait until it opens.
    protected volatile CountDownLatch held = new CountDownLatch(0);

    @Before
    public void startHost() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // With the default count of 0 this returns at once. A latch of 1 blocks every
                // reply here until the test counts it down.
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String reply = replies.get(exchange.getRequestURI().getPath());
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            // A missing reply gets status 500 with no body, since -1 tells HttpServer that no body
            // follows. A present but empty reply goes out as 200, also with no body.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppConfig.panelUrl = base;
        // SBP is off for every test, so one that needs it must turn it on before start.
        AppConfig.sbpEnabled = false;
        // Empties the announcement singleton so no announcements set by an earlier start are read.
        AnnouncementsSBPSingleton.getInstance().setAnnouncements(null);
        app = RuntimeEnvironment.getApplication();
        login = app.getSharedPreferences("loginprefsmultiuser", 0);
        // Both url and playlist_url point at this server, so the /live_streams and /playlist
        // requests that tests reply to come here.
        login.edit().putString("url", base).putString("playlist_id", "7").putString("playlist_url", base + "playlist").commit();
        db = new LiveStreamDBHandler(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StandInVpnService.class),
                Robolectric.buildService(StandInVpnService.class).create().get().onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected NewDashboardActivity start() {
        return Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
    }

    // Starts the dashboard with the live list already up to date, so no live update runs.
    protected NewDashboardActivity startUpdated() {
        // Status "1" for live is what RulesTest expects after a successful update and what it
        // expects to stay "0" after a failed import.
        db.updateStatus("live", "1");
        return start();
    }

    protected void addFavourites(int... ids) {
        for (int id : ids) {
            ContentValues values = new ContentValues();
            values.put("stream_id", id);
            values.put("type", "live");
            // Writes only stream_id and type straight into the favourites table, skipping the
            // app's own favouriting path.
            db.getWritableDatabase().insert("favourites", null, values);
        }
    }

    protected List<Integer> favouriteIds() {
        return db.getFavourites("live").stream().map(FavouriteDBModel::getStreamId).collect(Collectors.toList());
    }

    protected static SidebarDialog openSidebar(NewDashboardActivity activity) {
        activity.findViewById(R.id.btn_sidebar).performClick();
        // The cast fails if the latest dialog is not a SidebarDialog.
        return (SidebarDialog) ShadowDialog.getLatestDialog();
    }

    // Runs the main looper, its clock going on, until the condition holds.
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of 50 ms looper time and a 10 ms real sleep, about 50 s of looper
        // time, before the test fails.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Advancing the clock fires delayed posts on the main looper. The real sleep gives the
            // server and worker threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        fail("timed out");
    }

    // The host runs the VPN service that the dashboard started, before the main looper goes on.
    protected void runStartedVpnService() {
        // Polls up to 500 times, 10 ms apart, for a startService call. If none comes, the build
        // below gets a null intent, and onStartCommand then leaves the VPN off.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedService() == null; i++) {
            sleep();
        }
        // Creating the service and starting it runs onStartCommand with the dashboard's intent.
        // That turns the VPN on only if both the user and password extras are non-empty.
        Robolectric.buildService(StandInVpnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void assertStarted(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts in order.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    protected static int resourceOf(Drawable drawable) {
        // Returns the resource id a drawable was created from, so it can be compared with
        // R.drawable values, or 0 for no drawable.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
