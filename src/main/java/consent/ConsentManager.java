/*
 * Runs the User Messaging Platform consent flow for one activity and reports outcomes through a
 * ConsentFlowListener. requestConsent starts a consent-info update with a 3-second timeout. On
 * success, ConsentStatusCheck either reports a result or calls prepareForm, whose FormLoadCallback
 * stores the form and shows it, and onFormDismissed records the choice. Failures register a
 * network callback that retries the update. Lifecycle start shows a form that arrived late, and
 * lifecycle stop cancels pending handler work and the network callback. The timedOut flag decides
 * whether late results still reach the listener.
 */
package consent;


import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.time.TimeSource;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import com.zenrolio.androidx.lifecycle.Lifecycle;
import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.UnwantedStartActivityDetector;
import com.zenrolio.foundation.android.WhitelistFilter;
import com.zenrolio.foundation.android.debug.DebugMenu;

import logging.EventLogger;

import preferences.PreferenceSettings;

import app.core.MainThreads;

import java.util.Collection;
import java.util.List;

public class ConsentManager {
  public static final Companion Companion = new Companion();
  private final Activity activity;
  /**
   * Set by FormLoadCallback and cleared on dismissal, so the start observer never shows the same
   * form twice.
   */
  private ConsentForm consentForm;
  private final ConsentInformation consentInformation;
  private final Handler handler;
  private final ConsentFlowListener flowListener;
  private final ConnectivityManager.NetworkCallback networkCallback;
  /**
   * Tracks whether networkCallback is registered, so unregistering twice, or without registering
   * first, does nothing.
   */
  private boolean registered;
  /**
   * Incremented on each network-available event and never reset, so the limit counts across every
   * failure of this manager.
   */
  private int retryCount;
  /**
   * Set when each consent-info request starts, and FormLoadCallback derives the logged form load
   * duration from it.
   */
  private TimeSource.Monotonic.ValueTimeMark startTime;
  // When set, late results of the running request are no longer reported to the flow listener.
  private boolean timedOut;
  private final ConsentShowPolicy showPolicy;

  /**
   * Makes requestConsent one-shot for this instance.
   */
  private boolean requested;

  /**
   * Static, so once any manager's form is dismissed without error, every manager in the process
   * skips stored forms on start and short-cuts showForm when consent exists.
   */
  private static boolean formShown;

  /**
   * Destinations that the whitelist filter below matches VIEW links against.
   */
  private static final List<String> partnerUrls = CollectionsKt.listOf(new String[]{
      "https://policies.google.com",
      "https://www.facebook.com",
      "https://advertising.amazon.com",
      "https://amazon.co.uk",
      "https://www.amazon.co.uk",
      "https://www.applovin.com",
      "https://developers.is.com/ironsource-mobile",
      "https://unity.com",
      "https://www.inmobi.com",
      "https://www.digitalturbine.com",
      "https://www.smaato.com",
      "https://vungle.com",
      "https://www.pangleglobal.com",
      "https://www.magnite.com",
      "https://www.mobfox.com",
      "https://www.mintegral.com",
      "https://triplelift.com",
      "https://pubnative.net",
      "https://pubmatic.com",
      "https://www.openx.com",
      "https://www.criteo.com",
      "https://business.safety.google",
      "https://www.verizon.com",
      "https://www.mopub.com",
      "https://gdpr.eu",
      "https://unity3d.com",
      "https://liftoff.io",
      "https://partner.oceanengine.com",
      "https://developers.ironsrc.com",
      "https://www.developer.example",
      "http://privacy.app-one.example",
      "http://privacy.app-two.example",
      "https://partner.example",
      "https://app.box.com",
      "https://www.partner.example"});

  /**
   * When set, the next lifecycle start that has a form waiting skips showing it, and that start
   * clears the flag.
   */
  private boolean suppressed;

  static {
    // Lets the consent form open partner policy links without being flagged as an unwanted activity start.
    final WhitelistFilter googleUrlWhitelistFilter = new WhitelistFilter() {
      @Override
      public boolean accepts(Intent intent) {
        // Only VIEW intents carrying data can be accepted.
        if (Intrinsics.areEqual(intent.getAction(), Intent.ACTION_VIEW) && intent.getData() != null) {
          final String value = String.valueOf(intent.getData());
          final Iterable<String> urls = partnerUrls;
          if (urls instanceof Collection) {
            final Collection<?> collection = (Collection<?>) urls;
            if (collection.isEmpty()) {
              return false;
            }
          }
          // Accepts as soon as one partner entry passes the string check against the link text.
          for (String element : urls) {
            if (StringsKt.s(value, element, false, 2, null)) {
              return true;
            }
          }
          return false;
        }
        return false;
      }
    };

    // Runs once per process, when this class is first initialised.
    UnwantedStartActivityDetector.getInstance().addWhitelistFilter(googleUrlWhitelistFilter);
  }

  public ConsentManager(Activity activity, androidx.lifecycle.Lifecycle lifecycle, ConsentFlowListener flowListener) {
    this.activity = activity;
    this.flowListener = flowListener;
    final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(ApplicationDelegateBase.getInstance());
    this.consentInformation = consentInformation;
    // Timeout and retry work is posted here, so it runs on the main looper and
    // removeCallbacksAndMessages(null) can cancel all of it together.
    this.handler = new Handler(MainThreads.mainLooper);
    // Mask 3 makes ConsentShowPolicy supply its default settings stores for both arguments.
    showPolicy = new ConsentShowPolicy(null, null, 3, null);
    Lifecycle.onStart(lifecycle, new LifecycleStartObserver());
    Lifecycle.onStop(lifecycle, new LifecycleStopObserver());
    // Retries the consent request (at most 3 times) once a network becomes available.
    this.networkCallback = new ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(Network network) {
        final ConsentManager consentManager = ConsentManager.this;
        // onAvailable arrives on a connectivity thread, so posting moves the retry and its field
        // updates onto the handler's looper.
        handler.post(() -> handleNetworkAvailable(consentManager));
      }

      private void handleNetworkAvailable(ConsentManager consentManager) {
        // Unregistering first means one network event causes at most one retry, and a retry that
        // fails registers the callback again.
        consentManager.unregisterNetworkListener();
        consentManager.retryCount++;
        // Example: when the third retry fails and a network appears again, retryCount becomes 4,
        // no request is made and the callback stays unregistered.
        if (consentManager.retryCount <= 3) {
          // Retries run without a timeout, so their form is only stored and later shown by the
          // start observer.
          consentManager.requestConsentInfo(false);
        }
      }
    };
  }

  // Subclasses return true to show the form again to users who did not consent.
  public boolean canShowRepeat() {
    return false;
  }

  public final void setSuppressed(boolean value) {
    suppressed = value;
  }

  public ConsentManager(ComponentActivity activity, ConsentFlowListener listener) {
    this(activity, activity.getLifecycle(), listener);
  }

  /**
   * Only the first call starts a request, and later calls just report ALREADY_REQUESTED.
   */
  public final void requestConsent() {
    if (this.requested) {
      this.flowListener.onConsentResult(ConsentResult.ALREADY_REQUESTED);
    } else {
      this.requested = true;
      requestConsentInfo(true);
    }
  }

  /**
   * Reads the privacy-options requirement status, which is separate from the consent status that
   * ConsentStatusCheck branches on.
   */
  public final boolean isConsentRequired() {
    return this.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
  }

  /**
   * withTimeout is true for the first request from requestConsent and false for network retries.
   */
  private final void requestConsentInfo(boolean withTimeout) {
    final TimeSource.Monotonic monotonic = TimeSource.Monotonic.INSTANCE;
    startTime = TimeSource.Monotonic.ValueTimeMark.k(monotonic.a());
    if (withTimeout) {
      // If no result cancels this within 3000 ms, the flow is marked timed out and TIMEOUT is
      // reported, and later results then skip the listener.
      this.handler.postDelayed(new Runnable() {
        @Override
        public final void run() {
          timedOut = true;
          flowListener.onConsentResult(ConsentResult.TIMEOUT);
        }
      }, 3000L);
    } else {
      // Without a timeout the flow counts as timed out at once, so the callbacks of a retry don't
      // report to the listener themselves.
      this.timedOut = true;
    }

    // The repeat count from ConsentShowPolicy tags every consent event, so repeat showings can be
    // told apart.
    EventLogger.logEvent(ConsentEvents.INSTANCE.consentRequestEvent(showPolicy.getRepeatCount()));
    // A separate start mark for the status-update duration that ConsentStatusCheck logs.
    final long requestStartTime = monotonic.a();
    requestConsentUpdate(consentInformation, this.activity, buildRequestParams(), new ConsentStatusCheck(requestStartTime, this),
        new Function1() {
          @Override
          public Object invoke(Object obj) {
            handle((FormError) obj);
            return Unit.INSTANCE;
          }

          public final void handle(FormError it) {
            EventLogger.logEvent(ConsentEvents.INSTANCE.consentStatusErrorEvent(showPolicy.getRepeatCount()));
            if (!isTimedOut(ConsentManager.this)) {
              // Cancels the pending TIMEOUT so it cannot follow FAILED_TO_LOAD; this also drops
              // any other post on this handler, such as a queued retry.
              getHandler(ConsentManager.this).removeCallbacksAndMessages(null);
              getFlowListener(ConsentManager.this).onConsentResult(ConsentResult.FAILED_TO_LOAD);
            }
            // Registered even after a timeout, so a later network change can still retry the
            // update.
            registerNetworkListener();
          }
        });
  }

  private final ConsentRequestParameters buildRequestParams() {
    // The debug EEA setup applies only when the debug menu is accessible and its preference is on.
    final boolean consentForEea = DebugMenu.isAccessGranted && new PreferenceSettings().getBoolean("DEBUG_CONSENT_FOR_EEA", false);

    final ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false);
    if (consentForEea) {
      // Registers this device's hash as a test device with a fixed debug geography.
      final ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this.activity)
          .addTestDeviceHashedId(DebugMenu.INSTANCE.getDeviceHash())
          .setDebugGeography(1)
          .build();
      builder.setConsentDebugSettings(debugSettings);
    }

    final ConsentRequestParameters build = builder.build();
    return build;
  }

  private final void registerNetworkListener() {
    final ConnectivityManager connectivityManager = (ConnectivityManager) ContextCompat.getSystemService(this.activity,
        ConnectivityManager.class);
    if (connectivityManager == null) {
      throw new IllegalStateException(("The service " + ConnectivityManager.class.getSimpleName() + " could not be retrieved.").toString());
    }
    // If registration throws, registered stays false and this failure gets no retry.
    try {
      connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), this.networkCallback);
      this.registered = true;
    } catch (Exception ignored) {
    }
  }

  private final void unregisterNetworkListener() {
    if (!this.registered) {
      return;
    }
    // The flag is cleared before the call, so an unregister that fails is not attempted again.
    this.registered = false;
    final ConnectivityManager connectivityManager = (ConnectivityManager) ContextCompat.getSystemService(this.activity,
        ConnectivityManager.class);
    if (connectivityManager == null) {
      throw new IllegalStateException(("The service " + ConnectivityManager.class.getSimpleName() + " could not be retrieved.").toString());
    }
    try {
      connectivityManager.unregisterNetworkCallback(this.networkCallback);
    } catch (Exception ignored) {
    }
  }

  /**
   * Adapts the UMP callbacks to function objects: success runs onSuccess, here a
   * ConsentStatusCheck, and failure passes the FormError to onFailure.
   */
  private final void requestConsentUpdate(ConsentInformation consentInformation, Activity activity, ConsentRequestParameters params, Function0<Unit> onSuccess, Function1<? super FormError, Unit> onFailure) {
    consentInformation.requestConsentInfoUpdate(activity, params, () -> onUpdateSuccess(onSuccess), error -> onUpdateFailed(onFailure, error));
  }

  private static final void onUpdateSuccess(Function0 $onSuccess) {
    $onSuccess.invoke();
  }

  private static final void onUpdateFailed(Function1 $onFailure, FormError error) {
    $onFailure.invoke(error);
  }

  /**
   * Logs a form request and loads the form, and the outcome arrives in FormLoadCallback or
   * FormLoadFailureCallback.
   */
  private final void prepareForm() {
    EventLogger.logEvent(ConsentEvents.INSTANCE.formRequestEvent(this.showPolicy.getRepeatCount()));
    loadForm(this.activity, new FormLoadCallback(), new FormLoadFailureCallback());
  }

  private final void loadForm(Activity activity, Function1<? super ConsentForm, Unit> onSuccess, Function1<? super FormError, Unit> onFailure) {
    UserMessagingPlatform.loadConsentForm(activity, form -> onFormLoaded(onSuccess, form), error -> onFormLoadFailed(onFailure, error));
  }

  private static final void onFormLoaded(Function1 $onSuccess, ConsentForm form) {
    $onSuccess.invoke(form);
  }

  private static final void onFormLoadFailed(Function1 $onFailure, FormError error) {
    $onFailure.invoke(error);
  }

  /**
   * placement is only logged: "before" when shown right after loading, "after" when shown on a
   * lifecycle start.
   */
  private final void showForm(String placement) {
    ConsentForm form = this.consentForm;
    if (form == null) {
      this.flowListener.onConsentResult(ConsentResult.FAILED_TO_SHOW);
      return;
    }
    EventLogger.logEvent(ConsentEvents.INSTANCE.formShowEvent(placement, this.showPolicy.getRepeatCount()));
    // If a form was already dismissed in this process and stored consent exists, nothing is shown
    // and CONSENT_GRANTED is reported.
    if (formShown && Companion.hasConsent()) {
      this.flowListener.onConsentResult(ConsentResult.CONSENT_GRANTED);
      return;
    }
    // Both dismissal and a show error continue in onFormDismissed.
    form.show(this.activity, error -> onFormDismissed(this, error));
  }

  private static final void onFormDismissed(ConsentManager consentManager, FormError error) {
    // Cleared first, so the start observer cannot show this form again whether or not showing
    // failed.
    consentManager.consentForm = null;
    if (error != null) {
      EventLogger.logEvent(ConsentEvents.INSTANCE
          .formErrorShowEvent(consentManager.showPolicy.getRepeatCount()));
      consentManager.flowListener.onConsentResult(ConsentResult.FAILED_TO_SHOW);
      return;
    }
    // Only subclasses that allow repeats advance the repeat count and the showing history that
    // shouldShow reads.
    final boolean canShowRepeat = consentManager.canShowRepeat();
    if (canShowRepeat) {
      consentManager.showPolicy.recordShown();
    }
    formShown = true;
    final boolean hasConsent = Companion.hasConsent();
    // Logs the count as it was before recordShown: with count 1 and repeats allowed it becomes 2
    // and 1 is logged; without repeats it stays 1 and 0 is logged.
    EventLogger.logEvent(ConsentEvents.INSTANCE.consentFormResultEvent(hasConsent, consentManager.showPolicy.getRepeatCount() - 1));
    // The result comes from the stored purpose consents, not from the form callback.
    consentManager.flowListener.onConsentResult(hasConsent ? ConsentResult.CONSENT_GRANTED : ConsentResult.CONSENT_DENIED);
  }

  /**
   * Static and accepts a null listener: an error is logged with its message and goes to onError,
   * otherwise onResult gets the stored consent state.
   */
  public static void notifyListener(ConsentListener listener, FormError error) {
    if (error != null) {
      EventLogger.logEvent(ConsentEvents.INSTANCE.privacyFormErrorShowEvent(error.getMessage()));
      if (listener != null) {
        listener.onError();
      }
    } else if (listener != null) {
      listener.onResult(Companion.hasConsent());
    }
  }

  /**
   * These static accessors let ConsentStatusCheck and the callbacks reach private state.
   */
  public static final ConsentInformation getConsentInformation(ConsentManager manager) {
    return manager.consentInformation;
  }

  public static final ConsentFlowListener getFlowListener(ConsentManager manager) {
    return manager.flowListener;
  }

  public static final Handler getHandler(ConsentManager manager) {
    return manager.handler;
  }

  public static final ConsentShowPolicy getShowPolicy(ConsentManager manager) {
    return manager.showPolicy;
  }

  public static final boolean isTimedOut(ConsentManager manager) {
    return manager.timedOut;
  }

  public static final void prepareForm(ConsentManager manager) {
    manager.prepareForm();
  }

  public final void checkConsentStatus(ConsentListener listener) {
    UserMessagingPlatform.c(this.activity, new ConsentUpdateCallback(listener));
  }

  public final boolean getSuppressed() {
    return this.suppressed;
  }

  /**
   * On each start, shows a form that was loaded but not yet shown, such as one that arrived after
   * the timeout or from a retry.
   */
  private final class LifecycleStartObserver implements Function1 {
    @Override
    public Object invoke(Object obj) {
      handle((LifecycleOwner) obj);
      return Unit.INSTANCE;
    }

    public final void handle(LifecycleOwner it) {
      if (!formShown && consentForm != null) {
        if (!suppressed) {
          showForm("after");
        }
        // Cleared only when a form was waiting, so suppression skips exactly one such start.
        suppressed = false;
      }
    }
  }

  private final class LifecycleStopObserver implements Function1 {
    @Override
    public Object invoke(Object obj) {
      handle((LifecycleOwner) obj);
      return Unit.INSTANCE;
    }

    public final void handle(LifecycleOwner it) {
      // Cancels the pending timeout and any queued retry and drops the network callback, and a
      // stored form stays for the next start.
      handler.removeCallbacksAndMessages(null);
      unregisterNetworkListener();
    }
  }

  public static final class Companion {
    private Companion() {
    }

    // True when no stored TCF purpose has been refused.
    public final boolean hasConsent() {
      final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationDelegateBase.getInstance());
      // With no stored value the default "empty" holds no '0', so consent counts as given, while a
      // stored "1101" holds a '0' and yields false.
      final String string = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "empty");
      return string != null && !StringsKt.contains(string, '0', false);
    }
  }

  private final class FormLoadCallback implements Function1 {
    @Override
    public Object invoke(Object obj) {
      handle((ConsentForm) obj);
      return Unit.INSTANCE;
    }

    /**
     * Logs the load time measured from startTime, and keeps the form even after a timeout so the
     * start observer can show it.
     */
    public final void handle(ConsentForm form) {
      ConsentEvents consentEvents = ConsentEvents.INSTANCE;
      TimeSource.Monotonic.ValueTimeMark mark = startTime;
      EventLogger.logEvent(consentEvents.formLoadEvent(TimeSource.Monotonic.ValueTimeMark.q(mark.y()), showPolicy.getRepeatCount()));
      consentForm = form;
      // Shows at once only while still within the timeout, cancelling the pending TIMEOUT first.
      if (!isTimedOut(ConsentManager.this)) {
        getHandler(ConsentManager.this).removeCallbacksAndMessages(null);
        showForm("before");
      }
    }
  }

  private final class FormLoadFailureCallback implements Function1 {
    @Override
    public Object invoke(Object obj) {
      handle((FormError) obj);
      return Unit.INSTANCE;
    }

    /**
     * Mirrors the request error path: log, report FAILED_TO_LOAD unless timed out, then wait for a
     * network to retry the whole request.
     */
    public final void handle(FormError it) {
      EventLogger.logEvent(ConsentEvents.INSTANCE.formErrorEvent(showPolicy.getRepeatCount()));
      if (!isTimedOut(ConsentManager.this)) {
        getHandler(ConsentManager.this).removeCallbacksAndMessages(null);
        getFlowListener(ConsentManager.this).onConsentResult(ConsentResult.FAILED_TO_LOAD);
      }
      registerNetworkListener();
    }
  }
}
