/*
 * Click listener that dismisses the activity's shared progress dialog, reached through a static
 * accessor, whichever view was clicked.
 */
package com.galvalio.smart405.view.activity;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {

    private final NewDashboardActivity activity;

    public DismissDialogClickListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@SuppressWarnings("unused") View v) {
        NewDashboardActivity.getProgressDialog().dismiss();
    }
}
