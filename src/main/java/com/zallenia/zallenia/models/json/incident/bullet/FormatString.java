package com.zallenia.zallenia.models.json.incident.bullet;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a template whose slots are written {0}, {1}, ... with the given values; a slot with no
 * value is left as written.
 */
public final class FormatString {
    private static final Pattern SLOT = Pattern.compile("\\{(\\d+)\\}");

    private FormatString() {
    }

    public static String toString(String template, Object... values) {
        if (template == null) {
            return null;
        }
        Matcher matcher = SLOT.matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            String replacement = values != null && index < values.length ? String.valueOf(values[index]) : matcher.group();
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    public static String toString(String template, List<String> values) {
        return toString(template, values == null ? new Object[0] : values.toArray());
    }
}
