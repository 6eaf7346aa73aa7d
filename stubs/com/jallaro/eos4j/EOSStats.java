package com.jallaro.eos4j;

/**
 * Stand-in for the EOS stats binding of the outside eos4j library, which is not served under
 * this Java package. It only declares the types that EOSStatsNative names; nothing calls them.
 */
public class EOSStats {
	public static class IngestStatOptions {
	}

	public interface OnIngestStatCompleteCallback {
	}

	public static class QueryStatsOptions {
	}

	public interface OnQueryStatsCompleteCallback {
	}

	public static class Stat {
	}

	public static class CopyStatByNameOptions {
	}

	public static class CopyStatByIndexOptions {
	}
}
