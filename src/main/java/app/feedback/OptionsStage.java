/*
 * Models a feedback stage with a title id and an ordered list of option ids. Stages are compared
 * by value, and each stage writes itself to a Parcel and is rebuilt from one in a fixed field
 * order.
 */
package app.feedback;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage that asks the user to pick one of its options. Each option is a string resource id,
 * which is also the id of the stage it leads to.
 */
public final class OptionsStage extends FeedbackStage {
    private final List<Integer> options;

    public OptionsStage(int textResId, List<Integer> options) {
        super(textResId);
        this.options = options;
    }

    public List<Integer> getOptions() {
        return options;
    }

    /**
     * Builds a new stage from the arguments alone; nothing of this instance is kept.
     */
    public OptionsStage copy(int textResId, List<Integer> options) {
        return new OptionsStage(textResId, options);
    }

    @Override
    public boolean equals(Object other) {
        // Two stages are equal when their title ids match and their option lists hold the same ids
        // in the same order.
        return other instanceof OptionsStage && ((OptionsStage) other).getTextResId() == getTextResId()
                && ((OptionsStage) other).options.equals(options);
    }

    @Override
    public int hashCode() {
        return getTextResId() * 31 + options.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getTextResId());
        // The count goes first so createFromParcel knows how many ints follow; options [a, b] are
        // written as title, 2, a, b.
        dest.writeInt(options.size());
        for (int option : options) {
            dest.writeInt(option);
        }
    }

    public static final Creator<OptionsStage> CREATOR = new Creator<OptionsStage>() {
        @Override
        public OptionsStage createFromParcel(Parcel source) {
            // Reads in the exact order writeToParcel wrote: title, count, then each option.
            int textResId = source.readInt();
            int size = source.readInt();
            List<Integer> options = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                options.add(source.readInt());
            }
            return new OptionsStage(textResId, options);
        }

        @Override
        public OptionsStage[] newArray(int size) {
            return new OptionsStage[size];
        }
    };
}
