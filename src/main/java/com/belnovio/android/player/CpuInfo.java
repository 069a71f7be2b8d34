/*
 * Reads the cpuinfo file once, in the constructor, line by line. Each line is split at its first
 * colon, and the trimmed values of three keys are kept. The getters return those stored strings,
 * and the feature checks split the stored Features value on whitespace. Nothing is reread after
 * construction. A read error stops the scan and leaves every field not yet found at "".
 */
package com.belnovio.android.player;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads /proc/cpuinfo once. Each getter gives the value after the colon of its line ("Processor",
 * "Features", "CPU architecture"), or "" when the line is missing.
 */
public final class CpuInfo {
    private String processor = "";
    private String features = "";
    private String architecture = "";

    public CpuInfo() {
        // The reader is null until the file opens, so finally closes only a reader that exists; a
        // missing file throws FileNotFoundException from the FileReader constructor, and all three
        // fields stay "".
        BufferedReader reader = null;
        try {
            // the property "cpuinfo" may name another file, for runs on a machine whose CPU is not the device's
            reader = new BufferedReader(new FileReader(System.getProperty("cpuinfo", "/proc/cpuinfo")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first colon splits the line, so a value that itself contains colons is
                // kept whole; lines without a colon, such as the blank separators between cores,
                // are skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                // The key must match exactly after trimming, so "Processor\t: x" matches but a
                // lowercase "processor" line does not.
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Only the first line of each kind counts; multi-core listings repeat them.
                if (key.equals("Processor") && processor.length() == 0) {
                    processor = value;
                } else if (key.equals("Features") && features.length() == 0) {
                    features = value;
                } else if (key.equals("CPU architecture") && architecture.length() == 0) {
                    architecture = value;
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public final String getProcessor() {
        return processor;
    }

    public final String getFeatures() {
        return features;
    }

    public final String getArchitecture() {
        return architecture;
    }

    public final boolean supportsNeon() {
        return hasFeature("neon");
    }

    public final boolean supportsVfpv3() {
        return hasFeature("vfpv3");
    }

    public final boolean supportsVfp() {
        return hasFeature("vfp");
    }

    private boolean hasFeature(String name) {
        // Matches whole words only: with features "half thumb vfp vfpv3 neon", the check for "vfp"
        // matches the token vfp and would not match on vfpv3 alone. Empty features split into one
        // empty token, so every check is false.
        for (String feature : features.split("\\s+")) {
            if (feature.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
