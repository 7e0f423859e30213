package app.billing;

/**
 * Holds two process-wide strings; each setter replaces the previous value.
 */
public abstract class StoreStrings {

  public static void setPrimaryValue(String str) {
    primaryValue = str;
  }

  public static void setSecondaryValue(String str) {
    secondaryValue = str;
  }

  private static String secondaryValue;
  private static String primaryValue;
}
