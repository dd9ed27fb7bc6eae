// Stand-in for the maker's UI library (us.zoom.androidlib): CPU facts from /sys and a device class built on them.
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import us.zoom.androidlib.util.DeviceModelRank;

public class ZmDeviceUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu";
    private static final Pattern CPU_NAME = Pattern.compile("cpu[0-9]+");
    /** Frequency files by kind: 0 current, 1 lowest, 2 highest. */
    private static final String[] FREQ_FILES = {"scaling_cur_freq", "cpuinfo_min_freq", "cpuinfo_max_freq"};

    /** The number of CPU cores. */
    public static int getCPUKernalNumbers() {
        File[] cpus = new File(CPU_DIR).listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                if (CPU_NAME.matcher(cpu.getName()).matches()) {
                    count++;
                }
            }
        }
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * A core's frequency in kHz, of the kind asked for (0 current, 1 lowest, 2 highest); 0 when
     * the system does not tell.
     */
    public static int getCPUKernelFrequency(int cpuIndex, int kind) {
        if (kind < 0 || kind >= FREQ_FILES.length || cpuIndex < 0) {
            return 0;
        }
        String value = readLine(CPU_DIR + "/cpu" + cpuIndex + "/cpufreq/" + FREQ_FILES[kind]);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * How capable the device is: High with eight or more cores of which one reaches 2 GHz, Medium
     * with four or more cores reaching 1.4 GHz (or of unknown speed), Low otherwise.
     */
    @NonNull
    public static DeviceModelRank getDeviceModelRank() {
        int cores = getCPUKernalNumbers();
        int maxFreq = 0;
        for (int i = 0; i < cores; i++) {
            maxFreq = Math.max(maxFreq, getCPUKernelFrequency(i, 2));
        }
        if (cores >= 8 && maxFreq >= 2000000) {
            return DeviceModelRank.High;
        }
        if (cores >= 4 && (maxFreq == 0 || maxFreq >= 1400000)) {
            return DeviceModelRank.Medium;
        }
        return DeviceModelRank.Low;
    }

    @Nullable
    private static String readLine(@NonNull String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
