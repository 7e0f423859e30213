/*
 * Receives notifyListener's outcome: stored consent state through onResult, or onError.
 */
package consent;

public interface ConsentListener {
  void onResult(boolean hasConsent);

  void onError();
}
