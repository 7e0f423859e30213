package app.feedback;

import android.os.Parcelable;

/**
 * One stage of the feedback screen, titled by a string resource.
 */
public abstract class FeedbackStage implements Parcelable {
    private final int textResId;

    protected FeedbackStage(int textResId) {
        this.textResId = textResId;
    }

    public final int getTextResId() {
        return textResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
