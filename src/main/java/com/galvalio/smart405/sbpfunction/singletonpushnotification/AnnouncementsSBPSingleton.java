/*
 * One eagerly created instance holds the latest SBP announcement list, which the dashboard stores
 * from the panel's reply. getAnnouncements returns null until the first setAnnouncements call, so
 * readers have to handle null.
 */
package com.galvalio.smart405.sbpfunction.singletonpushnotification;

import com.galvalio.smart405.sbpfunction.pushnotificationpojo.getAnnouncementsFirebasePojo;

import java.util.List;

/**
 * The panel's SBP announcements, held for the app's life.
 */
public class AnnouncementsSBPSingleton {
    private static final AnnouncementsSBPSingleton instance = new AnnouncementsSBPSingleton();
    private List<getAnnouncementsFirebasePojo> announcements;

    public static AnnouncementsSBPSingleton getInstance() {
        return instance;
    }

    public List<getAnnouncementsFirebasePojo> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<getAnnouncementsFirebasePojo> announcements) {
        this.announcements = announcements;
    }
}
