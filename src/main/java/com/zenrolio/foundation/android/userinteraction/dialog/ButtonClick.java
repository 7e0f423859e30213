/*
 * Immutable value wrapping one InteractionDialog.ButtonType; equality, hash and text form all come
 * from that button alone.
 */
package com.zenrolio.foundation.android.userinteraction.dialog;

public final class ButtonClick {
    private final InteractionDialog.ButtonType button;

    public ButtonClick(InteractionDialog.ButtonType button) {
        this.button = button;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ButtonClick)) {
            return false;
        }
        ButtonClick buttonClick = (ButtonClick) object;
        return this.button == buttonClick.button;
    }

    public int hashCode() {
        // A null button makes hashCode throw NullPointerException, while equals and toString
        // accept it.
        return this.button.hashCode();
    }

    public String toString() {
        return "ButtonClick(button=" + this.button + ")";
    }
}
