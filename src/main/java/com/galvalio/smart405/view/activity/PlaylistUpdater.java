/*
 * Second step of the live update: fetches the playlist URL's text through DashboardRepository with
 * itself as callback and parses it with the dashboard's parseStreams. A list goes to
 * FavouriteSyncTask, while a failed request or unparsable text ends the update through the
 * dashboard's showUpdateError.
 */
package com.galvalio.smart405.view.activity;

import com.galvalio.smart405.model.LiveStreamsDBModel;

import java.util.List;

import remote.DashboardRepository;
import remote.ResultCallback;

/**
 * Fetches the playlist's streams and hands them to FavouriteSyncTask.
 */
public class PlaylistUpdater implements ResultCallback<String> {

    private final NewDashboardActivity activity;

    public PlaylistUpdater(NewDashboardActivity activity) {
        this.activity = activity;
    }

    public void startUpdate(String playlistId, String playlistUrl) {
        // Request code 3 is passed back to onResponse along with the reply.
        DashboardRepository.instance.get(playlistUrl, 3, this);
    }

    @Override
    public void onResponse(String result, int requestCode, boolean isSuccessful) {
        List<LiveStreamsDBModel> list = isSuccessful ? NewDashboardActivity.parseStreams(result) : null;
        if (list == null) {
            NewDashboardActivity.showUpdateError(activity);
        } else {
            new FavouriteSyncTask(activity, activity, list).execute();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        NewDashboardActivity.showUpdateError(activity);
    }
}
