/*
 * Stand-in for the OpenTok video service session. Sessions built with the same API key and
 * sessionId share one in-memory room: connecting joins it, publishing offers the own stream to
 * the others and disconnecting drops it again. The connect result arrives on the main thread like
 * a network answer; the other callbacks run at once on the calling thread.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onError(Session session, OpentokError error);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);
    }

    /**
     * The context would reach the real service; a session belongs to the project of its API key.
     */
    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }

    /**
     * Sessions meet only within this process, through this map; in the real SDK they meet through
     * the OpenTok service, across devices.
     */
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();

    private final String room;
    private final String sessionId;
    private SessionListener listener;
    private boolean connecting;
    private boolean connected;
    private PublisherKit publisher;

    protected Session(String apiKey, String sessionId) {
        this.room = apiKey + "/" + sessionId;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Here any non-blank token joins the room; the real SDK sends the token to the OpenTok
     * service, which can reject it for the session or API key.
     */
    public void connect(String token) {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> join(token));
    }

    private void join(String token) {
        if (!connecting) {
            return;
        }
        connecting = false;
        if (token == null || token.trim().isEmpty()) {
            raiseError(new OpentokError(OpentokError.ErrorDomain.SessionErrorDomain,
                    OpentokError.ErrorCode.AuthorizationFailure, "No token given for session " + sessionId));
            return;
        }
        List<Session> others;
        synchronized (ROOMS) {
            List<Session> members = ROOMS.computeIfAbsent(room, id -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        connected = true;
        if (listener != null) {
            listener.onConnected(this);
        }
        for (Session other : others) {
            Stream stream = other.publisher != null ? other.publisher.stream : null;
            if (connected && stream != null && listener != null) {
                listener.onStreamReceived(this, stream);
            }
        }
    }

    public void publish(PublisherKit publisherKit) {
        if (!connected) {
            publisherKit.raiseError(new OpentokError(OpentokError.ErrorDomain.PublisherErrorDomain,
                    OpentokError.ErrorCode.PublisherUnableToPublish, "Session " + sessionId + " is not connected"));
            return;
        }
        publisher = publisherKit;
        publisherKit.streamCreated(new Stream(UUID.randomUUID().toString()));
        for (Session other : othersInRoom()) {
            if (other.listener != null) {
                other.listener.onStreamReceived(other, publisherKit.stream);
            }
        }
    }

    public void subscribe(SubscriberKit subscriberKit) {
        if (!connected) {
            subscriberKit.raiseError(new OpentokError(OpentokError.ErrorDomain.SubscriberErrorDomain,
                    OpentokError.ErrorCode.SubscriberInternalError, "Session " + sessionId + " is not connected"));
            return;
        }
        subscriberKit.connected();
    }

    /**
     * Pausing only stops drawing video; this stand-in draws none, so it has nothing to do.
     */
    public void onPause() {
    }

    public void disconnect() {
        connecting = false;
        if (!connected) {
            return;
        }
        List<Session> others = othersInRoom();
        synchronized (ROOMS) {
            List<Session> members = ROOMS.get(room);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(room);
            }
        }
        connected = false;
        if (publisher != null) {
            PublisherKit ownPublisher = publisher;
            Stream stream = ownPublisher.stream;
            publisher = null;
            ownPublisher.streamDestroyed();
            for (Session other : others) {
                if (other.listener != null) {
                    other.listener.onStreamDropped(other, stream);
                }
            }
        }
        if (listener != null) {
            listener.onDisconnected(this);
        }
    }

    /**
     * Reports an error to the session listener, as a failing network would.
     */
    public void raiseError(OpentokError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    private List<Session> othersInRoom() {
        synchronized (ROOMS) {
            List<Session> others = new ArrayList<>(ROOMS.getOrDefault(room, List.of()));
            others.remove(this);
            return others;
        }
    }
}
