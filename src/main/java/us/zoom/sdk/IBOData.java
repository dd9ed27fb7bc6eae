/*
 * Breakout-room data helper type with no methods, which BODataHelperImpl implements over an engine
 * handle.
 */
package us.zoom.sdk;

public interface IBOData {
}
