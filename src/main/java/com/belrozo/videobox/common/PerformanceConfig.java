/*
 * Holds shared delay, timeout, sample-count and thread-pool values as static fields, plus two rank
 * scales that initRankedValues sets from the device model rank reported by ZmDeviceUtils. Until
 * that method runs, the scales keep their defaults of 50 and 100; after it runs once, later calls
 * return at once.
 */
package com.belrozo.videobox.common;

import us.zoom.androidlib.util.DeviceModelRank;
import us.zoom.androidlib.utils.ZmDeviceUtils;

public final class PerformanceConfig {
    public static final int delayHalfSecondMs = 500;
    public static final long delayOneSecondMs = 1000;
    public static final int delayFiveSecondsMs = 5000;

    public static int delayShortMs = 1000;
    public static int delayTenSecondsMs = 10000;
    public static int delayThreeHundredMs = 300;
    public static int delayRetryMs = 300;
    public static int delayThreeSecondsMs = 3000;
    public static int delayTwoSecondsMs = 2000;

    public static int sampleCountSmall = 100;
    public static int sampleCountMedium = 200;

    public static final long timeoutShortMs = 300; //ms
    public static final long timeoutLongMs = 600; // ms

    public static final int threadPoolSize = 8;

    private static final int DEFAULT_RANK_SCALE_FIRST = 50;
    private static final int DEFAULT_RANK_SCALE_SECOND = 100;

    public static int rankScaleFirst = DEFAULT_RANK_SCALE_FIRST;
    public static int rankScaleSecond = DEFAULT_RANK_SCALE_SECOND;

    private static boolean rankInitialized = false;
    public static void initRankedValues() {
        if (rankInitialized) {
            return;
        }

        DeviceModelRank rank = ZmDeviceUtils.getDeviceModelRank();
        // High rank doubles both scales, giving 100 and 200.
        if (rank == DeviceModelRank.High) {
            rankScaleFirst = 2 * DEFAULT_RANK_SCALE_FIRST;
            rankScaleSecond = 2 * DEFAULT_RANK_SCALE_SECOND;
        } else if (rank == DeviceModelRank.Medium) {
            // Medium rank scales by 1.5 in integer math: 3 * 50 / 2 = 75 and 3 * 100 / 2 = 150.
            rankScaleFirst =( 3 * DEFAULT_RANK_SCALE_FIRST) / 2;
            rankScaleSecond = (3 * DEFAULT_RANK_SCALE_SECOND) / 2;
        } else {
            rankScaleFirst = DEFAULT_RANK_SCALE_FIRST;
            rankScaleSecond = DEFAULT_RANK_SCALE_SECOND;
        }

        rankInitialized = true;
    }
}
