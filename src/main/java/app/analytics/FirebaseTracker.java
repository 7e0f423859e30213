/*
 * Sends analytics events, screen views, user properties, crash logs and custom keys to Firebase
 * Analytics and Crashlytics for the EventTracker base class. The main constructor applies a
 * TrackerConfig. It sets analytics collection, session timeout and event filter, and ties
 * Crashlytics collection to the consent flag. When that flag is on, it posts to the main-looper
 * handler a call that passes the process lifecycle and a LifecycleEventForwarder to Lifecycle.h.
 * The forwarder feeds events back through handleLifecycleEvent, which refreshes Crashlytics keys
 * and logs the event. Screen views are always logged on the main thread.
 */
package app.analytics;

import kotlin.Unit;

import app.logging.Logger;
import app.logging.LoggerFactory;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.events.AnalyticsEvent;
import app.events.EventParameter;
import app.analytics.EventTracker;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.time.Duration;

import app.core.MainThreads;
import app.deviceinfo.DeveloperOptionsReader;
import app.devoptions.DeveloperOptions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zenrolio.androidx.lifecycle.Lifecycle;
import com.zenrolio.foundation.android.ZenrolioExceptionHandler;
import com.google.firebase.Firebase;
import com.google.firebase.analytics.AnalyticsKt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ParametersBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.FirebaseCrashlyticsKt;
import com.google.firebase.crashlytics.KeyValueBuilder;

import java.util.Locale;

public final class FirebaseTracker extends EventTracker {
    /**
     * Tagged with the simple class name; it is used only for the truncation warning in
     * truncateValue.
     */
    private final Logger log = LoggerFactory.getLogger(FirebaseTracker.class.getSimpleName());
    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor posts the lifecycle registration to it.
     */
    private final Handler handler = new Handler(MainThreads.mainLooper);
    /**
     * Becomes true right after the constructor posts the lifecycle registration.
     */
    private boolean lifecycleRegistered;

    /**
     * Uses the default TrackerConfig: the null config together with mask bit 2 makes the synthetic
     * constructor below substitute TrackerConfig.DEFAULT.getDefault().
     */
    public FirebaseTracker(Context context) {
        this(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Body of the runnable posted by the constructor. It runs on the main looper and passes the
     * process-wide lifecycle, with a forwarder bound to this context and tracker, to Lifecycle.h.
     */
    private static final void addLifecycleObserver(final Context context, final FirebaseTracker firebaseTracker) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(firebaseTracker, "this$0");
        Lifecycle.h(ProcessLifecycleOwner.Companion.get().getLifecycle(), new LifecycleEventForwarder(context, firebaseTracker));
    }

    /**
     * Runs for each forwarded lifecycle event, and the visibility flags come from the event's
     * target state. ON_PAUSE targets STARTED, so appVisible is false and appForeground is true.
     * ON_STOP targets CREATED, so both are false.
     */
    private static final void logLifecycleEvent(final Context context, final FirebaseTracker firebaseTracker, androidx.lifecycle.Lifecycle.Event event) {
        boolean atLeastResumed = event.getTargetState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
        boolean atLeastStarted = event.getTargetState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        Firebase firebase = Firebase.INSTANCE;
        final class CustomKeys extends Lambda implements Function1 {
            CustomKeys() {
                super(1);
            }

            public final void apply(KeyValueBuilder builder) {
                Intrinsics.checkNotNullParameter(builder, "$this$setCustomKeys");
                builder.key("appVisible", String.valueOf(atLeastResumed));
                builder.key("appForeground", String.valueOf(atLeastStarted));
                String string = Locale.getDefault().toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                builder.key("locale", string);
                // Developer options and the installer are read again on every event rather than
                // cached, so the keys show the state at the moment of that event.
                DeveloperOptions developerOptions = DeveloperOptionsReader.read(context);
                builder.key("developerMode", String.valueOf(developerOptions.getDeveloperMode()));
                builder.key("dontKeepActivities", String.valueOf(developerOptions.getDontKeepActivities()));
                // String.valueOf turns a null installer result into the text "null".
                builder.key("installerPackage", String.valueOf(FirebaseTracker.getInstallerPackage(firebaseTracker, context)));
                builder.key("redist", "5.84.1");
            }

            @Override
            public Object invoke(Object obj) {
                apply((KeyValueBuilder) obj);
                return Unit.INSTANCE;
            }
        }
        // All keys are refreshed first, then a log line naming the event is added, for example
        // "Application lifecycle: ON_START".
        FirebaseCrashlyticsKt.setCustomKeys(FirebaseCrashlyticsKt.getCrashlytics(firebase), new CustomKeys());
        FirebaseCrashlyticsKt.getCrashlytics(firebase).log("Application lifecycle: " + event);
    }

    /**
     * Public bridge so LifecycleEventForwarder, a separate class, can reach the private
     * logLifecycleEvent.
     */
    public static final void handleLifecycleEvent(Context context, FirebaseTracker firebaseTracker, androidx.lifecycle.Lifecycle.Event event) {
        logLifecycleEvent(context, firebaseTracker, event);
    }

    /**
     * Public bridge used by the CustomKeys builder to reach the private queryInstallerPackage.
     */
    public static final String getInstallerPackage(FirebaseTracker firebaseTracker, Context context) {
        return firebaseTracker.queryInstallerPackage(context);
    }

    /**
     * On API 30 and above the installer comes from getInstallSourceInfo; below that,
     * getInstallerPackageName is used. Either may return null. If any Throwable is raised, its
     * message, which may itself be null, is returned instead of a package name.
     */
    private final String queryInstallerPackage(Context context) {
        String installer;
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable error) {
            installer = error.getMessage();
        }
        return installer;
    }

    /**
     * Body of the runnable that trackScreen posts from a background thread; it logs without a
     * screen class, just as the direct path does.
     */
    private static final void postScreenView(FirebaseTracker firebaseTracker, Object activity, String screenName) {
        Intrinsics.checkNotNullParameter(firebaseTracker, "this$0");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(screenName, "$screenName");
        firebaseTracker.logScreenView(activity, screenName, null);
    }

    /**
     * A value of at most 36 characters is kept as it is. A longer one is cut to its first 36
     * characters, so a 40-character value keeps 36.
     */
    private final String truncateValue(String value) {
        if (value.length() > 36) {
            // The warning includes the full value, logged before it is cut.
            log.warn("Truncated property value: %s", value);
            value = value.substring(0, 36);
            Intrinsics.checkNotNullExpressionValue(value, "substring(...)");
        }
        return value;
    }

    /**
     * A call already on the main looper logs the screen view at once. A call from any other thread
     * is posted to the main-looper handler and is logged after this method has returned.
     */
    @Override
    public void trackScreen(Object activity, String screenName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        if (Intrinsics.areEqual(Looper.myLooper(), MainThreads.mainLooper)) {
            logScreenView(activity, screenName, null);
        } else {
            FirebaseTracker firebaseTracker = this;
            handler.post(() -> postScreenView(firebaseTracker, activity, screenName));
        }
    }

    /**
     * A null value, or one whose toString returns null, is stored as the text "(null)"; any other
     * object is stored as its toString result.
     */
    @Override
    public void setCustomKey(String key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        FirebaseCrashlytics crashlytics = FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE);
        String text;
        if (value == null || (text = value.toString()) == null) {
            text = "(null)";
        }
        crashlytics.setCustomKey(key, text);
    }

    /**
     * The ErrorId key is set before the exception is recorded, so it goes with this report. The
     * throwable then passes through fixDynamiteStackTrace and on to logException, which also
     * applies prepareForReport before recording.
     */
    @Override
    public void logError(String errorId, Throwable throwable) {
        Intrinsics.checkNotNullParameter(errorId, "errorId");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).setCustomKey("ErrorId", errorId);
        Throwable fixedThrowable = ZenrolioExceptionHandler.fixDynamiteStackTrace(throwable);
        Intrinsics.checkNotNullExpressionValue(fixedThrowable, "fixDynamiteStackTrace(...)");
        logException(fixedThrowable);
    }

    @Override
    public void logException(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).recordException(ZenrolioExceptionHandler.prepareForReport(throwable));
    }

    @Override
    public void logMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        FirebaseCrashlyticsKt.getCrashlytics(Firebase.INSTANCE).log(message);
    }

    /**
     * Values longer than 36 characters are shortened by truncateValue before reaching Firebase;
     * the key is passed on unchanged.
     */
    @Override
    public void setUserProperty(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        FirebaseAnalytics firebaseAnalytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        firebaseAnalytics.setUserProperty(key, truncateValue(value));
    }

    /**
     * The name is trimmed, then each single space becomes an underscore, so " Sign up now "
     * becomes "Sign_up_now". Two adjacent spaces give two underscores. Parameters are converted to
     * a Bundle by BundleMapper.
     */
    @Override
    protected void logEvent(AnalyticsEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        final String name = event.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        String trimmedName = StringsKt.trim(name).toString();
        String eventName = new Regex(" ").replace(trimmedName, "_");
        EventParameter[] parameters = event.getParameters();
        Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
        analytics.logEvent(eventName, BundleMapper.toBundle(parameters));
    }

    /**
     * screen_name is always set; screen_class is added only when non-null, and trackScreen always
     * passes null here.
     */
    public void logScreenView(Object activity, String screenName, String screenClass) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        final ParametersBuilder eventBuilder = new ParametersBuilder();
        eventBuilder.param("screen_name", screenName);
        if (screenClass != null) {
            eventBuilder.param("screen_class", screenClass);
        }
        analytics.logEvent("screen_view", eventBuilder.getBundle());
    }

    /**
     * Analytics collection follows isEnabled, while Crashlytics collection and the lifecycle keys
     * follow isConsentEnabled. Analytics can therefore run while crash reporting stays off.
     */
    public FirebaseTracker(Context context, TrackerConfig trackerConfig) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(trackerConfig, "config");
        Firebase firebase = Firebase.INSTANCE;
        FirebaseAnalytics firebaseAnalytics = AnalyticsKt.getAnalytics(firebase);
        firebaseAnalytics.setAnalyticsCollectionEnabled(trackerConfig.isEnabled());
        firebaseAnalytics.setSessionTimeoutDuration(Duration.E(trackerConfig.getTimeout()));
        setEventFilter(trackerConfig.getEventFilter());
        FirebaseCrashlyticsKt.getCrashlytics(firebase).setCrashlyticsCollectionEnabled(trackerConfig.isConsentEnabled());
        if (trackerConfig.isConsentEnabled() && !lifecycleRegistered) {
            FirebaseTracker firebaseTracker = this;
            // Registration is posted to the main-looper handler rather than done here, so it runs
            // on the main thread even when the tracker is built on another thread.
            handler.post(() -> addLifecycleObserver(context, firebaseTracker));
            lifecycleRegistered = true;
        }
    }

    /**
     * Default-argument constructor: when bit 2 of defaultsMask is set, the given config is ignored
     * and the shared default is used. The marker is unused.
     */
    public FirebaseTracker(Context context, TrackerConfig trackerConfig, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? TrackerConfig.DEFAULT.getDefault() : trackerConfig);
    }
}
