/*
 * Defines the two kinds of debug menu entry that DebugMenuFragment turns into preferences: a
 * switch with a persistent key and a change action, and a clickable text entry with a click
 * action. Both types are immutable value holders whose equality and hash cover every field, with
 * listeners compared through their own equals. Each type also has a mask constructor that can drop
 * the summary to null.
 */
package com.zenrolio.foundation.android.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Marker type for menu entries; the fragment only handles the two implementations below.
 */
public interface DebugMenuItem {

    public static final class SwitchItem implements DebugMenuItem {
        private final DebugMenu.ActivityAction changeListener;
        private final String key;
        private final String summary;
        private final String title;

        /**
         * When bit 2 of mask is set, summary becomes null whatever was passed in, so mask 2 gives
         * no summary and mask 0 keeps it; no other bit has any effect.
         */
        public SwitchItem(String title, String summary, String key, DebugMenu.ActivityAction changeListener, int mask, DefaultConstructorMarker marker) {
            this(title, (mask & 2) != 0 ? null : summary, key, changeListener);
        }

        public final DebugMenu.ActivityAction getChangeListener() {
            return this.changeListener;
        }

        public final String getKey() {
            return this.key;
        }

        public String getSummary() {
            return this.summary;
        }

        public String getTitle() {
            return this.title;
        }

        /**
         * Compares title, summary, key and listener in that order with null-safe equality, and
         * stops at the first field that differs.
         */
        @Override
        public boolean equals(Object thatObj) {
            if (this == thatObj) {
                return true;
            }
            if (!(thatObj instanceof SwitchItem)) {
                return false;
            }
            var otherItem = (SwitchItem) thatObj;
            if (!Intrinsics.areEqual(this.title, otherItem.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.summary, otherItem.summary)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.key, otherItem.key)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.changeListener, otherItem.changeListener)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The result is ((title*31 + summary)*31 + key)*31 + listener, with a null summary or
            // listener counting as 0; title and key must be non-null or this throws.
            int result = title.hashCode() * 31;
            result = (result + (summary == null ? 0 : summary.hashCode())) * 31 + key.hashCode();
            return result * 31 + (changeListener != null ? changeListener.hashCode() : 0);
        }
        @Override
        public String toString() {
            return "Switch(title=" + this.title + ", summary=" + this.summary + ", key=" + this.key + ", changeListener=" + this.changeListener + ")";
        }
        /**
         * Stores the arguments as given, with no null checks.
         */
        public SwitchItem(String title, String summary, String key, DebugMenu.ActivityAction changeListener) {
            this.title = title;
            this.summary = summary;
            this.key = key;
            this.changeListener = changeListener;
        }
    }

    public static final class TextItem implements DebugMenuItem {
        private final DebugMenu.PreferenceAction clickListener;
        private final String summary;
        private final String title;

        /**
         * Bit 2 of mask replaces summary with null in the same way as in SwitchItem.
         */
        public TextItem(String title, String summary, DebugMenu.PreferenceAction preferenceAction, int mask, DefaultConstructorMarker marker) {
            this(title, (mask & 2) != 0 ? null : summary, preferenceAction);
        }

        public final DebugMenu.PreferenceAction getClickListener() {
            return this.clickListener;
        }

        public String getSummary() {
            return this.summary;
        }

        public String getTitle() {
            return this.title;
        }

        /**
         * Equal only when title, summary and click listener all match.
         */
        @Override
        public boolean equals(Object thatObj) {
            if (this == thatObj) {
                return true;
            }
            if (!(thatObj instanceof TextItem)) {
                return false;
            }
            var otherItem = (TextItem) thatObj;
            if (!Intrinsics.areEqual(this.title, otherItem.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.summary, otherItem.summary)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.clickListener, otherItem.clickListener)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Gives (title*31 + summary)*31 + listener, adding the listener's hash without a
            // further multiply; title must be non-null.
            int result = title.hashCode() * 31;
            result = (result + (summary == null ? 0 : summary.hashCode())) * 31;
            return result + (clickListener != null ? clickListener.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Text(title=" + this.title + ", summary=" + this.summary + ", clickListener=" + this.clickListener + ")";
        }

        /**
         * Stores the arguments as given; a null action makes the entry's click do nothing.
         */
        public TextItem(String title, String summary, DebugMenu.PreferenceAction preferenceAction) {
            this.title = title;
            this.summary = summary;
            this.clickListener = preferenceAction;
        }
    }
}
