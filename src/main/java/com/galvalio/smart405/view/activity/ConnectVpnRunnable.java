/*
 * Runnable that asks the activity's VPN manager to connect, using the VPN user name and password
 * read from the activity when it runs.
 */
package com.galvalio.smart405.view.activity;

public class ConnectVpnRunnable implements Runnable {

    private final NewDashboardActivity activity;

    public ConnectVpnRunnable(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NewDashboardActivity.getVpnManager(activity).connect(NewDashboardActivity.getVpnUser(activity), NewDashboardActivity.getVpnPassword(activity));
    }
}
