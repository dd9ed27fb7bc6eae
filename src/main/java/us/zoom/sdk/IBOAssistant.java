/*
 * Breakout-room assistant helper whose only operation leaves the breakout room and returns a
 * boolean.
 */
package us.zoom.sdk;

public interface IBOAssistant {
    boolean leaveBO();
}
