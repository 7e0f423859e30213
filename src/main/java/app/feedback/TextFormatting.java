package app.feedback;

import androidx.core.text.HtmlCompat;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;

public final class TextFormatting {
    // Joins the upper-cased first letters of at most four words.
    private static final String initialsOf(String text) {
        // Only the first four words count. Example: "Photo Editor Pro Max Plus" gives "PEPM".
        // The text is trimmed first, so whitespace at its edges gives no empty word.
        Iterable<String> words = CollectionsKt.take(new Regex("\\s+").split(StringsKt.trim(text), 0), 4);
        Collection<Character> initials = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (String word : words) {
            // Only an empty text is left as one empty word, and it has no initial.
            if (!word.isEmpty()) {
                initials.add(Character.toUpperCase(word.charAt(0)));
            }
        }
        return CollectionsKt.joinToString(initials, "", "", "", -1, "...", null);
    }

    public static final String toInitials(String text) {
        return initialsOf(text);
    }

    public static final String htmlToPlainText(String html) {
        return stripHtml(html);
    }

    // Parses the text as HTML and returns its plain text.
    private static final String stripHtml(String html) {
        // Tags are stripped and entities decoded, so "A &amp; B" becomes "A & B".
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }
}
