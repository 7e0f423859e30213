/*
 * Tests FeedbackConfig's builder, its Parcelable round trip, and DiagnosticReport's message.
 * Stages are a map from an int id to a stage. Key -1 holds the OptionsStage listing the option
 * ids, and each option's id keys the stage that follows it. The parcel test checks that every
 * field read back matches the one written.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import purchase.PurchaseConfig;

import purchases.InAppProduct;

import resources.FeedbackIds;

@RunWith(RobolectricTestRunner.class)
public class FeedbackConfigTest {

    @Test
    public void builderMakesTheOptionStagesAndEachOptionsStage() {
        FeedbackConfig config = new FeedbackConfig.Builder().setEmail("a@example.com").build();
        Map<Integer, FeedbackStage> stages = config.getStages();
        // The built config holds several stages, so it is not a single-stage config.
        assertFalse(config.isSingleFeedbackStage());
        // The first stage, keyed -1, lists the options in this order.
        assertEquals(List.of(FeedbackIds.issueListOption, FeedbackIds.suggestionOption, FeedbackIds.featureOption,
                FeedbackIds.commentOption, FeedbackIds.purchaseOption, FeedbackIds.rateOption, FeedbackIds.otherOption),
                ((OptionsStage) stages.get(-1)).getOptions());
        assertEquals(new OptionsStage(FeedbackIds.issueListTitle, List.of()), stages.get(FeedbackIds.issueListOption));
        assertEquals(new TextStage(FeedbackIds.featureMessage), stages.get(FeedbackIds.featureOption));
        assertEquals(new TextStage(FeedbackIds.feedbackTitle), stages.get(FeedbackIds.otherOption));

        // addStage(42) gives a config whose only stage is a TextStage keyed 42, and that marks it
        // as single-stage.
        FeedbackConfig single = new FeedbackConfig.Builder().addStage(42).build();
        assertTrue(single.isSingleFeedbackStage());
        assertEquals(new TextStage(42), single.getStages().get(42));
    }

    @Test
    public void configSurvivesAParcel() {
        FeedbackConfig built = new FeedbackConfig.Builder().setEmail("a@example.com").build();
        PurchaseConfig purchase = new PurchaseConfig(new InAppProduct("premium"), "feedback", 1, false, "", "", "", 2, false, false, 3);
        // Positional copy arguments: stages, email, theme 5, dark theme true, email params, rating
        // 4, purchase config, single stage false, vibration true, sound false, open email directly
        // true. The list checked after the parcel round trip follows the same order.
        FeedbackConfig config = built.copy(built.getStages(), "a@example.com", 5, true, List.of("tag"), 4, purchase, false, true,
                false, true);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FeedbackConfig read = FeedbackConfig.CREATOR.createFromParcel(parcel);
        assertEquals(config.getStages(), read.getStages());
        // The options list names purchaseOption and rateOption, but the stage map has no entry for
        // them. The key order also survives the parcel.
        assertEquals(List.of(-1, FeedbackIds.issueListOption, FeedbackIds.suggestionOption, FeedbackIds.featureOption,
                FeedbackIds.commentOption, FeedbackIds.otherOption), List.copyOf(read.getStages().keySet()));
        assertEquals(List.of("a@example.com", 5, true, List.of("tag"), 4, "premium", false, true, false, true),
                List.of(read.getAppEmail(), read.getTheme(), read.isDarkTheme(), read.getEmailParams(), read.getRating(),
                        read.getPurchaseConfig().getProduct().getSku(), read.isSingleFeedbackStage(), read.isVibrationEnabled(),
                        read.isSoundEnabled(), read.getOpenEmailDirectly()));
    }

    @Test
    public void reportPutsTheDetailsBeforeTheMessage() {
        Context context = ApplicationProvider.getApplicationContext();
        // Arguments are the option id, the user's message, the email params, the rating and the
        // theme name. The params show up trimmed in brackets, and the message comes after the
        // dashed separator line.
        String rated = new DiagnosticReport(context, FeedbackIds.featureOption, "More filters", List.of(" x ", "y"), 4, "Dark")
                .buildMessage();
        assertTrue(rated, rated.startsWith("PLEASE DON’T REMOVE - ["));
        assertTrue(rated, rated.contains("[T:{Dark}][RF][AFIM][x][y] \n ------------------------------ \n\n More filters"));
        // With id -1, no params, rating -1 and an empty theme name, no theme tag is written.
        String plain = new DiagnosticReport(context, -1, "", null, -1, "").buildMessage();
        assertTrue(plain, plain.contains("][F] \n"));
        assertFalse(plain, plain.contains("[T:"));
        // A name whose HTML ends in a paragraph still gives its initials, and an empty one none.
        assertEquals("PEP", TextFormatting.toInitials(TextFormatting.htmlToPlainText("<p>Photo Editor Pro</p>")));
        assertEquals("", TextFormatting.toInitials(""));
    }
}
