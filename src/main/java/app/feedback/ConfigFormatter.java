package app.feedback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds settings grouped by section and renders them as a compact summary. LinkedHashMap keeps the
 * sections in insertion order.
 */
public final class ConfigFormatter {
    public static final ConfigFormatter INSTANCE = new ConfigFormatter();
    private static boolean enabled;
    private static final Map<String, Map<String, String>> sections = new LinkedHashMap();

    /**
     * Maps each word to a single character when the words are joined with no separator.
     */
    static final class KeyCapitalizer extends R5.n_2<CharSequence> implements Q5.l_2<String, CharSequence> {
        public static final KeyCapitalizer INSTANCE = new KeyCapitalizer();

        KeyCapitalizer() {
            super(1);
        }

        @Override
        public final CharSequence g(String text) {
            R5.m_2.f(text, "it");
            char letter = a6.j_2.k0(text);
            Locale locale = Locale.ROOT;
            R5.m_2.e(locale, "ROOT");
            return a6.a_2.d(letter, locale);
        }
    }

    /**
     * A null value becomes an empty string. Any other value goes through the same conversion as
     * section names.
     */
    static final class EntryValueMapper extends R5.n_2<CharSequence> implements Q5.l_2<Map.Entry<String, String>, CharSequence> {
        public static final EntryValueMapper INSTANCE = new EntryValueMapper();

        EntryValueMapper() {
            super(1);
        }

        @Override
        public final CharSequence g(Map.Entry<String, String> entry) {
            String convertKey;
            R5.m_2.f(entry, "it");
            String value = entry.getValue();
            return (value == null || (convertKey = ConfigFormatter.convertKey(ConfigFormatter.INSTANCE, value)) == null) ? "" : convertKey;
        }
    }

    private ConfigFormatter() {
    }

    public static final String convertKey(ConfigFormatter formatter, String key) {
        return formatter.toSnakeCase(key);
    }

    // Splits the text before capitals, spaces and underscores and joins one title-cased letter per word.
    private final String toSnakeCase(String camelCase) {
        Iterable<String> parts = (Iterable) new a6.g_2("(?=[\\p{Lu} _])").b(camelCase, 0);
        Collection words = new ArrayList();
        for (Object next : parts) {
            if (!a6.j_2.l((String) next)) {
                words.add(next);
            }
        }
        Iterable<String> iterable = (Iterable) words;
        Collection trimmedWords = new ArrayList(G5.q_2.m(iterable, 10));
        for (String word : iterable) {
            trimmedWords.add(a6.j_2.i0(word, ' ', '_'));
        }
        return G5.q_2.M(trimmedWords, "", null, null, 0, null, KeyCapitalizer.INSTANCE, 30, null);
    }

    // Builds one "[Ab:...]" entry for each section that has non-empty values.
    public final String buildSummary() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> next : sections.entrySet()) {
            String key = next.getKey();
            Map<String, String> values = next.getValue();
            // "N" or "O" comes from one shared flag, so every section in a summary gets the same
            // letter.
            String state = enabled ? "N" : "O";
            Collection filledEntries = new ArrayList();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                CharSequence value = entry.getValue();
                // Null and empty values are skipped. A section whose values are all empty produces
                // an empty join and is left out.
                if (value != null && value.length() != 0) {
                    filledEntries.add(entry);
                }
            }
            String joined = G5.q_2.M(filledEntries, "|", null, null, 0, null, EntryValueMapper.INSTANCE, 30, null);
            // Only sections with at least one filled value reach the output. With no such sections
            // the summary is an empty string.
            if (joined.length() > 0) {
                sb.append("[Ab:" + state + "|" + INSTANCE.toSnakeCase(key) + "|" + joined + "]");
            }
        }
        String summary = sb.toString();
        R5.m_2.e(summary, "toString(...)");
        return summary;
    }
}
