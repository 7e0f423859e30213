/*
 * Immutable, parcelable set of options for showing a dialog: title, message, optional image, up to
 * two buttons, layout flags, gravity and style. The private constructor rejects any set with
 * neither button, and createFromParcel goes through that same constructor, so a parcel that
 * decodes to no buttons also throws. writeToParcel and DialogParamsCreator must handle fields in
 * exactly the same order; each nullable part is preceded by an int flag, 0 for absent and 1 for
 * present, and booleans are stored as 0 or 1 ints.
 */
package com.zenrolio.foundation.android.userinteraction.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import kotlinx.parcelize.Parcelize;

import dialogparts.DialogButton;
import dialogparts.DialogImage;

@Parcelize
public final class DialogParams implements Parcelable {
    private final boolean cancelable;

    private final boolean destructive;

    private final boolean vertical;

    private final DialogImage image;

    private final CharSequence message;

    private final DialogButton negativeButton;

    private final DialogButton positiveButton;

    private final boolean fullWidth;

    private final boolean hideOnClick;

    private final int gravity;

    private final CharSequence title;

    private final InteractionDialog.Style style;

    private final boolean dismissOnTouch;

    /**
     * Used by the platform to rebuild instances from a Parcel; DialogParamsCreator defines the
     * read order.
     */
    public static final Parcelable.Creator<DialogParams> CREATOR = new DialogParamsCreator();

    /**
     * The button check runs after the assignments, but a throw still leaves the caller with no
     * object. Example: both buttons null throws IllegalArgumentException, while a positive button
     * alone or a negative button alone is accepted.
     */
    private DialogParams(CharSequence title, CharSequence message, DialogImage image, DialogButton positiveButton, DialogButton negativeButton, boolean cancelable, boolean fullWidth, boolean vertical, boolean dismissOnTouch, boolean hideOnClick, boolean destructive, int gravity, InteractionDialog.Style style) {
        this.title = title;
        this.message = message;
        this.image = image;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.cancelable = cancelable;
        this.fullWidth = fullWidth;
        this.vertical = vertical;
        this.dismissOnTouch = dismissOnTouch;
        this.hideOnClick = hideOnClick;
        this.destructive = destructive;
        this.gravity = gravity;
        this.style = style;
        if (positiveButton != null || negativeButton != null) return;
        throw new IllegalArgumentException("At least one button must be provided");
    }

    public final boolean getCancelable() {
        return this.cancelable;
    }

    public final boolean getDestructive() {
        return this.destructive;
    }

    public final boolean getVertical() {
        return this.vertical;
    }

    public final DialogImage getImage() {
        return this.image;
    }

    public int describeContents() {
        return 0;
    }

    public final CharSequence getMessage() {
        return this.message;
    }

    public final DialogButton getPositiveButton() {
        return this.positiveButton;
    }

    public final DialogButton getNegativeButton() {
        return this.negativeButton;
    }

    public final boolean getFullWidth() {
        return this.fullWidth;
    }

    public final boolean getHideOnClick() {
        return this.hideOnClick;
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    public final InteractionDialog.Style getStyle() {
        return this.style;
    }

    public final boolean getDismissOnTouch() {
        return this.dismissOnTouch;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Title and message go first, written through TextUtils so CharSequence text is kept; the
        // creator reads them back in the same order.
        TextUtils.writeToParcel(this.title, out, flags);
        TextUtils.writeToParcel(this.message, out, flags);
        DialogImage image = this.image;
        // Example: no image writes a single 0, while an image writes 1 followed by the image's own
        // data, which tells the reader whether to call DialogImage.CREATOR.
        if (image == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            image.writeToParcel(out, flags);
        }
        DialogButton positiveButton = this.positiveButton;
        if (positiveButton == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            positiveButton.writeToParcel(out, flags);
        }
        DialogButton negativeButton = this.negativeButton;
        if (negativeButton == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            negativeButton.writeToParcel(out, flags);
        }
        // The six flags follow in the constructor's parameter order, not the field declaration
        // order, and the creator depends on that order.
        out.writeInt(this.cancelable ? 1 : 0);
        out.writeInt(this.fullWidth ? 1 : 0);
        out.writeInt(this.vertical ? 1 : 0);
        out.writeInt(this.dismissOnTouch ? 1 : 0);
        out.writeInt(this.hideOnClick ? 1 : 0);
        out.writeInt(this.destructive ? 1 : 0);
        out.writeInt(this.gravity);
        // The style is stored by its constant name, so a null style throws here, and renaming a
        // constant makes valueOf fail on parcels written with the old name.
        out.writeString(this.style.name());
    }

    public static final class DialogParamsCreator implements Parcelable.Creator<DialogParams> {
        public final DialogParams createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so each read lines up with what
            // writeToParcel wrote; reordering these arguments or the constructor parameters would
            // misread the parcel.
            DialogParams result = new DialogParams(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), (parcel.readInt() == 0) ? null : DialogImage.CREATOR.createFromParcel(parcel), (parcel.readInt() == 0) ? null : DialogButton.CREATOR.createFromParcel(parcel), (parcel.readInt() == 0) ? null : DialogButton.CREATOR.createFromParcel(parcel), (parcel.readInt() != 0), (parcel.readInt() != 0), (parcel.readInt() != 0), (parcel.readInt() != 0), (parcel.readInt() != 0), (parcel.readInt() != 0), parcel.readInt(), InteractionDialog.Style.valueOf(parcel.readString()));
            return result;
        }

        public final DialogParams[] newArray(int size) {
            return new DialogParams[size];
        }
    }
}
