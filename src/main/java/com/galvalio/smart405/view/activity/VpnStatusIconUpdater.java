/*
 * Runnable that sets the dashboard's VPN status image to the con_sta drawable when n_2.k() returns
 * true, and to dis_con otherwise. check_VPN_Status must already be bound, because it is used
 * without a null check.
 */
package com.galvalio.smart405.view.activity;

import com.galvalio.smart405.R;

import de.blinkt.openvpn.core.n_2;

public class VpnStatusIconUpdater implements Runnable {

    private final NewDashboardActivity activity;

    public VpnStatusIconUpdater(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (n_2.k())
            activity.check_VPN_Status.setImageDrawable(activity.getResources().getDrawable(R.drawable.con_sta));
        else
            activity.check_VPN_Status.setImageDrawable(activity.getResources().getDrawable(R.drawable.dis_con));

    }
}
