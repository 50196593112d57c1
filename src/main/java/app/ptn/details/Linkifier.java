/*
 * Turns plain text into a Spanned with in-app links. Angle brackets are escaped so that the text's
 * own brackets are not read as markup. Four regex passes then replace fragment paths for model
 * breaches, devices, AI incidents and AI groups with app links, and HtmlMarkup renders the result.
 */
package app.ptn.details;

import android.content.Context;
import android.text.Spanned;

import app.suggest.HtmlMarkup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkifier {
    /**
     * Each pattern captures the id after its fragment path in group 1; breach and device ids are
     * digits only.
     */
    private static final Pattern breachPattern = Pattern.compile("\\/#modelbreach\\/(\\d+)");
    private static final Pattern devicePattern = Pattern.compile("\\/#device\\/(\\d+)");
    /**
     * Ids here may contain letters, digits and hyphens.
     */
    private static final Pattern aiIncidentPattern = Pattern.compile("\\/#aiincident\\/([a-z-\\dA-Z]+)");
    private static final Pattern aiGroupPattern = Pattern.compile("\\/#aiagroup\\/([a-z-\\dA-Z]+)");

    public static Spanned linkify(Context context, String text) {
        // Escaping has to run before the passes, so that the link markup they insert is not
        // escaped as well.
        final String escapedText =
                text.replaceAll(Pattern.quote("<"), "&lt;")
                        .replaceAll(Pattern.quote(">"), "&gt;");
        final String linkifiedBreaches = replaceLinks(
                escapedText,
                breachPattern,
                "breachId"
        );
        final String linkifiedDevices = replaceLinks(
                linkifiedBreaches,
                devicePattern,
                "device"
        );
        final String linkifiedAIIncidents = replaceLinks(
                linkifiedDevices,
                aiIncidentPattern,
                "aiincident"
        );
        final String linkifiedAIGroups = replaceLinks(
                linkifiedAIIncidents,
                aiGroupPattern,
                "aiagroup"
        );
        return HtmlMarkup.toSpannedExt(context, linkifiedAIGroups, false);
    }

    /**
     * Copies the text between matches unchanged and swaps each match for an app link that carries
     * the URL-encoded id under parameterName. For example, '/#device/42' with parameter device
     * becomes a link with query device=42, labelled with the original '/#device/42'.
     */
    private static String replaceLinks(String text, Pattern pattern, String parameterName) {
        Matcher m = pattern.matcher(text);
        StringBuilder linkified = new StringBuilder();
        int i = 0;
        while (m.find()) {
            String id = m.group(1);
            try {
                String link = HtmlMarkup.buildAppLink(
                        "https://www.vendor.example/applink?" + parameterName + "=" +
                                URLEncoder.encode(id, "UTF-8"),
                        m.group(0)
                );
                // The text before the match goes in first, then the link, and i then moves past
                // the match for the next copy.
                linkified.append(text, i, m.start());
                linkified.append(link);
                i = m.end();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this only wraps a checked
                // exception.
                throw new RuntimeException(e);
            }
        }

        // Appends the text after the last match; when nothing matched, i is 0 and the whole text
        // is copied.
        if (i < text.length()) {
            linkified.append(text, i, text.length());
        }

        return linkified.toString();
    }
}
