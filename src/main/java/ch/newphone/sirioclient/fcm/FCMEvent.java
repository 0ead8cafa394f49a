/*
 * Lists FCM events; its single constant marks that a token was received.
 */
package ch.newphone.sirioclient.fcm;

public enum FCMEvent {
    FCM_TOKEN_RECEIVED,
}
