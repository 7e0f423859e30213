/*
 * Collects app, device and locale details once, at construction, and renders them as a bracketed
 * header placed above the user's feedback text. The constructor reads version and installer data
 * from AppInfo, the current locale from LocaleManager, device fields from Build, and a formatted
 * timestamp. buildMessage then joins these with the ConfigFormatter summary, theme, rating marker,
 * app name and tags. getVersionTag pairs the package id with the version name.
 */
package app.feedback;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import appinfo.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import localization.LocaleManager;

public final class DiagnosticReport {
    private final int appNameResId;
    private final String appName;
    private final String appVersion;
    private final String deviceModel;
    private final int versionCode;
    private final String timestamp;
    private final List<String> tags;
    private final String packageId;
    private final Locale locale;
    private final String themeName;
    private final String osVersion;
    private final String messageBody;
    private final String manufacturer;
    private final int rating;
    private final String installerPackage;

    /**
     * Trims surrounding whitespace from each tag before buildMessage brackets it.
     */
    static final class TagFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence> {
        public static final TagFormatter INSTANCE = new TagFormatter();

        TagFormatter() {
            super(1);
        }

        @Override
        public final CharSequence invoke(String text) {
            Intrinsics.checkNotNullParameter(text, "it");
            return StringsKt.trim(text).toString();
        }
    }

    public DiagnosticReport(Context context, int appNameResId, String messageBody, List<String> tags, int rating, String themeName) {
        String appName;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messageBody, "messageBody");
        Intrinsics.checkNotNullParameter(themeName, "themeName");
        this.appNameResId = appNameResId;
        this.messageBody = messageBody;
        this.tags = tags;
        this.rating = rating;
        this.themeName = themeName;
        // -1 means there is no app name resource, so appName stays empty and buildMessage omits
        // its bracket.
        if (appNameResId == -1) {
            appName = "";
        } else {
            // Copying the configuration leaves the caller's context unchanged. The English context
            // makes the name resolve the same in every device language before it passes through
            // TextFormatting's htmlToPlainText and then toInitials.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            Context englishContext = context.createConfigurationContext(configuration);
            appName = TextFormatting.toInitials(TextFormatting.htmlToPlainText(englishContext.getString(appNameResId)));
        }
        this.appName = appName;
        this.appVersion = AppInfo.getVersionName(context);
        this.versionCode = AppInfo.getVersionCode(context);
        this.packageId = AppInfo.getPackageId(context);
        this.locale = LocaleManager.getInstance().getLocale();
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceModel = Build.MODEL;
        this.manufacturer = Build.MANUFACTURER;
        this.installerPackage = AppInfo.getInstallingPackageName(context);
        // Locale.US keeps the format independent of the device language. "HH" is a 24-hour clock,
        // so afternoon times differ from morning ones.
        this.timestamp = new SimpleDateFormat("dd.M.yyyy, HH:mm:ss", Locale.US).format(new Date());
    }

    // Prefixes the message body with app and device details.
    public final String buildMessage() {
        List<String> tagList = this.tags;
        String tagsPart = "";
        // Null or empty tags yield no tag part, while ["  a ", "b"] becomes "[a][b]".
        if (tagList != null && !tagList.isEmpty()) {
            tagsPart = CollectionsKt.joinToString(tagList, "][", "[", "]", -1, "...", TagFormatter.INSTANCE);
        }
        // A rating of -1 marks plain feedback with [F], and any other value gives [RF]. Empty
        // installer, theme and app name fields drop their brackets. The header is followed by a
        // dashed separator, then the body unchanged.
        return ("PLEASE DON’T REMOVE - [" + this.appVersion + ", " + this.versionCode + "][Android " + this.osVersion + "][" + this.manufacturer + " " + this.deviceModel + "]" + (this.installerPackage.length() > 0 ? "[" + this.installerPackage + "]" : "") + "[" + this.timestamp + "][" + this.locale + "]" + ConfigFormatter.INSTANCE.buildSummary() + (this.themeName.length() > 0 ? "[T:{" + this.themeName + "}]" : "") + (this.rating != -1 ? "[RF]" : "[F]") + (this.appName.length() > 0 ? "[" + this.appName + "]" : "") + tagsPart) + " \n " + "------------------------------" + " \n\n " + this.messageBody;
    }

    /**
     * For example, package id "pkg" with version "1.2" gives "pkg-1.2".
     */
    public final String getVersionTag() {
        return this.packageId + "-" + this.appVersion;
    }

    /**
     * Default-argument constructor: each set mask bit replaces its argument with a default (2
     * gives resId -1, 4 an empty body, 8 null tags, 0x10 rating -1, 0x20 an empty theme). Mask
     * 0x30 keeps resId, body and tags but clears rating and theme. The context always comes from
     * the argument.
     */
    public DiagnosticReport(Context context, int appNameResId, String messageBody, List tags, int rating, String themeName, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? -1 : appNameResId, (mask & 4) != 0 ? "" : messageBody, (mask & 8) != 0 ? null : tags, (mask & 0x10) == 0 ? rating : -1, (mask & 0x20) == 0 ? themeName : "");
    }
}
