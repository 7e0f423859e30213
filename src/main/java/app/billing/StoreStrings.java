/*
 * Holds two process-wide strings that callers set through static setters; nothing here reads them
 * back.
 */
package app.billing;

public abstract class StoreStrings {

  public static void setPrimaryValue(String value) {
    primaryValue = value;
  }

  public static void setSecondaryValue(String value) {
    secondaryValue = value;
  }

  private static String secondaryValue;
  private static String primaryValue;
}
