/*
 * Outcomes that ConsentManager and ConsentStatusCheck report through the flow listener's
 * onConsentResult.
 */
package consent;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConsentResult {
  ALREADY_REQUESTED,
  TIMEOUT,
  NOT_REQUIRED,
  FAILED_TO_LOAD,
  FAILED_TO_SHOW,
  CONSENT_GRANTED,
  CONSENT_DENIED,
  ALREADY_OBTAINED;

  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
