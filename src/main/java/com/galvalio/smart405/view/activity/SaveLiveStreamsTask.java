/*
 * Saves a list of live streams to the dashboard's database on a background thread and, on success,
 * moves on to a pending playlist update. doInBackground calls beginLiveSave and then
 * saveLiveStreams through NewDashboardActivity's static accessors. onPostExecute animates the live
 * progress bar from 100 to 50 and, half a second later, passes the pending playlist id and url to
 * the playlist updater.
 */
package com.galvalio.smart405.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

import java.util.List;

@SuppressLint("StaticFieldLeak")
public class SaveLiveStreamsTask extends AsyncTask<String, Integer, Boolean> {
    public final NewDashboardActivity dashboardActivity;
    public final List streamList;

    /**
     * The context argument is not kept; only the activity and the stream list are stored.
     */
    public SaveLiveStreamsTask(NewDashboardActivity newDashboardActivity, Context context, List list) {
        this.dashboardActivity = newDashboardActivity;
        this.streamList = list;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Boolean doInBackground(String... params) {
        if (NewDashboardActivity.getDbHandler(dashboardActivity) != null) {
            NewDashboardActivity.getDbHandler(dashboardActivity).beginLiveSave();
        }
        publishProgress(0);
        if (NewDashboardActivity.getDbHandler(dashboardActivity) != null) {
            // The task's result is whatever saveLiveStreams returns; with no handler it is FALSE.
            return NewDashboardActivity.getDbHandler(dashboardActivity).saveLiveStreams(streamList);
        }
        return Boolean.FALSE;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (NewDashboardActivity.getAppContext(dashboardActivity) != null && result) {
            // The follow-up runs only when both the pending playlist id and the url are non-null
            // and non-empty. A successful save without them ends with no UI change and no error.
            if (NewDashboardActivity.getPendingPlaylistId(dashboardActivity) != null && !NewDashboardActivity.getPendingPlaylistId(dashboardActivity).isEmpty() && NewDashboardActivity.getPendingPlaylistUrl(dashboardActivity) != null && !NewDashboardActivity.getPendingPlaylistUrl(dashboardActivity).isEmpty()) {
                // Covers the upper half of the bar; FavouriteSyncTask animates the same bar from
                // 50 down to 0.
                ObjectAnimator animator = ObjectAnimator.ofInt(dashboardActivity.progressLive, "progress", 100, 50);
                animator.setDuration(500);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // This Handler uses the looper of the thread that runs onPostExecute, which is the
                // main thread. Its 500 ms delay matches the animation length.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewDashboardActivity.getPlaylistUpdater(dashboardActivity).startUpdate(NewDashboardActivity.getPendingPlaylistId(dashboardActivity), NewDashboardActivity.getPendingPlaylistUrl(dashboardActivity));
                    }
                }, 500L);
                return;
            }
        } else {
            // Reached when the result is FALSE or the application context is null.
            NewDashboardActivity.showUpdateError(dashboardActivity);
        }
    }

    @Override
    public void onProgressUpdate(Integer... progressValues) {
    }
}
