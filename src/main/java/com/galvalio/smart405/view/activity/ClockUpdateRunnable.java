/*
 * Runnable that refreshes the dashboard's time and date labels from the current clock. The time
 * text is formatted for the time zone the activity supplies. The date text is formatted from the
 * Date.toString() form of the device's current time.
 */
package com.galvalio.smart405.view.activity;

import java.util.Calendar;

import common.DateTimeFormatter;

public class ClockUpdateRunnable implements Runnable {

    private final NewDashboardActivity activity;

    public ClockUpdateRunnable(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Any exception thrown while formatting or setting the text is caught and ignored, so this
        // run just ends early. The null checks below let it run before the views are bound.
        try {
            Calendar cal = Calendar.getInstance();

            String timeString = cal.getTime().toString();
            final String timeText = DateTimeFormatter.formatTime(NewDashboardActivity.getTimeZone(activity));
            final String dateText = DateTimeFormatter.formatDate(timeString);

            if (activity.time != null) {
                activity.time.setText(timeText);
            }

            if (activity.date != null) {
                activity.date.setText(dateText);
            }
        }catch (Exception e ){
        }
    }
}
