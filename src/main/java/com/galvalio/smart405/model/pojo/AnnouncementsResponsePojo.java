package com.galvalio.smart405.model.pojo;

/**
 * An announcement of the panel.
 */
public class AnnouncementsResponsePojo {
    public String title;
    public String message;
}
