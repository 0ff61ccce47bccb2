/*
 * Imports a list of live streams into the dashboard's database on a background thread, then drops
 * each live favourite whose stream id is not among the stored live streams. doInBackground reaches
 * the database handler and the favourites store through NewDashboardActivity's static accessors.
 * It calls beginFavouriteSync, importLiveStreams, getLiveStreams and finishSync in that order,
 * then removes the stale favourites. onPostExecute runs on the main thread. On success it marks
 * live data as synced, winds the live progress bar down and, a second later, hides the download
 * indicators, shows a last-updated time and switches one pending refresh to an updating status;
 * otherwise it shows an update error.
 */
package com.galvalio.smart405.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galvalio.smart405.R;
import com.galvalio.smart405.model.FavouriteDBModel;
import com.galvalio.smart405.model.LiveStreamsDBModel;

import java.util.ArrayList;
import java.util.List;

import common.DateTimeFormatter;

/**
 * The task keeps the activity in a field because it reads and writes the activity's views after
 * the background work ends; the lint suppression covers that reference.
 */
@SuppressLint("StaticFieldLeak")
public class FavouriteSyncTask extends AsyncTask<String, Integer, Boolean> {
    public final NewDashboardActivity dashboardActivity;
    /**
     * The constructor stores the caller's list as given, and importLiveStreams receives that same
     * list.
     */
    public final List streamList;

    /**
     * The context argument is not stored; all later access goes through the dashboard activity.
     */
    public FavouriteSyncTask(NewDashboardActivity newDashboardActivity, Context context, List list) {
        this.dashboardActivity = newDashboardActivity;
        this.streamList = list;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Every database access re-reads the handler through the static accessor and null-checks
        // it. With no handler the sync is never started and the method falls through to FALSE at
        // the end.
        if (NewDashboardActivity.getDbHandler(dashboardActivity) != null) {
            NewDashboardActivity.getDbHandler(dashboardActivity).beginFavouriteSync();
        }
        publishProgress(0);
        if (NewDashboardActivity.getDbHandler(dashboardActivity) != null) {
            try {
                // If the import returns false or an exception is thrown, the task reports failure.
                if (NewDashboardActivity.getDbHandler(dashboardActivity).importLiveStreams(streamList)) {
                    // Favourites whose stream no longer exists in the imported live list
                    ArrayList<String> removeFavorites = new ArrayList<>();
                    if (NewDashboardActivity.getFavouriteDb(dashboardActivity) != null) {
                        // Only favourites of type "live" are compared; a null or empty list leaves
                        // nothing to remove.
                        ArrayList<FavouriteDBModel> list = NewDashboardActivity.getFavouriteDb(dashboardActivity).getFavourites("live");
                        if (list != null && list.size() > 0) {
                            // Reads the live streams back from the database after the import, so
                            // the comparison uses what is now stored.
                            ArrayList<LiveStreamsDBModel> liveStreams = NewDashboardActivity.getDbHandler(dashboardActivity).getLiveStreams("live");
                            for (int i = 0; i < list.size(); i++) {
                                // Favourite ids are ints while stream ids are compared as strings,
                                // so the id is turned into its decimal text first. For example,
                                // favourite 12 matches a stream id "12" but not "012".
                                int streamId = list.get(i).getStreamId();
                                boolean match = false;
                                // A null or empty live list skips this whole block, so no
                                // favourite is removed when the database returns no live streams.
                                if (liveStreams != null && liveStreams.size() > 0) {
                                    int j = 0;
                                    // Linear scan that stops at the first stream with the same id;
                                    // the work grows with favourites times streams.
                                    while (true) {
                                        if (j < liveStreams.size()) {
                                            if (!liveStreams.get(j).getStreamId().equals(String.valueOf(streamId))) {
                                                j++;
                                            } else {
                                                match = true;
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    if (!match) {
                                        removeFavorites.add(String.valueOf(streamId));
                                    }
                                }
                            }
                        }
                    }
                    // finishSync is reached only after a successful import and runs before the
                    // stale favourites are deleted; a failed import or an exception never reaches
                    // it.
                    NewDashboardActivity.getDbHandler(dashboardActivity).finishSync();
                    if (removeFavorites.size() > 0 && NewDashboardActivity.getFavouriteDb(dashboardActivity) != null) {
                        // All stale ids go to removeFavourites in one call as a comma-separated
                        // string; for example, ids 40 and 55 become "40,55".
                        String ids = TextUtils.join(",", removeFavorites);
                        NewDashboardActivity.getFavouriteDb(dashboardActivity).removeFavourites(ids);
                    }
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Success needs both a TRUE result and a non-null application context; any other case
        // falls through to showUpdateError.
        if (NewDashboardActivity.getAppContext(dashboardActivity) != null && result) {
            NewDashboardActivity.setLiveSyncing(dashboardActivity, false);
            if (NewDashboardActivity.getDbHandler(dashboardActivity) != null) {
                NewDashboardActivity.getDbHandler(dashboardActivity).updateStatus("live", "1");
            }
            // Animates the live bar from 50 down to 0 over one second, the same length as the
            // delay below, so the views are hidden as the bar reaches zero.
            ObjectAnimator animator = ObjectAnimator.ofInt(dashboardActivity.progressLive, "progress", 50, 0);
            animator.setDuration(1000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Focus moves to the live TV tile first if the download row holds it, because
                    // that row is about to become GONE.
                    if (dashboardActivity.ll_download_live.isFocused()) {
                        dashboardActivity.live_tv.requestFocus();
                    }
                    dashboardActivity.ll_download_live.setVisibility(View.GONE);
                    dashboardActivity.progressLive.setVisibility(View.GONE);
                    dashboardActivity.progress_epg.setVisibility(View.GONE);
                    dashboardActivity.progress_multiscreen.setVisibility(View.GONE);
                    dashboardActivity.progress_catchup.setVisibility(View.GONE);
                    dashboardActivity.ll_last_updated_live.setVisibility(View.VISIBLE);
                    // The label joins the last_updated string, a space and the current time as
                    // formatted by DateTimeFormatter.formatDate.
                    dashboardActivity.tv_last_updated_live.setText(NewDashboardActivity.getAppContext(dashboardActivity).getResources().getString(R.string.last_updated) + " " + DateTimeFormatter.formatDate(System.currentTimeMillis()));
                    NewDashboardActivity.onLiveUpdateDone(dashboardActivity);
                    // At most one pending refresh is acted on here. A pending live refresh wins
                    // and is cleared, and the on-demand flag is checked only when no live refresh
                    // is pending.
                    if (NewDashboardActivity.isLiveRefreshPending(dashboardActivity)) {
                        NewDashboardActivity.setLiveRefreshPending(dashboardActivity, false);
                        NewDashboardActivity.setLiveStatusText(dashboardActivity, NewDashboardActivity.getAppContext(dashboardActivity).getResources().getString(R.string.updating));
                    } else if (NewDashboardActivity.isOnDemandRefreshPending(dashboardActivity)) {
                        NewDashboardActivity.setOnDemandRefreshPending(dashboardActivity, false);
                        NewDashboardActivity.setOnDemandStatusText(dashboardActivity, NewDashboardActivity.getAppContext(dashboardActivity).getResources().getString(R.string.updating));
                    }
                }
            }, 1000L);
            return;
        }
        NewDashboardActivity.showUpdateError(dashboardActivity);
    }

    @Override
    public void onProgressUpdate(Integer... progressValues) {
    }
}
