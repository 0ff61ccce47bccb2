/*
 * Runs the dashboard screen. onCreate wires the views, starts a one-second clock on the main
 * looper and asks the panel for maintenance and, when enabled, SBP announcements; it then starts
 * the live update unless the live import status is "1". The update fetches the account's
 * live_streams through DashboardRepository with this activity as callback; a parsed list goes to
 * SaveLiveStreamsTask, and any failure goes to showUpdateError. liveSyncing blocks overlapping
 * updates, and taps made meanwhile only set pending flags. Static accessors expose this state to
 * helpers that are given the activity.
 */
package com.galvalio.smart405.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalio.smart405.R;
import com.galvalio.smart405.model.LiveStreamsDBModel;
import com.galvalio.smart405.model.database.LiveStreamDBHandler;
import com.galvalio.smart405.model.database.SharepreferenceDBHandler;
import com.galvalio.smart405.sbpfunction.pushnotificationpojo.getAnnouncementsFirebasePojo;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AnnouncementsSBPSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TimeZone;

import common.AppConfig;
import de.blinkt.openvpn.core.StandInVpnService;
import de.blinkt.openvpn.core.n_2;
import remote.DashboardRepository;
import remote.PanelApi;
import remote.ResultCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher screen: clock, VPN status, the tiles and the live channel update. It creates the
 * dashboard's helpers and hands itself to them; their statics below take it as their first
 * argument.
 */
public class NewDashboardActivity extends Activity implements ResultCallback<String> {

    /**
     * Request code that links onActivityResult to the VPN consent screen started by startVpn.
     */
    private static final int VPN_REQUEST = 70;

    /**
     * Static so helpers can reach it through getProgressDialog; each startLiveUpdate replaces it
     * with a new dialog.
     */
    private static ProgressDialog progressDialog;

    public TextView time, date, tv_last_updated_live, tv_live_status, tv_on_demand_status;
    public ProgressBar progressLive, progress_epg, progress_multiscreen, progress_catchup;
    public LinearLayout ll_download_live, ll_last_updated_live;
    public View live_tv, on_demand, catch_up, recordingsIV;
    public ImageView check_VPN_Status;

    private SharedPreferences loginPreferences;
    private LiveStreamDBHandler dbHandler;
    private VpnManager vpnManager;
    private PlaylistUpdater playlistUpdater;
    private SharepreferenceDBHandler preferenceManager;
    private SidebarDialog sidebarDialog;
    private final Handler clockHandler = new Handler(Looper.getMainLooper());
    private Runnable clockTick;
    /**
     * Main-thread flags. startLiveUpdate sets liveSyncing, and showUpdateError or setLiveSyncing
     * clears it. While it is true, taps set the pending flags instead of starting work.
     */
    private boolean liveSyncing, liveRefreshPending, onDemandRefreshPending;
    /**
     * Read from the saved login when an update starts, so the playlist step uses the values of
     * that moment even if the preferences change meanwhile.
     */
    private String pendingPlaylistId, pendingPlaylistUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard);
        time = findViewById(R.id.time);
        date = findViewById(R.id.date);
        tv_last_updated_live = findViewById(R.id.tv_last_updated_live);
        tv_live_status = findViewById(R.id.tv_live_status);
        tv_on_demand_status = findViewById(R.id.tv_on_demand_status);
        progressLive = findViewById(R.id.progressLive);
        progress_epg = findViewById(R.id.progress_epg);
        progress_multiscreen = findViewById(R.id.progress_multiscreen);
        progress_catchup = findViewById(R.id.progress_catchup);
        ll_download_live = findViewById(R.id.ll_download_live);
        ll_last_updated_live = findViewById(R.id.ll_last_updated_live);
        live_tv = findViewById(R.id.live_tv);
        on_demand = findViewById(R.id.on_demand);
        catch_up = findViewById(R.id.catch_up);
        recordingsIV = findViewById(R.id.recordingsIV);
        check_VPN_Status = findViewById(R.id.check_VPN_Status);

        loginPreferences = getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE);
        // Missing keys read as "", so without a saved login both flags are false.
        AppConfig.loggedIn = !loginPreferences.getString("username", "").isEmpty();
        AppConfig.hasAccount = !loginPreferences.getString("name", "").isEmpty();
        // Must be set before any get call, since startLiveUpdate, PlaylistUpdater and
        // refreshDashboard all use this static instance.
        DashboardRepository.instance = new DashboardRepository(this);
        dbHandler = new LiveStreamDBHandler(this);
        vpnManager = new VpnManager(this);
        playlistUpdater = new PlaylistUpdater(this);
        preferenceManager = new SharepreferenceDBHandler(this);
        sidebarDialog = new SidebarDialog(this, this, this, dbHandler);
        findViewById(R.id.btn_sidebar).setOnClickListener(v -> sidebarDialog.show());

        final ClockUpdateRunnable clock = new ClockUpdateRunnable(this);
        // After updating the clock, the tick reposts itself 1000 ms later, so it repeats until
        // onDestroy removes it. The lambda can read clockTick because the field is assigned before
        // the first post.
        clockTick = () -> {
            clock.run();
            clockHandler.postDelayed(clockTick, 1000);
        };
        clockHandler.post(clockTick);

        check_VPN_Status.setOnClickListener(new VpnToggleClickListener(this));
        // A tap during an update is kept in liveRefreshPending instead of starting a second,
        // overlapping save.
        ll_last_updated_live.setOnClickListener(v -> {
            if (liveSyncing) {
                liveRefreshPending = true;
            } else {
                startLiveUpdate();
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it.
        on_demand.setOnLongClickListener(v -> {
            if (liveSyncing) {
                onDemandRefreshPending = true;
            } else {
                setOnDemandStatusText(this, getString(R.string.updating));
            }
            return true;
        });

        // callbackExecutor posts Retrofit callbacks to the main looper, so both callbacks below
        // run on the main thread.
        PanelApi panel = new Retrofit.Builder()
                .baseUrl(AppConfig.panelUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(clockHandler::post)
                .build()
                .create(PanelApi.class);
        panel.getMaintenance().enqueue(new MaintenanceCheckCallback(this));
        if (AppConfig.sbpEnabled) {
            panel.getAnnouncements().enqueue(new Callback<List<getAnnouncementsFirebasePojo>>() {
                @Override
                public void onResponse(Call<List<getAnnouncementsFirebasePojo>> call, Response<List<getAnnouncementsFirebasePojo>> response) {
                    if (response.isSuccessful()) {
                        // Only a successful reply replaces the stored list; failures and error
                        // statuses leave the previous value in place.
                        AnnouncementsSBPSingleton.getInstance().setAnnouncements(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<getAnnouncementsFirebasePojo>> call, Throwable t) {
                }
            });
        }

        // getStatus gives null before the first import. Any value other than exactly "1", null
        // included, starts an update.
        if (!"1".equals(dbHandler.getStatus("live"))) {
            startLiveUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnUiThread(new VpnStatusIconUpdater(this));
        if (n_2.k()) {
            new Thread(new RefreshVpnRunnable(this)).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting clock; without this, the handler would keep calling into a
        // destroyed activity every second.
        clockHandler.removeCallbacks(clockTick);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the user accepted the VPN consent screen; a cancel leaves the VPN as it
        // was.
        if (requestCode == VPN_REQUEST && resultCode == RESULT_OK) {
            new Thread(new ReconnectVpnRunnable(this)).start();
        }
    }

    /**
     * Saves the account's live streams, then (SaveLiveStreamsTask) the pending playlist's.
     */
    private void startLiveUpdate() {
        // Set first, so taps that arrive while the views and dialog are set up are recorded as
        // pending.
        liveSyncing = true;
        ll_download_live.setVisibility(View.VISIBLE);
        progressLive.setVisibility(View.VISIBLE);
        progress_epg.setVisibility(View.VISIBLE);
        progress_multiscreen.setVisibility(View.VISIBLE);
        progress_catchup.setVisibility(View.VISIBLE);
        ll_last_updated_live.setVisibility(View.GONE);
        progressLive.setProgress(100);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.updating));
        // The listener is left null here and set on the button after show(), because getButton
        // returns null before the dialog is shown. A listener set directly on the button does not
        // dismiss the dialog on its own.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.close), (DialogInterface.OnClickListener) null);
        progressDialog.setOnDismissListener(new NoOpDismissListener(this));
        progressDialog.show();
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogClickListener(this));

        pendingPlaylistId = loginPreferences.getString("playlist_id", "");
        pendingPlaylistUrl = loginPreferences.getString("playlist_url", "");
        // The saved url is joined directly with "live_streams", so a url ending in "/api/" gives
        // ".../api/live_streams". Request code 2 comes back to onResponse.
        DashboardRepository.instance.get(loginPreferences.getString("url", "") + "live_streams", 2, this);
    }

    /**
     * The streams of a JSON list, or null when the text is not one.
     */
    static List<LiveStreamsDBModel> parseStreams(String json) {
        // Malformed JSON or a non-list value makes Gson throw a RuntimeException, which is caught
        // here so callers only test for null.
        try {
            return new Gson().fromJson(json, new TypeToken<List<LiveStreamsDBModel>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onResponse(String result, int requestCode, boolean isSuccessful) {
        // An unsuccessful HTTP reply is not parsed. That reply and unparsable text both end the
        // update through showUpdateError.
        List<LiveStreamsDBModel> list = isSuccessful ? parseStreams(result) : null;
        if (list == null) {
            showUpdateError(this);
        } else {
            new SaveLiveStreamsTask(this, this, list).execute();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        // DashboardRepository reports network failures and bad URLs here with code -1; the code is
        // not used.
        showUpdateError(this);
    }

    public void stopVpn() {
        // BIND_AUTO_CREATE creates the service if it is not running; what follows once the service
        // is bound is up to VpnServiceConnection.
        bindService(new Intent(this, StandInVpnService.class), new VpnServiceConnection(this), Context.BIND_AUTO_CREATE);
    }

    public void refreshDashboard() {
        // The reply goes to sidebarDialog rather than this activity, with request code 1.
        DashboardRepository.instance.get(AppConfig.panelUrl + "announcements", 1, sidebarDialog);
    }

    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static void startVpn(NewDashboardActivity a) {
        // prepare returns an Intent only while VPN consent has not been granted. In that case
        // connecting waits for onActivityResult; otherwise it starts at once on a new thread.
        Intent intent = VpnService.prepare(a);
        if (intent != null) {
            a.startActivityForResult(intent, VPN_REQUEST);
        } else {
            new Thread(new ConnectVpnRunnable(a)).start();
        }
    }

    /**
     * The chosen zone id, else the device's.
     */
    public static String getTimeZone(NewDashboardActivity a) {
        String zone = a.loginPreferences.getString("timezone", "");
        // An empty saved zone falls back to the device zone id, e.g. "Europe/Berlin"; a non-empty
        // saved string is returned as stored.
        return zone.isEmpty() ? TimeZone.getDefault().getID() : zone;
    }

    public static VpnManager getVpnManager(NewDashboardActivity a) {
        return a.vpnManager;
    }

    public static String getVpnUser(NewDashboardActivity a) {
        return a.loginPreferences.getString("vpn_user", "");
    }

    public static String getVpnPassword(NewDashboardActivity a) {
        return a.loginPreferences.getString("vpn_password", "");
    }

    public static LiveStreamDBHandler getDbHandler(NewDashboardActivity a) {
        return a.dbHandler;
    }

    /**
     * Returns the same handler as getDbHandler, because favourites and streams share one database.
     */
    public static LiveStreamDBHandler getFavouriteDb(NewDashboardActivity a) {
        return a.dbHandler;
    }

    public static Context getAppContext(NewDashboardActivity a) {
        return a.getApplicationContext();
    }

    public static SharepreferenceDBHandler getPreferenceManager(NewDashboardActivity a) {
        return a.preferenceManager;
    }

    public static PlaylistUpdater getPlaylistUpdater(NewDashboardActivity a) {
        return a.playlistUpdater;
    }

    public static String getPendingPlaylistId(NewDashboardActivity a) {
        return a.pendingPlaylistId;
    }

    public static String getPendingPlaylistUrl(NewDashboardActivity a) {
        return a.pendingPlaylistUrl;
    }

    public static void setLiveSyncing(NewDashboardActivity a, boolean syncing) {
        a.liveSyncing = syncing;
    }

    public static boolean isLiveRefreshPending(NewDashboardActivity a) {
        return a.liveRefreshPending;
    }

    public static void setLiveRefreshPending(NewDashboardActivity a, boolean pending) {
        a.liveRefreshPending = pending;
    }

    public static boolean isOnDemandRefreshPending(NewDashboardActivity a) {
        return a.onDemandRefreshPending;
    }

    public static void setOnDemandRefreshPending(NewDashboardActivity a, boolean pending) {
        a.onDemandRefreshPending = pending;
    }

    public static void setLiveStatusText(NewDashboardActivity a, String text) {
        a.tv_live_status.setText(text);
    }

    public static void setOnDemandStatusText(NewDashboardActivity a, String text) {
        a.tv_on_demand_status.setText(text);
    }

    /**
     * Only closes the dialog. Unlike showUpdateError, it leaves liveSyncing and the progress views
     * unchanged.
     */
    public static void onLiveUpdateDone(NewDashboardActivity a) {
        progressDialog.dismiss();
    }

    /**
     * Ends the live update that failed and says so.
     */
    public static void showUpdateError(NewDashboardActivity a) {
        // Clearing liveSyncing lets the next tap start a fresh update; pending flags set during
        // the failed run keep their values.
        a.liveSyncing = false;
        a.ll_download_live.setVisibility(View.GONE);
        a.progressLive.setVisibility(View.GONE);
        a.progress_epg.setVisibility(View.GONE);
        a.progress_multiscreen.setVisibility(View.GONE);
        a.progress_catchup.setVisibility(View.GONE);
        a.ll_last_updated_live.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(a, R.string.update_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * finish() removes the dashboard from the back stack, so Back from the login screen does not
     * return to it.
     */
    public static void switchPlaylist(NewDashboardActivity a) {
        a.startActivity(new Intent(a, LoginActivity.class));
        a.finish();
    }
}
