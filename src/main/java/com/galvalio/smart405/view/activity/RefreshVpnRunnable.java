/*
 * Runnable that asks the activity's VPN manager to refresh, with the VPN user name and password
 * read from the activity each time it runs.
 */
package com.galvalio.smart405.view.activity;

public class RefreshVpnRunnable implements Runnable {

    private final NewDashboardActivity activity;

    public RefreshVpnRunnable(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NewDashboardActivity.getVpnManager(activity).refresh(NewDashboardActivity.getVpnUser(activity), NewDashboardActivity.getVpnPassword(activity));

    }
}
