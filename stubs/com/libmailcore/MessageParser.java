// Stand-in for MailCore's com.libmailcore.MessageParser (MailCore is not served by a registry): parses RFC 822 data
// with Jakarta Mail and renders its body as plain text (the text/plain part, else the text of the HTML part).
package com.libmailcore;

import android.text.Html;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

public class MessageParser {
    private final MimeMessage message;

    private MessageParser(MimeMessage message) {
        this.message = message;
    }

    public static MessageParser messageParserWithData(byte[] data) {
        try {
            return new MessageParser(new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(data == null ? new byte[0] : data)));
        } catch (Exception e) {
            return new MessageParser(null);
        }
    }

    public String plainTextBodyRendering(boolean stripWhitespace) {
        String text;
        try {
            text = message == null ? "" : textOf(message, "text/plain");
            if (text == null) {
                String html = textOf(message, "text/html");
                text = html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
            }
        } catch (Exception e) {
            text = "";
        }
        return stripWhitespace ? text.replaceAll("\\s+", " ").trim() : text;
    }

    private static String textOf(Part part, String type) throws Exception {
        if (part.isMimeType(type) && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            return String.valueOf(part.getContent());
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = textOf(multipart.getBodyPart(i), type);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
