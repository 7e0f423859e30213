/*
 * Builds analytics Event objects for the consent flow from one shared INSTANCE, and ConsentManager
 * and ConsentStatusCheck pass them to EventLogger. Most events carry a "type" parameter holding
 * the repeat count as a decimal string. The load and status-update events add a "timeRange" label
 * from TimeRanges. The show event adds a placement and the privacy error event adds the error
 * text.
 */
package consent;

import app.analytics.Event;
import app.analytics.EventParameter;
import app.analytics.TimeRanges;

public final class ConsentEvents {
  public static final ConsentEvents INSTANCE = new ConsentEvents();

  public final Event consentFormResultEvent(boolean agreed, int repeatCount) {
    // agreed picks one of two event names rather than being sent as a parameter.
    final String name = agreed ? "GoogleConsentFormAgreed" : "GoogleConsentFormDisagreed";
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event(name, eventParam);
  }

  public final Event formLoadEvent(long duration, int repeatCount) {
    // The raw duration is not sent, only the range label that TimeRanges.rangeOf returns for it.
    final EventParameter eventParam = EventParameter.stringParam("timeRange", TimeRanges.rangeOf(duration));
    final EventParameter typeParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentFormLoad", eventParam, typeParam);
  }

  public final Event formErrorEvent(int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentFormError", eventParam);
  }

  public final Event formRequestEvent(int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentFormRequest", eventParam);
  }

  /**
   * placement is the "before" or "after" label that ConsentManager.showForm passes in.
   */
  public final Event formShowEvent(String placement, int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("placement", placement);
    final EventParameter typeParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentFormShow", eventParam, typeParam);
  }

  public final Event formErrorShowEvent(int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentFormErrorShow", eventParam);
  }

  /**
   * Unlike the other events, this one carries the error text and no repeat count.
   */
  public final Event privacyFormErrorShowEvent(String error) {
    final EventParameter eventParam = EventParameter.stringParam("error", error);
    return new Event("GooglePrivacyFormErrorShow", eventParam);
  }

  public final Event consentRequestEvent(int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentRequest", eventParam);
  }

  public final Event consentStatusErrorEvent(int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentStatusError", eventParam);
  }

  public final Event consentStatusUpdateEvent(long duration, int repeatCount) {
    final EventParameter eventParam = EventParameter.stringParam("timeRange", TimeRanges.rangeOf(duration));
    final EventParameter typeParam = EventParameter.stringParam("type", String.valueOf(repeatCount));
    return new Event("GoogleConsentStatusUpdate", eventParam, typeParam);
  }

  /**
   * Private, so INSTANCE is the only instance.
   */
  private ConsentEvents() {
  }
}
