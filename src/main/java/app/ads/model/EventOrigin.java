/*
 * Two-value tag for where an event comes from: EVENT or USER_GEN.
 */
package app.ads.model;

public enum EventOrigin {
    EVENT,
    USER_GEN;
}
