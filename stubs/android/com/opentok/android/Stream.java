/*
 * Stand-in for an OpenTok stream: one published audio and video stream, known by its id.
 */
package com.opentok.android;

public class Stream {

    private final String streamId;

    Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
