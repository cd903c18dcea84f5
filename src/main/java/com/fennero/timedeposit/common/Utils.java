/*
 * Reads device-wide traffic counters from TrafficStats and converts them to kilobytes by integer
 * division, e.g. 3000 bytes gives 2. An unsupported counter (-1) is reported as 0.
 */
package com.fennero.timedeposit.common;

import android.net.TrafficStats;

public class Utils {

    public static long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes() == -1 ? 0 : TrafficStats.getTotalRxBytes() / 1024;
    }

    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes() == -1 ? 0 : TrafficStats.getTotalTxBytes() / 1024;
    }

    public static long getMobileRxBytes() {
        return TrafficStats.getMobileRxBytes() == -1 ? 0 : TrafficStats.getMobileRxBytes() / 1024;
    }

}
