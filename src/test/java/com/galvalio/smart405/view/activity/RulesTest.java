/*
 * Tests the rules and failure paths behind the dashboard's jobs. These cover how favourites match
 * stream ids during a live update, what a failed update or import leaves, and which of two
 * refreshes asked for mid-update runs. They also cover the exact maintenance checks, the
 * logged-out sidebar and its announcement replies, the SBP announcement source, DPAD-left focus
 * chains and a VPN start without a password. Most go through the started dashboard, but a few call
 * a callback or the sidebar's onResponse directly to feed it replies.
 */
package com.galvalio.smart405.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.galvalio.smart405.R;
import com.galvalio.smart405.sbpfunction.pushnotificationcallBack.SBPAdvertisementsMaintanceCallBack;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AdvertisementListSingleton;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AnnouncementsSBPSingleton;
import com.galvalio.smart405.sbpfunction.adapterpushnotification.DashboardSBPAnnouncementAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import common.AppConfig;
import de.blinkt.openvpn.core.n_2;

/**
 * The rules, branches and error paths that the dashboard's jobs rest on.
 */
public class RulesTest extends DashboardTestBase {

    // Runs a live update with these replies to its end and gives the favourites left.
    private List<Integer> favouritesAfterUpdate(String liveStreams, String playlist) {
        replies.put("/live_streams", liveStreams);
        replies.put("/playlist", playlist);
        // Uses start rather than startUpdated so the live update runs. The wait ends once the
        // last-updated row shows.
        NewDashboardActivity activity = start();
        waitFor(() -> activity.ll_last_updated_live.getVisibility() == VISIBLE);
        return favouriteIds();
    }

    @Test
    public void favouriteIdsMatchStreamIdsAsText() {
        // Matching is by text: 42 matches "42", but 43 does not match "043". Favourite 43 is
        // therefore dropped although the numbers are equal.
        addFavourites(42, 43);
        assertEquals(Collections.singletonList(42), favouritesAfterUpdate("[]",
                "[{\"stream_id\":\"42\",\"stream_type\":\"live\"},{\"stream_id\":\"043\",\"stream_type\":\"live\"}]"));
        // Favourites status "1" marks a successful import.
        assertEquals("1", db.getStatus("favourites"));
    }

    @Test
    public void anEmptyLiveListRemovesNoFavourite() {
        addFavourites(5);
        // With both lists empty nothing matches, yet favourite 5 stays: an empty list drops no
        // favourite rather than all of them.
        assertEquals(Collections.singletonList(5), favouritesAfterUpdate("[]", "[]"));
    }

    @Test
    public void aFailedImportKeepsFavouritesAndShowsTheError() {
        addFavourites(5);
        // The null playlist entry fails the import, so the favourite stays, both statuses stay "0"
        // and the failure toast shows.
        assertEquals(Collections.singletonList(5), favouritesAfterUpdate("[]", "[null]"));
        assertEquals("0", db.getStatus("favourites"));
        assertEquals("0", db.getStatus("live"));
        assertEquals(app.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLiveUpdateShowsTheError() {
        // No replies are set, so the server answers 500 and the live update fails.
        NewDashboardActivity activity = start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(NewDashboardActivity.getProgressDialog().isShowing());
        assertEquals(GONE, activity.ll_download_live.getVisibility());
        assertEquals(GONE, activity.progressLive.getVisibility());
    }

    @Test
    public void liveRefreshIsServedBeforeOnDemand() {
        replies.put("/live_streams", "[]");
        replies.put("/playlist", "[]");
        held = new CountDownLatch(1);
        NewDashboardActivity activity = start();
        // With replies held, both an on-demand refresh and a live refresh are asked for while the
        // first update is still running.
        activity.on_demand.performLongClick();
        activity.ll_last_updated_live.performClick();
        held.countDown();
        waitFor(() -> activity.ll_last_updated_live.getVisibility() == VISIBLE);
        // After the release, live shows updating while on-demand is left pending with an empty
        // status, so the live request is served first.
        assertEquals(activity.getString(R.string.updating), activity.tv_live_status.getText().toString());
        assertEquals("", activity.tv_on_demand_status.getText().toString());
        assertTrue(NewDashboardActivity.isOnDemandRefreshPending(activity));

        // A further long click now shows on-demand as updating.
        activity.on_demand.performLongClick();
        assertEquals(activity.getString(R.string.updating), activity.tv_on_demand_status.getText().toString());
    }

    @Test
    public void maintenanceStatusIsExactAndModeIgnoresCase() {
        // Calls the callback directly with parsed replies, so each case runs without the server.
        MaintenanceCheckCallback callback = new MaintenanceCheckCallback(startUpdated());
        SharedPreferences maintenance = app.getSharedPreferences("maintenance", 0);
        AdvertisementListSingleton.getInstance().getList().add("advert");
        // "Success" fails the exact status match, so neither the adverts nor the stored mode
        // change.
        callback.onResponse(null, reply("{\"status\":\"Success\",\"data\":\"x\",\"mode\":\"on\"}"));
        assertFalse(AdvertisementListSingleton.getInstance().getList().isEmpty());
        assertFalse(maintenance.contains("mode"));

        // A stale title is stored first. A reply with no title or message overwrites both with
        // empty strings, and "ON" counts as on.
        maintenance.edit().putString("title", "old").commit();
        callback.onResponse(null, reply("{\"status\":\"success\",\"data\":\"x\",\"mode\":\"ON\"}"));
        assertTrue(maintenance.getBoolean("mode", false));
        assertEquals("", maintenance.getString("title", null));
        assertEquals("", maintenance.getString("message", null));

        // Any mode other than on, in any case, stores false.
        callback.onResponse(null, reply("{\"status\":\"success\",\"data\":\"x\",\"mode\":\"later\"}"));
        assertFalse(maintenance.getBoolean("mode", true));
    }

    private static retrofit2.Response<SBPAdvertisementsMaintanceCallBack> reply(String json) {
        // Gson builds the maintenance object from the JSON, and Response.success wraps it as a
        // successful reply.
        return retrofit2.Response.success(new Gson().fromJson(json, SBPAdvertisementsMaintanceCallBack.class));
    }

    @Test
    public void loggedOutSidebarAndAnnouncementReplies() {
        // No name is saved, so the sidebar is in its logged-out form. It shows the logout icon and
        // no playlist row, and the account row asks before going to login.
        NewDashboardActivity activity = startUpdated();
        SidebarDialog sidebar = openSidebar(activity);
        assertEquals(R.drawable.logout_user, resourceOf(sidebar.ivSwitchUser.getBackground()));
        assertEquals(GONE, sidebar.liPlaylist.getVisibility());
        sidebar.llAccountName.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login screen may start later than the click, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(activity, LoginActivity.class);

        // Status false leaves the no-announcement text hidden. Only status true with an empty list
        // shows it and hides the list.
        sidebar.onResponse("{\"status\":false,\"response\":[]}", 1, true);
        assertEquals(GONE, sidebar.tvNoAnnouncement.getVisibility());
        sidebar.onResponse("{\"status\":true,\"response\":[]}", 1, true);
        assertEquals(VISIBLE, sidebar.tvNoAnnouncement.getVisibility());
        assertEquals(GONE, sidebar.shimmerRecyclerView.getVisibility());
    }

    @Test
    public void anUnreachablePanelShowsNoAnnouncement() {
        NewDashboardActivity activity = startUpdated();
        // Stopping the server makes the announcements request fail to connect, which also shows
        // the no-announcement text.
        server.stop(0);
        SidebarDialog sidebar = openSidebar(activity);
        waitFor(() -> sidebar.tvNoAnnouncement.getVisibility() == VISIBLE);
        assertEquals(GONE, sidebar.shimmerRecyclerView.getVisibility());
    }

    @Test
    public void sbpAnnouncementsComeFromTheSingleton() {
        // With SBP on, the dashboard loads /sbp/announcements into the singleton. A sidebar opened
        // afterwards reads them from there with the SBP adapter.
        AppConfig.sbpEnabled = true;
        replies.put("/sbp/announcements", "[{\"title\":\"Notice\",\"message\":\"Up\"}]");
        NewDashboardActivity activity = startUpdated();
        waitFor(() -> AnnouncementsSBPSingleton.getInstance().getAnnouncements() != null);
        SidebarDialog sidebar = openSidebar(activity);
        assertTrue(sidebar.shimmerRecyclerView.getAdapter() instanceof DashboardSBPAnnouncementAdapter);
        assertEquals(1, sidebar.shimmerRecyclerView.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "television")
    public void dpadLeftChainsSkipWhatIsHidden() {
        NewDashboardActivity activity = startUpdated();
        SidebarDialog sidebar = openSidebar(activity);
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        sidebar.llAccountInfo.requestFocus();
        // Left from account info keeps the sidebar open. Left from settings closes it and focuses
        // catch-up.
        sidebar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
        assertTrue(sidebar.isShowing());

        sidebar.llSettings.requestFocus();
        sidebar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
        assertFalse(sidebar.isShowing());
        assertTrue(activity.catch_up.isFocused());

        // With recordings and catch-up hidden, left from the account row skips both and lands on
        // on-demand.
        activity.recordingsIV.setVisibility(GONE);
        activity.catch_up.setVisibility(GONE);
        sidebar.show();
        sidebar.llAccountName.requestFocus();
        sidebar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
        assertTrue(activity.on_demand.isFocused());
    }

    @Test
    public void vpnStaysOffWithoutAPassword() {
        // A null prepare result means VPN permission is already granted, so no consent screen
        // comes up.
        ShadowVpnService.setPrepareResult(null);
        login.edit().putString("vpn_user", "user").commit();
        NewDashboardActivity activity = startUpdated();
        // Clearing the icon first means the wait below can only pass once the dashboard sets
        // dis_con itself.
        activity.check_VPN_Status.setImageDrawable(null);
        activity.check_VPN_Status.performClick();
        // No password is saved, so the service lacks a non-empty password and leaves the VPN off.
        runStartedVpnService();
        waitFor(() -> resourceOf(activity.check_VPN_Status.getDrawable()) == R.drawable.dis_con);
        assertFalse(n_2.k());
    }
}
