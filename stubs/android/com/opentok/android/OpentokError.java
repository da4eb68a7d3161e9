/*
 * Stand-in for the OpenTok error: where it happened, what kind of error and a message.
 */
package com.opentok.android;

public class OpentokError {

    public enum ErrorDomain {
        SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain
    }

    /**
     * This stub defines only four codes with small numbers; the real SDK's ErrorCode lists many
     * more.
     */
    public enum ErrorCode {
        AuthorizationFailure(1),
        SessionDisconnected(3),
        PublisherUnableToPublish(4),
        SubscriberInternalError(5);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    private final ErrorDomain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(ErrorDomain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorDomain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
