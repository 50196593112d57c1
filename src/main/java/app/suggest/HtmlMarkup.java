/*
 * Builds and renders a small HTML dialect made of three custom tags (applink, extlink, tagslist)
 * plus inline images chosen by key. The build methods produce markup strings. toSpannedExt runs
 * that markup through Html.fromHtml with two helpers. An image getter resolves an img src key and
 * an optional size suffix. A tag handler rewrites the content of each custom tag into a clickable
 * span or a rendered tag list. The handler stores a start offset when a tag opens and rewrites the
 * text from that offset to the end of the output when it closes.
 */
package app.suggest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.SplashActivity;
import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.main.MainActivity;
import com.zallenia.zallenia.ui.dialogs.SimpleDialog;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.google.gson.reflect.TypeToken;

import app.applink.AppLinkTarget;
import app.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class HtmlMarkup {

    /**
     * The tag handler splits the content at the first '|': the target is the text before it and
     * the title is the text after it.
     */
    public static String buildAppLink(String target, String title) {
        return "<" + "applink" + ">" + target + "|" + title + "</" + "applink" + ">";
    }

    public static String buildAppLinkForId(long itemId, String title) {
        return buildAppLink(AppLinkTarget.forId(itemId), title);
    }

    public static String buildAppLinkForName(String itemName, String title) {
        return buildAppLink(AppLinkTarget.forName(itemName), title);
    }

    public static String buildAppLinkForKey(String itemKey, String title) {
        return buildAppLink(AppLinkTarget.forKey(itemKey), title);
    }

    public static String buildExtLink(String url, String title) {
        url = url.replaceAll(Pattern.quote("|"), "");
        url = url.replaceAll(Pattern.quote("<"), "");
        url = url.replaceAll(Pattern.quote(">"), "");
        title = title.replaceAll(Pattern.quote("|"), "");
        title = title.replaceAll(Pattern.quote("<"), "");
        title = title.replaceAll(Pattern.quote(">"), "");
        return "<" + "extlink" + ">" + url + "|" + title + "</" + "extlink" + ">";
    }

    /**
     * The tags are serialised to JSON with the shared Gson instance, then Base64-encoded without
     * line breaks. The applink handler reverses both steps when the tag closes.
     */
    public static String buildTagsList(ArrayList<Pair<String, Long>> tags) {
        return "<" + "tagslist" + ">" + android.util.Base64.encodeToString(AppServices.getGson().toJson(tags).getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP) + "</" + "tagslist" + ">";
    }

    public static Spanned toSpanned(Context context, String html) {
        return toSpannedExt(context, html, false);
    }

    public static String buildImageTagSized(InlineImage inlineImage, @Nullable Integer height, @Nullable Integer width) {
        return buildImageTag(inlineImage, height, width, null);
    }

    /**
     * Options are written as letter-number pairs after '#'. For example, height 20 and scale 1.5
     * give the src 'key#h20s1.5'. With no options the src is just the key.
     */
    public static String buildImageTag(InlineImage inlineImage, @Nullable Integer height, @Nullable Integer width, @Nullable Float scale) {
        StringBuilder options = new StringBuilder();
        if (height != null) {
            options.append("h").append(height);
        }

        if (width != null) {
            options.append("w").append(width);
        }

        if (scale != null) {
            options.append("s").append(scale);
        }

        return "<img src=\"" + inlineImage.getKey() + (options.length() < 1 ? "" : "#" + options) + "\" />";
    }

    /* Inline images that can be referenced by key from HTML img tags */
    public enum InlineImage {
        /**
         * Each constant pairs the key used in an img src with a drawable resource.
         */
        CYBERSPRINT_LOGO("cybersprintLogo", R.drawable.ic_cybersprint_logo_color)
        ;

        private String key;

        public String getKey() {
            return key;
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        private int drawableRes;
        InlineImage(String key, @DrawableRes int drawableRes) {
            this.key = key;
            this.drawableRes = drawableRes;
        }

        /**
         * The map is built on the first lookup. Because it is volatile and getByKey checks it
         * twice, it is built once and later reads take no lock.
         */
        private static volatile Map<String, InlineImage> keyIndex = null;

        /**
         * Maps each key to its constant. If two constants shared a key, the one declared later
         * would win.
         */
        public static Map<String, InlineImage> getByKey() {
            if (keyIndex == null) {
                synchronized (InlineImage.class) {
                    if (keyIndex == null) {
                        Map<String, InlineImage> index = new HashMap<>();
                        for (InlineImage val : InlineImage.values()) {
                            index.put(val.getKey(), val);
                        }
                        keyIndex = index;
                    }
                }
            }

            return keyIndex;
        }
    }

    private static final Pattern hashPattern = Pattern.compile(Pattern.quote("#"));
    private static final Pattern newlinePattern = Pattern.compile(Pattern.quote("\n"));
    /**
     * Matches one sizing option: a word character followed by digits and dots, such as 'h20' or
     * 's1.5'.
     */
    private static final Pattern sizeSpecPattern = Pattern.compile("(\\w)([\\d\\.]+)");
    /**
     * An app link target must be an https URL on the applink path of this one host, optionally
     * with www, and must have at least one character after '?'.
     */
    private static final Pattern appLinkPattern = Pattern.compile("https:\\/\\/(www\\.)?vendor\\.example\\/applink\\?.+");
    private static final Pattern httpsPattern = Pattern.compile("https:\\/\\/.+");
    /**
     * The lazy first group splits at the first '|', so 'a|b|c' gives the target 'a' and the text
     * 'b|c'.
     */
    private static final Pattern linkPattern = Pattern.compile("(.+?)\\|(.+)");

    public static Spanned toSpannedExt(Context context, String html, boolean allowExtLinks) {
        // The zero-width joiner entity is placed first, so the parsed output always starts with
        // one invisible character.
        String htmlWithMarker = "&zwj;" + html;
        // Raw newlines become explicit breaks, because Html.fromHtml otherwise treats them as
        // ordinary whitespace.
        String newHtml = newlinePattern.matcher(htmlWithMarker).replaceAll("<br />");

        final Spanned span = Html.fromHtml(newHtml, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Part 0 is the inline image key. Part 1, if present, holds the sizing options.
                String[] parts = hashPattern.split(source);

                InlineImage image = InlineImage.getByKey().get(parts[0]);
                if (image == null) {
                    // An unknown key gives no drawable from this getter.
                    return null;
                }

                Drawable result = ResourcesCompat.getDrawable(
                        context.getResources(),
                        image.getDrawableRes(),
                        null
                );

                if (result == null) {
                    return null;
                }

                // sizeX holds the height and sizeY the width, whatever the names suggest. The same
                // holds for newSizeX and newSizeY below.
                int sizeX = result.getIntrinsicHeight();
                int sizeY = result.getIntrinsicWidth();

                // h and w values are in dp and are converted to pixels with the display density.
                // The s option instead multiplies whatever sizes are current.
                final float scale = context.getResources().getDisplayMetrics().density;

                if (parts.length > 1) {
                    String sizing = parts[1];
                    boolean hasHeight = false;
                    boolean hasWidth = false;
                    int newSizeX = sizeX;
                    int newSizeY = sizeY;
                    Matcher matcher = sizeSpecPattern.matcher(sizing);
                    while (matcher.find()){
                        String param = matcher.group(1);
                        String value = matcher.group(2);
                        if (param.equalsIgnoreCase("h")) {
                            // The value must be a whole number for Integer.parseInt, even though
                            // the pattern allows dots. For example, 'h20' at density 2 gives 40
                            // px.
                            newSizeX = (int) (Integer.parseInt(value) * scale);
                            hasHeight = true;
                        } else if (param.equalsIgnoreCase("w")) {
                            newSizeY = (int) (Integer.parseInt(value) * scale);
                            hasWidth = true;
                        } else if (param.equalsIgnoreCase("s")) {
                            // Order matters here. 'h20s2' doubles the converted height, while in
                            // 's2h20' the later h replaces the scaled height. s counts as giving
                            // both dimensions.
                            float scaleFactor = Float.parseFloat(value);
                            newSizeY = (int) (newSizeY * scaleFactor);
                            newSizeX = (int) (newSizeX * scaleFactor);
                            hasHeight = true;
                            hasWidth = true;
                        } else {
                            // Any other option letter aborts rendering with an exception thrown
                            // from inside Html.fromHtml.
                            throw new IllegalArgumentException("Unknown sizing spec parameter " + param);
                        }
                    }

                    // Example: an image 100 high and 200 wide with 'h50' at density 1 gives
                    // newSizeX 50, so the width becomes 200*50/100 = 100.
                    if (hasHeight && !hasWidth) {
                        // Only height given: derive width from the aspect ratio
                        sizeY = (int) ((float) sizeY * newSizeX / sizeX);
                        sizeX = newSizeX;
                    } else {
                        // When both flags are set, the new sizes are used as they are. When
                        // neither is set, as with an empty spec after '#', they still equal the
                        // intrinsic size.
                        if (!hasHeight && hasWidth) {
                            // Only width given: derive height from the aspect ratio
                            sizeX = (int) ((float) sizeX * newSizeY / sizeY);
                        } else {
                            sizeX = newSizeX;
                        }
                        sizeY = newSizeY;
                    }
                }

                // setBounds takes the width before the height, so sizeY (the width) comes first.
                result.setBounds(0, 0, sizeY, sizeX);

                return result;
            }
        }, new Html.TagHandler() {
            // One start offset per tag kind. A nested tag of the same kind would overwrite the
            // start of the outer one.
            private int applinkStart;
            private int extlinkStart;
            private int tagslistStart;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Tag names are compared without regard to case. Tags not handled here keep their
                // inner text unchanged.
                if (tag.equalsIgnoreCase("applink")) {
                    if (opening) {
                        applinkStart = output.length();
                    } else {
                        // Copies the raw text written since the opening tag, which is
                        // 'target|title'.
                        char[] fullText = new char[output.length() - applinkStart];
                        output.getChars(applinkStart, output.length(), fullText, 0);
                        String fulltextString = new String(fullText);

                        // The content is trimmed so surrounding whitespace does not break the full
                        // match.
                        Matcher matcher = linkPattern.matcher(fulltextString.trim());
                        if (matcher.matches()) {
                            String uri = matcher.group(1);
                            String text = matcher.group(2);

                            // When a target is rejected, its raw 'target|title' text stays in the
                            // output with no span.
                            if (!appLinkPattern.matcher(uri).matches()) {
                                Logger.verbose("App uri illegal!");
                                return;
                            }

                            // The raw content is replaced by the title alone, and the span covers
                            // the range from the start offset to the new end.
                            output.replace(applinkStart, output.length(), text);
                            output.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View view) {
                                            try {
                                                // A click is handled by the current activity. A
                                                // MainActivity handles the URI itself. Any other
                                                // activity starts SplashActivity with the URI as
                                                // data and then finishes. With no current activity,
                                                // nothing happens.
                                                Activity a = AppServices.getUserSession().getCurrentActivity();
                                                if (a instanceof MainActivity) {
                                                    ((MainActivity) a).handleAppLinkUri(uri);
                                                } else {
                                                    Intent intent = new Intent(view.getContext().getApplicationContext(), SplashActivity.class);
                                                    intent.setData(Uri.parse(uri));
                                                    if (a != null) {
                                                        a.startActivity(intent);
                                                        a.finish();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any failure while handling the click is logged and
                                                // not passed on to the view's click handling.
                                                Logger.wtf(e);
                                            }
                                        }
                                    },
                                    applinkStart,
                                    output.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            );
                        } else {
                            Logger.verbose("Applink pattern illegal!");
                        }
                    }
                } else if (tag.equalsIgnoreCase("extlink") && allowExtLinks) {
                    if (opening) {
                        extlinkStart = output.length();
                    } else {
                        char[] fullText = new char[output.length() - extlinkStart];
                        output.getChars(extlinkStart, output.length(), fullText, 0);
                        String fulltextString = new String(fullText);

                        Matcher matcher = linkPattern.matcher(fulltextString.trim());
                        if (matcher.matches()) {
                            String uri = matcher.group(1);
                            String text = matcher.group(2);

                            // Only https URLs are accepted. Anything else leaves the raw text in
                            // place.
                            if (!httpsPattern.matcher(uri).matches()) {
                                Logger.verbose("Ext uri illegal!");
                                return;
                            }

                            output.replace(extlinkStart, output.length(), text);
                            output.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View view) {
                                            try {
                                                Activity a = AppServices.getUserSession().getCurrentActivity();

                                                // The URL is opened only after the user confirms a
                                                // dialog that shows it. A missing or destroyed
                                                // activity turns the click into a no-op.
                                                if (a != null && !a.isDestroyed()) {
                                                    AlertUtils.showSimpleDialog(
                                                            a,
                                                            a.getString(R.string.ext_link_title),
                                                            a.getString(R.string.ext_link_info, uri),
                                                            new SimpleDialog.ConfirmListener() {
                                                                @Override
                                                                public void onConfirm(Context context, View dialogView) {
                                                                    Intent i = new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            Uri.parse(uri)
                                                                    );
                                                                    a.startActivity(i);
                                                                }
                                                            }
                                                    );
                                                }
                                            } catch (Exception e) {
                                                Logger.wtf(e);
                                            }
                                        }
                                    },
                                    extlinkStart,
                                    output.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            );
                        } else {
                            Logger.verbose("Extlink pattern illegal!");
                        }
                    }
                } else if (tag.equalsIgnoreCase("tagslist")) {
                    if (opening) {
                        tagslistStart = output.length();
                    } else {
                        char[] tagsText = new char[output.length() - tagslistStart];
                        output.getChars(tagslistStart, output.length(), tagsText, 0);
                        String tagsBase64 = new String(tagsText);

                        // Reverses buildTagsList: the Base64 text is decoded to UTF-8 JSON, which
                        // is parsed into String/Long pairs. A TypeToken is used so the generic
                        // list type is kept.
                        String tagsJson = new String(android.util.Base64.decode(tagsBase64, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);

                        ArrayList<Pair<String, Long>> tags = AppServices.getGson().fromJson(
                                tagsJson,
                                new TypeToken<ArrayList<Pair<String, Long>>>(){}.getType()
                        );

                        // The tag list is rendered with the arguments shown. A null result empties
                        // the range, so the Base64 text is never displayed.
                        Spannable txt = AlertUtils.buildTagsLimited(context, tags, true, 10L);

                        if (txt != null) {
                            output.replace(tagslistStart, output.length(), txt);
                        } else {
                            output.replace(tagslistStart, output.length(), "");
                        }
                    }
                }
            }
        });

        return span;
    }

}
