/*
 * Models a feedback stage that carries only its title id, so equality, hashing and parcelling all
 * rest on that one int.
 */
package app.feedback;

import android.os.Parcel;

/**
 * A stage where the user writes a message.
 */
public final class TextStage extends FeedbackStage {

    public TextStage(int textResId) {
        super(textResId);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextStage && ((TextStage) other).getTextResId() == getTextResId();
    }

    @Override
    public int hashCode() {
        return getTextResId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the title id is written; createFromParcel reads that single int back to rebuild an
        // equal stage.
        dest.writeInt(getTextResId());
    }

    public static final Creator<TextStage> CREATOR = new Creator<TextStage>() {
        @Override
        public TextStage createFromParcel(Parcel source) {
            return new TextStage(source.readInt());
        }

        @Override
        public TextStage[] newArray(int size) {
            return new TextStage[size];
        }
    };
}
