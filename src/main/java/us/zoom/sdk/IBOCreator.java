/*
 * Breakout-room creator helper type with no methods, which BOCreatorHelperImpl implements over an
 * engine handle.
 */
package us.zoom.sdk;

public interface IBOCreator {
}
