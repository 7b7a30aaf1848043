package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.FormatterConstants;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Stored secrets (encrypted through TableUtils, kept as ISO-8859-1 text that a properties file
 * escapes), date and time formatting, and the system variables of queries.
 */
public final class EvaUtils {
    /** One char per byte, so the encrypted bytes survive a properties file unchanged. */
    private static final String BYTE_CHARSET = "ISO-8859-1";

    /**
     * Text is encoded as UTF-8 before encryption, so any characters survive the round trip.
     */
    private static final String TEXT_CHARSET = "UTF-8";

    private EvaUtils() {
    }

    /**
     * A null text throws NullPointerException. The result is the form that accessPassWord decodes.
     */
    public static String getEncryptedString(String text) throws InvalidKeyException, UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return new String(TableUtils.encode(text.getBytes(TEXT_CHARSET)), BYTE_CHARSET);
    }

    /**
     * Reads back the password that ConnectionDescriptor stored under
     * "ConnectionDescriptor.password" + counter; no stored value gives an empty password.
     */
    public static String accessPassWord(int counter, Properties propertyStore) throws InvalidKeyException,
            UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        String stored = propertyStore.getProperty("ConnectionDescriptor.password" + counter, "");
        if (stored.length() == 0)
            return "";
        return new String(TableUtils.decode(stored.getBytes(BYTE_CHARSET)), TEXT_CHARSET);
    }

    private static SimpleDateFormat getFormat(int format) {
        // A new SimpleDateFormat is created on each call. Instances are never shared, and
        // SimpleDateFormat is not thread-safe.
        switch (format) {
        case FormatterConstants.FORMAT_DATE:
            return new SimpleDateFormat("yyyy-MM-dd");
        case FormatterConstants.FORMAT_TIME_24STD:
            return new SimpleDateFormat("HH:mm:ss");
        case FormatterConstants.FORMAT_STANDARDDATE:
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        default:
            // Any other format code fails instead of guessing a pattern.
            throw new IllegalArgumentException("format " + format);
        }
    }

    public static String formatObject(Object value, int format, int decimals) {
        // DateFormat only accepts a Date or a Number of milliseconds; any other value throws
        // IllegalArgumentException.
        return getFormat(format).format(value);
    }

    public static Object formatText(String text, int format, int decimals) {
        try {
            // Surrounding blanks are ignored. Parsing is lenient, so out-of-range fields roll
            // over, for example month 13 becomes January of the next year.
            return getFormat(format).parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * The value of a system variable named in a query (sysvariable!name), or null if none is set.
     */
    public static Object getVariable(String name) {
        // A null name throws NullPointerException and an empty name throws
        // IllegalArgumentException.
        return System.getProperty(name);
    }
}
