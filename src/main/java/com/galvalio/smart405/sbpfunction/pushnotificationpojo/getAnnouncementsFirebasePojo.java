package com.galvalio.smart405.sbpfunction.pushnotificationpojo;

import com.galvalio.smart405.model.pojo.AnnouncementsResponsePojo;

/**
 * An announcement of the panel's SBP list: the same title and message.
 */
public class getAnnouncementsFirebasePojo extends AnnouncementsResponsePojo {
}
