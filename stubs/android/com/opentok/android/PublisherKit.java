/*
 * Stand-in for the OpenTok publisher: the own camera and microphone stream. Its view is a plain
 * View; the audio and video switches are kept as flags.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private PublisherListener listener;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    Stream stream;

    protected PublisherKit(Context context) {
        view = new View(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    /**
     * Reports an error to the publisher listener, as a failing camera or network would.
     */
    public void raiseError(OpentokError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    void streamCreated(Stream created) {
        stream = created;
        if (listener != null) {
            listener.onStreamCreated(this, created);
        }
    }

    void streamDestroyed() {
        Stream destroyed = stream;
        stream = null;
        if (listener != null && destroyed != null) {
            listener.onStreamDestroyed(this, destroyed);
        }
    }
}
