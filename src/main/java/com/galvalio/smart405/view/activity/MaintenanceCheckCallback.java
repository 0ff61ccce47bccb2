/*
 * Retrofit callback that turns the maintenance-status response into stored settings. Only a
 * successful HTTP response changes anything, and only when it has a body, a non-null status and
 * data, and a status of exactly "success". Such a response empties the shared advertisement list.
 * It then records maintenance mode on or off in the shared-preference store, and stores the title
 * and message when the mode is on. Failures and any other response only log, leaving stored state
 * as it was.
 */
package com.galvalio.smart405.view.activity;

import android.util.Log;

import com.galvalio.smart405.model.database.SharepreferenceDBHandler;
import com.galvalio.smart405.sbpfunction.pushnotificationcallBack.SBPAdvertisementsMaintanceCallBack;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AdvertisementListSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaintenanceCheckCallback implements Callback<SBPAdvertisementsMaintanceCallBack> {

    private final NewDashboardActivity activity;

    public MaintenanceCheckCallback(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SBPAdvertisementsMaintanceCallBack> call, Response<SBPAdvertisementsMaintanceCallBack> response) {
        Log.e("isworkschedule<<<>>>>","onresponse");

        if(response.isSuccessful() && response.body() != null){
            if(response.body().getStatus() != null && response.body().getData() != null){
                // The comparison is case-sensitive, so a status of "Success" changes nothing.
                if(response.body().getStatus().equals("success")){
                    //clear the advertisement list
                    AdvertisementListSingleton.getInstance().getList().clear();

                    // Mode matches "on" in any letter case, such as "ON". A null mode or any other
                    // value, such as "off", turns maintenance mode off.
                    if(response.body().getMode()!=null && response.body().getMode().equalsIgnoreCase("on")){

                        Log.e("isworkschedule<<<>>>>","maintenance mode on");
                        SharepreferenceDBHandler.setMaintenanceMode(true, activity.getApplicationContext());

                        // A missing title or message is stored as an empty string, so an earlier
                        // stored value is overwritten rather than kept.
                        String title = response.body().getTitle() !=null ? response.body().getTitle() : "";
                        String msg = response.body().getMessage() != null ? response.body().getMessage() : "";

                        if (title != null) {
                            SharepreferenceDBHandler.setMaintenanceTitle(title, activity.getApplicationContext());
                        }
                        if (msg != null) {
                            SharepreferenceDBHandler.setMaintenanceMessage(msg, activity.getApplicationContext());
                        }

                    }else{
                        Log.e("isworkschedule<<<>>>>","maintenance mode off");
                        SharepreferenceDBHandler.setMaintenanceMode(false, activity.getApplicationContext());
                    }

                }
            }

        }

    }

    @Override
    public void onFailure(Call<SBPAdvertisementsMaintanceCallBack> call, Throwable t) {
        Log.e("isworkschedule<<<>>>>","on fail called");
    }
}
