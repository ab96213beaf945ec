package com.garrotor.capi;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the content API client.
 */
final class VerveUtils {
    private VerveUtils() {
    }

    static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Moves the parser to the next start tag with the given name.
     */
    static void skipToTag(XmlPullParser xpp, String tag) throws XmlPullParserException, IOException {
        int event = xpp.getEventType();
        while (event != XmlPullParser.START_TAG || !tag.equals(xpp.getName())) {
            if (event == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("No <" + tag + "> in the response");
            event = xpp.next();
        }
    }

    /**
     * Skips the element at whose start tag the parser stands, up to and including its end tag.
     */
    static void skipElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        for (int depth = 1; depth > 0; ) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG)
                depth++;
            else if (event == XmlPullParser.END_TAG)
                depth--;
        }
    }

    static int intAttribute(XmlPullParser xpp, String name, int def) {
        try {
            return Integer.parseInt(xpp.getAttributeValue(null, name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Releases the connection of a response; null is allowed.
     */
    static void finished(HttpResponse response) {
        if (response != null)
            EntityUtils.consumeQuietly(response.getEntity());
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
