// Stand-in for the maker's UI library (us.zoom.androidlib): how capable the device is, used to
// scale work to the hardware.
package us.zoom.androidlib.util;

public enum DeviceModelRank {
    Low,
    Medium,
    High
}
