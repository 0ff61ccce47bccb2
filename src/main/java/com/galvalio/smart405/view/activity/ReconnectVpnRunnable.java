/*
 * Runnable that asks the activity's VPN manager to reconnect, passing the VPN user name and
 * password read from the activity each time it runs.
 */
package com.galvalio.smart405.view.activity;

public class ReconnectVpnRunnable implements Runnable {

    private final NewDashboardActivity activity;

    public ReconnectVpnRunnable(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NewDashboardActivity.getVpnManager(activity).reconnect(NewDashboardActivity.getVpnUser(activity), NewDashboardActivity.getVpnPassword(activity));
    }
}
