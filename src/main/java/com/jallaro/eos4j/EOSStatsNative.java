/*
 * Native bindings for stats calls, each taking a jniMemoryAddress handle first. ingestStat and
 * queryStats report completion through their callback argument, while the count and copy calls
 * return their result directly.
 */
package com.jallaro.eos4j;

class EOSStatsNative {
    static native void ingestStat(
            long jniMemoryAddress,
            EOSStats.IngestStatOptions options,
            EOSStats.OnIngestStatCompleteCallback callback
    );

    static native void queryStats(
            long jniMemoryAddress,
            EOSStats.QueryStatsOptions options,
            EOSStats.OnQueryStatsCompleteCallback callback
    );

    /**
     * Unlike the other calls, options here is passed as a raw long, not an options object.
     */
    static native int getStatsCount(
            long jniMemoryAddress,
            long options
    );

    /**
     * Raises EOSException on failure instead of returning a Stat.
     */
    static native EOSStats.Stat copyStatByName(
            long jniMemoryAddress,
            EOSStats.CopyStatByNameOptions options
    ) throws EOSException;

    static native EOSStats.Stat copyStatByIndex(
            long jniMemoryAddress,
            EOSStats.CopyStatByIndexOptions options
    ) throws EOSException;

    static native void releaseStat(
            long jniMemoryAddress
    );
}
