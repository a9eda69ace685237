package app.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormattedStrings {
    public final static FormattedStrings placeholder = null;

    public static final HashMap<String, String> resources = new HashMap<>();

    /** A unicode escape in a server text: a backslash, "u" and four hex digits. */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    /**
     * An empty result, from a missing key or an empty formatted string, falls back to defaultText.
     */
    public static String formatOrDefault(final String defaultText, final String key, final Object... formatArgs) {
        final String string = FormattedStrings.format(key, formatArgs);

        return (string.length() == 0) ? defaultText : string;
    }

    public static String format(final String key, final Object... formatArgs) {
        String format = resources.get(key);

        if (!TextUtils.isEmpty(format)) {
            // Replace each matched escape with the character of its hex code
            Matcher matcherHtml = UNICODE_ESCAPE.matcher(format);
            // sb stays null when nothing matches, so the text is then used unchanged.
            StringBuffer sb = null;

            while (matcherHtml.find()) {
                if (sb == null) {
                    sb = new StringBuffer();
                }

                // The first two characters of the match are dropped and the rest is parsed as hex,
                // e.g. "41" gives code 65.
                int code = Integer.parseInt(matcherHtml.group().substring(2), 16);

                matcherHtml.appendReplacement(sb, new String(Character.toChars(code)));
            }

            if (sb != null) {
                matcherHtml.appendTail(sb);
                format = sb.toString();
            }
        }

        // A missing key yields an empty string without formatting.
        if (format == null) {
            return "";
        }

        return String.format(format, formatArgs);
    }
}
