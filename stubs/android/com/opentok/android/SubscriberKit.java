/*
 * Stand-in for the OpenTok subscriber: shows one remote stream in a plain View.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final Stream stream;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private SubscriberListener listener;

    protected SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        view = new View(context);
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public Stream getStream() {
        return stream;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return view;
    }

    /**
     * Reports an error to the subscriber listener, as a failing network would.
     */
    public void raiseError(OpentokError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    void connected() {
        if (listener != null) {
            listener.onConnected(this);
        }
    }
}
