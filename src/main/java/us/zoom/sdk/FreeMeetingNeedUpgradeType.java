/*
 * The two ways a free meeting's need to upgrade is raised: by admin or by gift URL.
 */
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType {
    BY_ADMIN,
    BY_GIFTURL
}
