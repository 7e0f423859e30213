/*
 * Runs when a consent-info update succeeds: it logs the status-update duration and repeat count,
 * then chooses the next step from the consent status.
 */
package consent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.time.TimeSource;

import logging.EventLogger;

final class ConsentStatusCheck extends Lambda implements Function0 {
  final long startMillis;

  final ConsentManager manager;

  @Override
  public Object invoke() {
    checkStatus();
    return Unit.INSTANCE;
  }

  public final void checkStatus() {
    EventLogger.logEvent(ConsentEvents.INSTANCE.consentStatusUpdateEvent(
            TimeSource.Monotonic.ValueTimeMark.q(this.startMillis), ConsentManager.getShowPolicy(this.manager).getRepeatCount()));
    // Consent status 3 is "obtained", 2 is "required".
    if (ConsentManager.getConsentInformation(this.manager).getConsentStatus() == 3) {
      if (!ConsentManager.isTimedOut(this.manager)) {
        // When consent was obtained but not granted, a new form loads only if the subclass allows
        // repeats and the show policy says a showing is due; otherwise ALREADY_OBTAINED is
        // reported.
        if (!ConsentManager.Companion.hasConsent() && this.manager.canShowRepeat() && ConsentManager.getShowPolicy(this.manager).shouldShow()) {
          ConsentManager.prepareForm(this.manager);
        } else {
          ConsentManager.getFlowListener(this.manager).onConsentResult(ConsentResult.ALREADY_OBTAINED);
        }
      }
    } else if (ConsentManager.getConsentInformation(this.manager).getConsentStatus() == 2) {
      // The required status loads the form even after a timeout, and the form callbacks then
      // decide whether to show it at once.
      ConsentManager.prepareForm(this.manager);
    } else if (!ConsentManager.isTimedOut(this.manager)) {
      // Any other status cancels the pending timeout and reports NOT_REQUIRED.
      ConsentManager.getHandler(this.manager).removeCallbacksAndMessages(null);
      ConsentManager.getFlowListener(this.manager).onConsentResult(ConsentResult.NOT_REQUIRED);
    }
  }

  ConsentStatusCheck(long startMillis, ConsentManager manager) {
    super(0);
    this.startMillis = startMillis;
    this.manager = manager;
  }
}
