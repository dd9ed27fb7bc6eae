/*
 * Places video units inside a video view: the local preview, the active speaker, attendee units
 * keyed by user id, and one share unit. Each is added with a render info that gives its place in
 * percent of the view, then updated or removed.
 */
package us.zoom.sdk;

public interface MobileRTCVideoViewManager {
    boolean addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo info);
    void updatePreviewVideoUnit(MobileRTCVideoUnitRenderInfo info);
    void removePreviewVideoUnit();
    boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo info);
    void updateActiveVideoUnit(MobileRTCVideoUnitRenderInfo info);
    void removeActiveVideoUnit();
    /**
     * Attendee units are kept per userId, so update and remove must pass the same id that was
     * added.
     */
    boolean addAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo info);
    void updateAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo info);
    void removeAttendeeVideoUnit(long userId);
    void removeAllAttendeeVideoUnit();
    /**
     * The share unit takes a plain MobileRTCRenderInfo, so it has no border, name or background
     * settings.
     */
    boolean addShareVideoUnit(long userId, MobileRTCRenderInfo info);
    void updateShareVideoUnit(MobileRTCRenderInfo info);
    void removeShareVideoUnit();
    void removeAllVideoUnits();
    /**
     * These four convert between view coordinates and shared-content coordinates, one axis and one
     * direction each.
     */
    float viewToShareContentX(float x);
    float viewToShareContentY(float y);
    float shareContentToViewX(float contentX);
    float shareContentToViewY(float contentY);
    void addListener(ICustomizedVideoSink listener);
    void removeListener(ICustomizedVideoSink listener);
}
