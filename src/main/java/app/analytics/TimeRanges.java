package app.analytics;

/**
 * Groups a duration into a coarse range label, so events can be counted per range.
 */
public final class TimeRanges {
    private static final long[] BOUNDS = {1_000L, 3_000L, 10_000L, 30_000L, 60_000L, 300_000L, 1_800_000L};
    private static final String[] LABELS = {"0-1s", "1-3s", "3-10s", "10-30s", "30-60s", "1-5m", "5-30m"};

    /**
     * Each range holds its lower bound and not its upper one. Example: 3000 ms gives "3-10s";
     * 30 minutes or more give "30m+".
     */
    public static String rangeOf(long millis) {
        for (int i = 0; i < BOUNDS.length; i++) {
            if (millis < BOUNDS[i]) {
                return LABELS[i];
            }
        }
        return "30m+";
    }

    private TimeRanges() {
    }
}
