package com.galvalio.smart405.model;

/**
 * A stream of the account's or the playlist's list, as the server sends it and the DB keeps it.
 */
public class LiveStreamsDBModel {
    public String stream_id;
    public String name;
    public String stream_type;

    public LiveStreamsDBModel(String streamId, String name, String streamType) {
        this.stream_id = streamId;
        this.name = name;
        this.stream_type = streamType;
    }

    public String getStreamId() {
        return stream_id;
    }
}
