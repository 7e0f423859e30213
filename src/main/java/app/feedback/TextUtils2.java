package app.feedback;

import androidx.core.text.HtmlCompat;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class TextUtils2 {
    // Joins the upper-cased first letters of at most four words.
    private static final String capitalizeWords(String str) {
        // Only the first four words count. Example: "Photo Editor Pro Max Plus" gives "PEPM".
        // The text is trimmed first, so whitespace at its edges gives no empty word.
        Iterable words = (Iterable) CollectionsKt.take((Iterable) new Regex("\\s+").split(StringsKt.trim((CharSequence) str), 0), 4);
        Collection initials = new ArrayList(CollectionsKt.collectionSizeOrDefault(words, 10));
        Iterator it = words.iterator();
        while (it.hasNext()) {
            String word = (String) it.next();
            // Only an empty text is left as one empty word, and it has no initial.
            if (!word.isEmpty()) {
                initials.add(Character.valueOf(Character.toUpperCase(word.charAt(0))));
            }
        }
        return CollectionsKt.joinToString(initials, "", "", "", -1, "...", null);
    }

    public static final String toTitleCase(String str) {
        return capitalizeWords(str);
    }

    public static final String trim(String str) {
        return trimText(str);
    }

    // Parses the text as HTML and returns its plain text.
    private static final String trimText(String str) {
        // Flag 0 is FROM_HTML_MODE_LEGACY. Tags are stripped and entities decoded, so "A &amp; B"
        // becomes "A & B".
        return HtmlCompat.fromHtml(str, 0).toString();
    }
}
