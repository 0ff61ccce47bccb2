package com.galvalio.smart405.model;

/**
 * A favourite, kept by its stream id.
 */
public class FavouriteDBModel {
    private final int streamId;

    public FavouriteDBModel(int streamId) {
        this.streamId = streamId;
    }

    public int getStreamId() {
        return streamId;
    }
}
