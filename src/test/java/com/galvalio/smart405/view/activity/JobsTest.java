/*
 * Tests one dashboard job each, driven the way a user reaches it. The jobs are the clock and date,
 * the VPN icon, the live update with its favourites cleanup, the maintenance reply, and the
 * sidebar's account rows and announcements. Each test sets preferences or server replies first,
 * starts the dashboard, then waits on the main looper until the screen shows the outcome. Expected
 * text is rebuilt from the current time or from the replies the test gave.
 */
package com.galvalio.smart405.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.galvalio.smart405.R;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AdvertisementListSingleton;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import adapters.AnnouncementAdapter;
import de.blinkt.openvpn.core.n_2;

/**
 * One test a job of the dashboard, each reached from NewDashboardActivity as a user reaches it.
 */
public class JobsTest extends DashboardTestBase {

    /**
     * Formats now as hours and minutes in the given zone. If the minute rolls over between the
     * dashboard's read and this one, waitFor simply retries.
     */
    private static String clockIn(String zone) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    private static String today() {
        // Uses the default zone, unlike clockIn, because the date is checked without a chosen
        // zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void clockShowsNowInTheChosenZoneEverySecond() {
        login.edit().putString("timezone", "Asia/Tokyo").commit();
        NewDashboardActivity activity = startUpdated();
        waitFor(() -> activity.time.getText().toString().equals(clockIn("Asia/Tokyo")));
        assertEquals(today(), activity.date.getText().toString());

        // The zone changes while the dashboard is running, so the clock must follow it without a
        // restart.
        login.edit().putString("timezone", "America/Los_Angeles").commit();
        waitFor(() -> activity.time.getText().toString().equals(clockIn("America/Los_Angeles")));
    }

    @Test
    public void vpnIconTurnsTheVpnOnAndOff() {
        login.edit().putString("vpn_user", "user").putString("vpn_password", "secret").commit();
        NewDashboardActivity activity = startUpdated();
        activity.check_VPN_Status.performClick();
        // The user allows the VPN when the device asks.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The consent result makes the dashboard start StandInVpnService with the saved user and
        // password. Running it sets the flag that n_2.k() reads.
        runStartedVpnService();
        waitFor(() -> resourceOf(activity.check_VPN_Status.getDrawable()) == R.drawable.con_sta);
        assertTrue(n_2.k());

        // The second click turns the VPN off through the bound binder, whose a() clears the flag.
        activity.check_VPN_Status.performClick();
        waitFor(() -> !n_2.k());
        assertEquals(R.drawable.dis_con, resourceOf(activity.check_VPN_Status.getDrawable()));
    }

    @Test
    public void liveUpdateSavesImportsAndDropsFavouritesWhoseChannelIsGone() {
        // Favourite 1 is in the live list and 2 is in the imported playlist, while 3 is in
        // neither, so only 3 should be dropped.
        replies.put("/live_streams", "[{\"stream_id\":\"1\",\"name\":\"News\",\"stream_type\":\"live\"}]");
        replies.put("/playlist", "[{\"stream_id\":\"2\",\"name\":\"Sport\",\"stream_type\":\"live\"}]");
        addFavourites(1, 2, 3);
        // Holds every reply so the progress dialog and download row can be checked before the
        // update ends.
        held = new CountDownLatch(1);
        NewDashboardActivity activity = start();
        ProgressDialog dialog = NewDashboardActivity.getProgressDialog();
        assertTrue(dialog.isShowing());
        assertEquals(VISIBLE, activity.ll_download_live.getVisibility());
        // Cancelling hides the dialog but the update still finishes, as the checks after the
        // release show.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // Releases the held replies so the update can complete.
        held.countDown();

        waitFor(() -> activity.ll_last_updated_live.getVisibility() == VISIBLE);
        assertEquals("Last updated " + today(), activity.tv_last_updated_live.getText().toString());
        assertEquals(Arrays.asList(1, 2), favouriteIds());
        assertEquals("1", db.getStatus("live"));
        assertEquals(GONE, activity.ll_download_live.getVisibility());
        assertEquals(GONE, activity.progressLive.getVisibility());
    }

    @Test
    public void maintenanceReplyIsStoredAndClearsTheAdvertisements() {
        // Status "success" with mode "on" must set the stored flag. RulesTest covers the replies
        // that must not.
        replies.put("/sbp/maintenance", "{\"status\":\"success\",\"data\":\"x\",\"mode\":\"on\",\"title\":\"Down\",\"message\":\"Back soon\"}");
        // An advert added beforehand lets the test show that the reply empties the shared advert
        // list.
        AdvertisementListSingleton.getInstance().getList().add("advert");
        startUpdated();
        SharedPreferences maintenance = app.getSharedPreferences("maintenance", 0);
        waitFor(() -> maintenance.getBoolean("mode", false));
        assertEquals("Down", maintenance.getString("title", null));
        assertEquals("Back soon", maintenance.getString("message", null));
        assertTrue(AdvertisementListSingleton.getInstance().getList().isEmpty());
    }

    @Test
    @Config(qualifiers = "television")
    public void sidebarShowsTheAccountAndOpensItsScreens() {
        // A saved name and username give the sidebar its logged-in form, with the user avatar and
        // a visible playlist row. RulesTest checks the logged-out form.
        login.edit().putString("name", "Alice").putString("username", "alice").commit();
        NewDashboardActivity activity = startUpdated();
        SidebarDialog sidebar = openSidebar(activity);
        assertTrue(sidebar.isShowing());
        assertEquals("Alice", sidebar.tvAccountName.getText().toString());
        assertEquals(R.drawable.user_avatar, resourceOf(sidebar.ivSwitchUser.getBackground()));
        assertEquals(VISIBLE, sidebar.liPlaylist.getVisibility());
        // The settings row must carry the sidebar's own bounce animation object, not just an equal
        // one.
        assertSame(sidebar.bounceAnimation, sidebar.llSettings.getAnimation());

        sidebar.llSettings.requestFocus();
        // Focus grows the row to 1.05 through an animation, so the test waits for the final scale
        // rather than reading it at once.
        waitFor(() -> sidebar.llSettings.getScaleX() == 1.05f);
        assertEquals(R.drawable.dashboard_sidebar_round_edges_focused, resourceOf(sidebar.llSettings.getBackground()));
        sidebar.llAccountName.requestFocus();
        assertEquals(R.drawable.dashboard_sidebar_round_edges, resourceOf(sidebar.llSettings.getBackground()));

        // Focus is on the account row here. Left from it closes the sidebar and moves focus to the
        // recordings icon.
        sidebar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse(sidebar.isShowing());
        assertTrue(activity.recordingsIV.isFocused());

        // Logged in, the account row opens account info directly. Logged out, it asks first (see
        // RulesTest).
        sidebar.llAccountName.performClick();
        assertStarted(activity, AccountInfoActivity.class);
        sidebar.llSettings.performClick();
        assertStarted(activity, SettingsActivity.class);
        sidebar.llAccountInfo.performClick();
        assertStarted(activity, AccountInfoActivity.class);
        sidebar.llAddPlaylist.performClick();
        assertStarted(activity, LoginActivity.class);
        sidebar.llSwitchPlaylist.performClick();
        assertStarted(activity, LoginActivity.class);
        // This is checked only after both playlist rows have been clicked, so either of them may
        // be the one that finishes the dashboard.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sidebarShowsThePanelsAnnouncements() {
        // This reply wraps the list in status and response. SBP is off, so this path is used
        // rather than /sbp/announcements.
        replies.put("/announcements", "{\"status\":true,\"response\":[{\"title\":\"Hello\",\"message\":\"New channels\"}]}");
        NewDashboardActivity activity = startUpdated();
        SidebarDialog sidebar = openSidebar(activity);
        // The sidebar shows placeholder rows first, so the test waits until the announcement
        // adapter replaces them.
        waitFor(() -> sidebar.shimmerRecyclerView.getAdapter() instanceof AnnouncementAdapter);
        AnnouncementAdapter adapter = (AnnouncementAdapter) sidebar.shimmerRecyclerView.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // Binds row 0 directly to read the text it would show, without depending on a layout pass.
        AnnouncementAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Hello", row.title.getText().toString());
        assertEquals("New channels", row.message.getText().toString());
        assertEquals(GONE, sidebar.tvNoAnnouncement.getVisibility());
    }
}
