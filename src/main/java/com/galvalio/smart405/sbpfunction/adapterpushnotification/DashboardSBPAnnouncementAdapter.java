/*
 * Reuses AnnouncementAdapter's rows for SBP announcements, which subclass
 * AnnouncementsResponsePojo. The activity is passed as both contexts, so rows inflate from it.
 */
package com.galvalio.smart405.sbpfunction.adapterpushnotification;

import com.galvalio.smart405.sbpfunction.pushnotificationpojo.getAnnouncementsFirebasePojo;
import com.galvalio.smart405.view.activity.NewDashboardActivity;

import java.util.List;

import adapters.AnnouncementAdapter;

/**
 * The SBP announcements, shown in the same rows as the panel's.
 */
public class DashboardSBPAnnouncementAdapter extends AnnouncementAdapter {

    public DashboardSBPAnnouncementAdapter(List<getAnnouncementsFirebasePojo> announcements, NewDashboardActivity activity) {
        super(announcements, activity, activity);
    }
}
