/*
 * Click handler that toggles the VPN from the dashboard. When n_2.k() returns true, it calls
 * stopVpn and shows the dis_con icon at once. Otherwise it calls the activity's static startVpn.
 */
package com.galvalio.smart405.view.activity;

import android.view.View;

import com.galvalio.smart405.R;

import de.blinkt.openvpn.core.n_2;

public class VpnToggleClickListener implements View.OnClickListener {

    private final NewDashboardActivity activity;

    public VpnToggleClickListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (n_2.k()) {

            activity.stopVpn();
            activity.check_VPN_Status.setImageDrawable(activity.getResources().getDrawable(R.drawable.dis_con));

        } else {
            NewDashboardActivity.startVpn(activity);
        }
    }
}
