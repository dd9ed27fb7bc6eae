/*
 * Names the two groups a chat may address: everyone, or panelists only.
 */
package us.zoom.sdk;

public enum MobileRTCChatGroup {
    MobileRTCChatGroup_All,
    MobileRTCChatGroup_Panelists
}
