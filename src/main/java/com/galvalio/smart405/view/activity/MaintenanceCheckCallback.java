package com.galvalio.smart405.view.activity;

import android.util.Log;

import com.galvalio.smart405.model.database.SharepreferenceDBHandler;
import com.galvalio.smart405.sbpfunction.pushnotificationcallBack.SBPAdvertisementsMaintanceCallBack;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AdvertisementListSingleton;

import tg.b_2;
import tg.d_2;
import tg.s_2;

/**
 * Handles the maintenance-status reply. A failed call, null body, null status or null data leaves
 * the ad list and the stored maintenance state unchanged.
 */
public class MaintenanceCheckCallback implements d_2<SBPAdvertisementsMaintanceCallBack> {

    private final NewDashboardActivity activity;

    public MaintenanceCheckCallback(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<SBPAdvertisementsMaintanceCallBack> call, s_2<SBPAdvertisementsMaintanceCallBack> response) {
        Log.e("isworkschedule<<<>>>>","onresponse");

        if(response.d() && response.a() != null){
            if(response.a().getStatus() != null && response.a().getData() != null){
                // The status match is case-sensitive. Only exactly "success" clears the
                // advertisement list, and it does so whether the mode is on or off.
                if(response.a().getStatus().equals("success")){
                    //clear the advertisement list
                    AdvertisementListSingleton.getInstance().getList().clear();

                    // The mode match ignores case. A null mode or any value other than "on"
                    // switches maintenance mode off.
                    if(response.a().getMode()!=null && response.a().getMode().equalsIgnoreCase("on")){

                        Log.e("isworkschedule<<<>>>>","maintenance mode on");
                        SharepreferenceDBHandler.setMaintenanceMode(true, activity.getApplicationContext());

                        // A null title or message is stored as an empty string, so text saved from
                        // an earlier reply is overwritten.
                        String title = response.a().getTitle() !=null ? response.a().getTitle() : "";
                        String msg = response.a().getMessage() != null ? response.a().getMessage() : "";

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

    /**
     * A failed call only logs, so the last saved maintenance state stays in effect.
     */
    @Override
    public void b(b_2<SBPAdvertisementsMaintanceCallBack> call, Throwable t) {
        Log.e("isworkschedule<<<>>>>","on fail called");
    }
}
