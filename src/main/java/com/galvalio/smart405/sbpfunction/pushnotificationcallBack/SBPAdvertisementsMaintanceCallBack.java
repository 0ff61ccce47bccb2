/*
 * Holds the maintenance reply's five string fields behind getters. No constructor or setter
 * assigns them, so they stay null unless filled reflectively.
 */
package com.galvalio.smart405.sbpfunction.pushnotificationcallBack;

/**
 * The panel's maintenance reply.
 */
public class SBPAdvertisementsMaintanceCallBack {
    private String status;
    private String data;
    private String mode;
    private String title;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public String getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
