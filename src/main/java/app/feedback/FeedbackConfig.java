/*
 * Immutable, parcelable description of a feedback flow: stages keyed by integer id, the target
 * email and its parameters, theme and dark-mode flag, rating, optional purchase settings and four
 * behaviour flags. Builder assembles the stage map, adding a root option stage under -1 plus the
 * built-in stages, and then constructs the config. writeToParcel and FeedbackConfigCreator must
 * write and read the fields in exactly the same order, so a new field needs matching changes in
 * both. equals, hashCode, toString and copy cover all eleven fields.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.parcelize.Parcelize;

import purchase.PurchaseConfig;

import resources.FeedbackIds;
import resources.Themes;

@Parcelize
public final class FeedbackConfig implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Android uses CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FeedbackConfig> CREATOR = new FeedbackConfigCreator();
    private final String appEmail;
    private final List<String> emailParams;
    private final boolean isDarkTheme;
    private final boolean isSingleFeedbackStage;
    private final boolean isSoundEnabled;
    private final boolean isVibrationEnabled;
    private final PurchaseConfig purchaseConfig;
    private final int rating;
    private final boolean openEmailDirectly;
    /**
     * When built by Builder, key -1 holds the root options stage and the other keys are stage ids.
     */
    private final Map<Integer, FeedbackStage> stages;
    private final int theme;

    public static final class FeedbackConfigCreator implements Parcelable.Creator<FeedbackConfig> {
        @Override
        public final FeedbackConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The stage count comes first, followed by alternating id and stage pairs, mirroring
            // writeToParcel.
            int size = parcel.readInt();
            LinkedHashMap stages = new LinkedHashMap(size);
            for (int i = 0; i != size; i++) {
                // Each stage is read back as a Parcelable with FeedbackConfig's class loader, in
                // the order it was written.
                stages.put(Integer.valueOf(parcel.readInt()), parcel.readParcelable(FeedbackConfig.class.getClassLoader()));
            }
            String appEmail = parcel.readString();
            int theme = parcel.readInt();
            // Booleans travel as ints, and any non-zero value reads as true.
            boolean isDarkTheme = parcel.readInt() != 0;
            List<String> emailParams = parcel.createStringArrayList();
            int rating = parcel.readInt();
            // Java evaluates arguments left to right, so the remaining reads happen in parameter
            // order: the purchase flag, its payload only when the flag is non-zero, then the
            // single-stage, vibration, sound and open-directly flags.
            return new FeedbackConfig(stages, appEmail, theme, isDarkTheme, emailParams, rating, parcel.readInt() == 0 ? null : PurchaseConfig.CREATOR.createFromParcel(parcel), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override
        public final FeedbackConfig[] newArray(int size) {
            return new FeedbackConfig[size];
        }
    }

    /**
     * The collections are stored by reference.
     */
    public FeedbackConfig(Map<Integer, ? extends FeedbackStage> stages, String appEmail, int theme, boolean isDarkTheme, List<String> emailParams, int rating, PurchaseConfig purchaseConfig, boolean isSingleFeedbackStage, boolean isVibrationEnabled, boolean isSoundEnabled, boolean openEmailDirectly) {
        Intrinsics.checkNotNullParameter(stages, "stages");
        Intrinsics.checkNotNullParameter(appEmail, "appEmail");
        Intrinsics.checkNotNullParameter(emailParams, "emailParams");
        // The cast is unchecked, and values typed as a FeedbackStage subtype are kept as
        // FeedbackStage.
        this.stages = (Map<Integer, FeedbackStage>) stages;
        this.appEmail = appEmail;
        this.theme = theme;
        this.isDarkTheme = isDarkTheme;
        this.emailParams = emailParams;
        this.rating = rating;
        this.purchaseConfig = purchaseConfig;
        this.isSingleFeedbackStage = isSingleFeedbackStage;
        this.isVibrationEnabled = isVibrationEnabled;
        this.isSoundEnabled = isSoundEnabled;
        this.openEmailDirectly = openEmailDirectly;
    }

    public final Map<Integer, FeedbackStage> getStages() {
        return this.stages;
    }

    /**
     * Default-argument helper for copy: bits 1 through 1024 match the eleven parameters in order,
     * and a set bit keeps this config's value instead of the argument. Mask 34 (2 | 32) keeps
     * appEmail and rating and takes everything else from the arguments.
     */
    public static FeedbackConfig copy$default(FeedbackConfig feedbackConfig, Map stages, String appEmail, int theme, boolean isDarkTheme, List emailParams, int rating, PurchaseConfig purchaseConfig, boolean isSingleFeedbackStage, boolean isVibrationEnabled, boolean isSoundEnabled, boolean openEmailDirectly, int mask, Object marker) {
        return feedbackConfig.copy((mask & 1) != 0 ? feedbackConfig.stages : stages, (mask & 2) != 0 ? feedbackConfig.appEmail : appEmail, (mask & 4) != 0 ? feedbackConfig.theme : theme, (mask & 8) != 0 ? feedbackConfig.isDarkTheme : isDarkTheme, (mask & 16) != 0 ? feedbackConfig.emailParams : emailParams, (mask & 32) != 0 ? feedbackConfig.rating : rating, (mask & 64) != 0 ? feedbackConfig.purchaseConfig : purchaseConfig, (mask & 128) != 0 ? feedbackConfig.isSingleFeedbackStage : isSingleFeedbackStage, (mask & 256) != 0 ? feedbackConfig.isVibrationEnabled : isVibrationEnabled, (mask & 512) != 0 ? feedbackConfig.isSoundEnabled : isSoundEnabled, (mask & 1024) != 0 ? feedbackConfig.openEmailDirectly : openEmailDirectly);
    }

    public final int getTheme() {
        return this.theme;
    }

    /**
     * Unchanged values passed through copy$default share the same map and list objects with this
     * config.
     */
    public final FeedbackConfig copy(Map<Integer, ? extends FeedbackStage> stages, String appEmail, int theme, boolean isDarkTheme, List<String> emailParams, int rating, PurchaseConfig purchaseConfig, boolean isSingleFeedbackStage, boolean isVibrationEnabled, boolean isSoundEnabled, boolean openEmailDirectly) {
        Intrinsics.checkNotNullParameter(stages, "stages");
        Intrinsics.checkNotNullParameter(appEmail, "appEmail");
        Intrinsics.checkNotNullParameter(emailParams, "emailParams");
        return new FeedbackConfig(stages, appEmail, theme, isDarkTheme, emailParams, rating, purchaseConfig, isSingleFeedbackStage, isVibrationEnabled, isSoundEnabled, openEmailDirectly);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedbackConfig)) {
            return false;
        }
        FeedbackConfig feedbackConfig = (FeedbackConfig) other;
        // Maps and lists are compared by content through Intrinsics.areEqual, so two configs built
        // separately with equal stages and fields are equal.
        return Intrinsics.areEqual(this.stages, feedbackConfig.stages) && Intrinsics.areEqual(this.appEmail, feedbackConfig.appEmail) && this.theme == feedbackConfig.theme && this.isDarkTheme == feedbackConfig.isDarkTheme && Intrinsics.areEqual(this.emailParams, feedbackConfig.emailParams) && this.rating == feedbackConfig.rating && Intrinsics.areEqual(this.purchaseConfig, feedbackConfig.purchaseConfig) && this.isSingleFeedbackStage == feedbackConfig.isSingleFeedbackStage && this.isVibrationEnabled == feedbackConfig.isVibrationEnabled && this.isSoundEnabled == feedbackConfig.isSoundEnabled && this.openEmailDirectly == feedbackConfig.openEmailDirectly;
    }

    public final String getAppEmail() {
        return this.appEmail;
    }

    public final List<String> getEmailParams() {
        return this.emailParams;
    }

    public final PurchaseConfig getPurchaseConfig() {
        return this.purchaseConfig;
    }

    public final int getRating() {
        return this.rating;
    }

    public final boolean getOpenEmailDirectly() {
        return this.openEmailDirectly;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with multiplier 31, so equal configs hash
        // alike, and a null purchaseConfig adds 0.
        int hashCode = ((((((((((this.stages.hashCode() * 31) + this.appEmail.hashCode()) * 31) + Integer.hashCode(this.theme)) * 31) + Boolean.hashCode(this.isDarkTheme)) * 31) + this.emailParams.hashCode()) * 31) + Integer.hashCode(this.rating)) * 31;
        PurchaseConfig purchaseConfig = this.purchaseConfig;
        return ((((hashCode + (purchaseConfig != null ? purchaseConfig.hashCode() : 0)) * 31 + Boolean.hashCode(this.isSingleFeedbackStage)) * 31 + Boolean.hashCode(this.isVibrationEnabled)) * 31 + Boolean.hashCode(this.isSoundEnabled)) * 31 + Boolean.hashCode(this.openEmailDirectly);
    }

    public final boolean isDarkTheme() {
        return this.isDarkTheme;
    }

    public final boolean isSingleFeedbackStage() {
        return this.isSingleFeedbackStage;
    }

    public final boolean isSoundEnabled() {
        return this.isSoundEnabled;
    }

    public final boolean isVibrationEnabled() {
        return this.isVibrationEnabled;
    }

    @Override
    public String toString() {
        Map<Integer, FeedbackStage> stages = this.stages;
        String appEmail = this.appEmail;
        int theme = this.theme;
        boolean isDarkTheme = this.isDarkTheme;
        List<String> emailParams = this.emailParams;
        int rating = this.rating;
        PurchaseConfig purchaseConfig = this.purchaseConfig;
        boolean isSingleFeedbackStage = this.isSingleFeedbackStage;
        boolean isVibrationEnabled = this.isVibrationEnabled;
        boolean isSoundEnabled = this.isSoundEnabled;
        boolean openEmailDirectly = this.openEmailDirectly;
        return "FeedbackConfig(stages=" + stages + ", appEmail=" + appEmail + ", theme=" + theme + ", isDarkTheme=" + isDarkTheme + ", emailParams=" + emailParams + ", rating=" + rating + ", purchaseConfig=" + purchaseConfig + ", isSingleFeedbackStage=" + isSingleFeedbackStage + ", isVibrationEnabled=" + isVibrationEnabled + ", isSoundEnabled=" + isSoundEnabled + ", openEmailDirectly=" + openEmailDirectly + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        Map<Integer, FeedbackStage> map = this.stages;
        // The field order here defines the format that FeedbackConfigCreator reads back, and
        // reordering either side corrupts every field after the change.
        parcel.writeInt(map.size());
        for (Map.Entry<Integer, FeedbackStage> entry : map.entrySet()) {
            parcel.writeInt(entry.getKey());
            // Each stage must itself be Parcelable, and writeParcelable also records its class so
            // the reader can recreate it.
            parcel.writeParcelable(entry.getValue(), flags);
        }
        parcel.writeString(this.appEmail);
        parcel.writeInt(this.theme);
        parcel.writeInt(this.isDarkTheme ? 1 : 0);
        parcel.writeStringList(this.emailParams);
        parcel.writeInt(this.rating);
        PurchaseConfig purchaseConfig = this.purchaseConfig;
        // A 0 or 1 presence marker comes before the purchase fields, so the reader knows whether
        // to call PurchaseConfig.CREATOR.
        if (purchaseConfig == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // PurchaseConfig writes its fields directly without a class name, matching the direct
            // createFromParcel call on its CREATOR.
            purchaseConfig.writeToParcel(parcel, flags);
        }
        parcel.writeInt(this.isSingleFeedbackStage ? 1 : 0);
        parcel.writeInt(this.isVibrationEnabled ? 1 : 0);
        parcel.writeInt(this.isSoundEnabled ? 1 : 0);
        parcel.writeInt(this.openEmailDirectly ? 1 : 0);
    }

    public FeedbackConfig(Map stages, String appEmail, int theme, boolean isDarkTheme, List emailParams, int rating, PurchaseConfig purchaseConfig, boolean isSingleFeedbackStage, boolean isVibrationEnabled, boolean isSoundEnabled, boolean openEmailDirectly, int mask, DefaultConstructorMarker marker) {
        // Default-argument constructor: bits 16 to 1024 substitute an empty email list, rating -1,
        // no purchase config and false for the four flags. Bits 1 to 8 have no defaults, so
        // stages, email, theme and dark mode always come from the arguments. For example, mask 96
        // (32 | 64) sets rating -1 and purchaseConfig null.
        this(stages, appEmail, theme, isDarkTheme, (mask & 16) != 0 ? CollectionsKt.emptyList() : emailParams, (mask & 32) != 0 ? -1 : rating, (mask & 64) != 0 ? null : purchaseConfig, (mask & 128) != 0 ? false : isSingleFeedbackStage, (mask & 256) != 0 ? false : isVibrationEnabled, (mask & 512) != 0 ? false : isSoundEnabled, (mask & 1024) != 0 ? false : openEmailDirectly);
    }

    /**
     * Mutable helper whose setters return itself for chaining. It starts with an empty email, no
     * email parameters, rating -1, no purchase config, all flags false and Themes.defaultTheme.
     */
    public static final class Builder {
        private boolean isDarkTheme;
        private PurchaseConfig purchaseConfig;
        private boolean isSingleFeedbackStage;
        private boolean isVibrationEnabled;
        private boolean isSoundEnabled;
        private boolean openEmailDirectly;
        private String email = "";
        private List<String> emailParams = CollectionsKt.emptyList();
        private int rating = -1;
        /**
         * Ids for the issue-list stage, which build filters before handing them to buildStages.
         */
        private List<Integer> stageIds = new ArrayList();
        /**
         * Holds stages added with addStage, and build also writes the built-in stages into this
         * same map.
         */
        private Map<Integer, FeedbackStage> stages = new LinkedHashMap();
        private int theme = Themes.defaultTheme;

        // The stage under -1 lists every option; the rating option is only offered while no rating is set.
        private final Map<Integer, FeedbackStage> buildStages(List<Integer> list) {
            // Returns one entry per pair: the root options stage under -1, an options stage for
            // issues listing the given ids, and text stages for suggestion, feature, comment and
            // other. listOfNotNull drops the rate option's null, so with any rating other than -1
            // the root lists six options instead of seven.
            return MapsKt.mapOf(TuplesKt.to(-1, new OptionsStage(FeedbackIds.feedbackTitle, CollectionsKt.listOfNotNull(Integer.valueOf(FeedbackIds.issueListOption), Integer.valueOf(FeedbackIds.suggestionOption), Integer.valueOf(FeedbackIds.featureOption), Integer.valueOf(FeedbackIds.commentOption), Integer.valueOf(FeedbackIds.purchaseOption), this.rating == -1 ? Integer.valueOf(FeedbackIds.rateOption) : null, Integer.valueOf(FeedbackIds.otherOption)))), TuplesKt.to(Integer.valueOf(FeedbackIds.issueListOption), new OptionsStage(FeedbackIds.issueListTitle, list)), TuplesKt.to(Integer.valueOf(FeedbackIds.suggestionOption), new TextStage(FeedbackIds.suggestionOption)), TuplesKt.to(Integer.valueOf(FeedbackIds.featureOption), new TextStage(FeedbackIds.featureMessage)), TuplesKt.to(Integer.valueOf(FeedbackIds.commentOption), new TextStage(FeedbackIds.commentOption)), TuplesKt.to(Integer.valueOf(FeedbackIds.otherOption), new TextStage(FeedbackIds.feedbackTitle)));
        }

        public final FeedbackConfig build() {
            // build() writes into the builder's own map and passes a copy of it on, so a later
            // addStage or build leaves this config alone. Built-in stages overwrite any addStage
            // entry with the same id.
            Map<Integer, FeedbackStage> map = this.stages;
            // Only the copy is filtered, and the builder's list keeps the purchase id for later
            // builds.
            ArrayList<Integer> filteredIds = new ArrayList<>();
            for (Integer stageId : this.stageIds) {
                // The purchase option needs a purchase config
                if (stageId.intValue() == FeedbackIds.purchaseOption && this.purchaseConfig == null) {
                    continue;
                }
                filteredIds.add(stageId);
            }
            map.putAll(buildStages(filteredIds));
            // The config gets a fresh LinkedHashMap of stages, while the email parameters and
            // purchase config are handed over as the same objects.
            return new FeedbackConfig(new LinkedHashMap(map), this.email, this.theme, this.isDarkTheme, this.emailParams, this.rating, this.purchaseConfig, this.isSingleFeedbackStage, this.isVibrationEnabled, this.isSoundEnabled, this.openEmailDirectly);
        }

        public final Builder setEmail(String email) {
            Intrinsics.checkNotNullParameter(email, "email");
            this.email = email;
            return this;
        }

        /**
         * Registers a text stage keyed by its own id and switches on single-stage mode. Repeating
         * an id replaces the earlier stage.
         */
        public final Builder addStage(int stageId) {
            this.stages.put(Integer.valueOf(stageId), new TextStage(stageId));
            this.isSingleFeedbackStage = true;
            return this;
        }

        /**
         * Any int is stored as given, with no check against known themes.
         */
        public final Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }
    }

    /**
     * Holds no members, and the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
