/*
 * Breakout-room admin helper type with no methods, handed over in rights notifications.
 */
package us.zoom.sdk;

public interface IBOAdmin {
}
