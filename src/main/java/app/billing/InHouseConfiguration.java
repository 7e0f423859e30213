package app.billing;

/**
 * Whether in-house purchases are on.
 */
public interface InHouseConfiguration {
    boolean isEnabled();
}
