/*
 * Turns the static sections map into a short summary string for feedback reports. buildSummary
 * walks each section, keeps its non-empty values, shortens each value and the section key with
 * toInitials, and wraps them in a bracketed entry tagged N or O from the enabled flag.
 * KeyCapitalizer and EntryValueMapper are stateless function objects handed to joinToString. Both
 * state fields are static, so every caller reads the same sections and flag.
 */
package app.feedback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ConfigFormatter {
    public static final ConfigFormatter INSTANCE = new ConfigFormatter();
    private static boolean enabled;
    /**
     * The LinkedHashMap keeps sections, and so the summary entries, in insertion order.
     */
    private static final Map<String, Map<String, String>> sections = new LinkedHashMap();

    static final class KeyCapitalizer extends Lambda<CharSequence> implements Function1<String, CharSequence> {
        public static final KeyCapitalizer INSTANCE = new KeyCapitalizer();

        KeyCapitalizer() {
            super(1);
        }

        @Override
        public final CharSequence invoke(String text) {
            Intrinsics.checkNotNullParameter(text, "it");
            char letter = StringsKt.first(text);
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            return CharsKt.titlecase(letter, locale);
        }
    }

    static final class EntryValueMapper extends Lambda<CharSequence> implements Function1<Map.Entry<String, String>, CharSequence> {
        public static final EntryValueMapper INSTANCE = new EntryValueMapper();

        EntryValueMapper() {
            super(1);
        }

        @Override
        public final CharSequence invoke(Map.Entry<String, String> entry) {
            Intrinsics.checkNotNullParameter(entry, "it");
            String value = entry.getValue();
            // A null value maps to an empty piece, though buildSummary itself only passes
            // non-empty values.
            return value == null ? "" : ConfigFormatter.initialsOf(ConfigFormatter.INSTANCE, value);
        }
    }

    private ConfigFormatter() {
    }

    /**
     * Static bridge that lets EntryValueMapper reach the private toInitials on the given instance.
     */
    public static final String initialsOf(ConfigFormatter formatter, String key) {
        return formatter.toInitials(key);
    }

    // Splits the text before capitals, spaces and underscores and joins one title-cased letter per word.
    private final String toInitials(String text) {
        // The lookahead splits without consuming the separator, so "soundEnabled" gives "sound"
        // and "Enabled", and a space or underscore stays at the start of the piece after it.
        Iterable<String> parts = new Regex("(?=[\\p{Lu} _])").split(text, 0);
        Collection<String> words = new ArrayList<>();
        for (String part : parts) {
            // Whitespace-only pieces, such as the lone " " produced from "a  b", are dropped.
            if (!StringsKt.isBlank(part)) {
                words.add(part);
            }
        }
        Collection<String> trimmedWords = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(words, 10));
        for (String word : words) {
            trimmedWords.add(StringsKt.trim(word, ' ', '_'));
        }
        // Each trimmed word becomes its first letter title-cased, and the letters are joined with
        // no separator, so "soundEnabled" becomes "SE".
        return CollectionsKt.joinToString(trimmedWords, "", "", "", -1, "...", KeyCapitalizer.INSTANCE);
    }

    // Builds one "[Ab:...]" entry for each section that has non-empty values.
    public final String buildSummary() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> next : sections.entrySet()) {
            String key = next.getKey();
            Map<String, String> values = next.getValue();
            String state = enabled ? "N" : "O";
            Collection filledEntries = new ArrayList();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                CharSequence value = entry.getValue();
                if (value != null && value.length() != 0) {
                    filledEntries.add(entry);
                }
            }
            String joined = CollectionsKt.joinToString(filledEntries, "|", "", "", -1, "...", EntryValueMapper.INSTANCE);
            // A section whose values are all null or empty adds nothing. Key "themeOptions" with
            // values "darkMode" and "" while disabled gives "[Ab:O|TO|DM]".
            if (joined.length() > 0) {
                sb.append("[Ab:" + state + "|" + INSTANCE.toInitials(key) + "|" + joined + "]");
            }
        }
        return sb.toString();
    }
}
