package com.synezo.generator.engine.attributerenderer;

import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.util.datamanage.TextReplacer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.IllegalFormatException;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.stringtemplate.v4.AttributeRenderer;

/**
 * Renderer for String attributes. Any object in ST that uses this renderer
 * should contain elements that evaluate into strings, and there can be
 * different types of format and this class is responsible for the correct
 * handling based on the format type.
 */
public final class StringRenderer implements AttributeRenderer {

    /**
     * Renders an attribute applying custom logic based on the given format (Can be null when there is no associated format).
     * <p>
     * Special formats:
     * <dl>
     * <dt> {@code upper} </dt>
     * <dd> Formats the string converting it to upper case.</dd>
     * <dt> {@code lower} </dt>
     * <dd> Formats the string converting it to lower case.</dd>
     * <dt> Any other value </dt>
     * <dd> If the string can be applied to String.format it will be applied to it and returned, if not the original string as is will be sent.</dd>
     * </dl>
     * @param o Object to render
     * @param f Format
     * @param locale Current locale
     * @return Formatted representation of the string
     */
    public String toString(Object o, String f, Locale locale) {
        StringBuilder result = new StringBuilder();
        // A null value renders as an empty string whatever the format; any non-String value fails
        // this cast with ClassCastException.
        String strValue = (String) o;

        if (strValue != null) {
            if (f != null) {
                // Format names match case-insensitively, and any unknown name falls through to the
                // default branch, where it is used as a String.format pattern.
                switch (Format.getType(f)) {
                    case LOWER:
                        result.append(strValue.toLowerCase(locale));
                        break;
                    case UPPER:
                        result.append(strValue.toUpperCase(locale));
                        break;
                    case CAP:
                        if (strValue.length() > 0) {
                            // Only the first char is upper-cased, without the locale; the rest is
                            // kept as is, and an empty string stays empty.
                            result.append(Character.toUpperCase(strValue.charAt(0)));
                            result.append(strValue.substring(1));
                        }
                        break;
                    case HTML:
                        result.append(escapeHtml(strValue));
                        break;
                    case HTML_CONTENT:
                        // Backslashes are doubled first, so the backslashes added before backticks
                        // are not doubled again.
                        strValue = (strValue != null && strValue.length() > 0)
                                    ? TextReplacer.replace(
                                            TextReplacer.replace(
                                                    TextReplacer.replace(strValue,
                                                            "\\",
                                                            "\\\\"),
                                                    "'", "&#039;"),
                                    "`", "\\`")
                                    : "";
                        result.append(strValue);
                        break;
                    case XML:
                        result.append(StringEscapeUtils.escapeXml(strValue));
                        break;
                    case JSON:
                        result.append(escapeJson(strValue));
                          break;
                    case JAVASCRIPT:
                        result.append("\"");
                        result.append(StringEscapeUtils.escapeEcmaScript(strValue));
                        result.append("\"");
                        break;
                    case URL:
                        try {
                            // URLEncoder writes spaces as "+", not "%20". UTF-8 is always
                            // supported by the platform, so the fallback below only guards the
                            // checked exception.
                            result.append(URLEncoder.encode(strValue, "UTF-8"));
                        } catch (UnsupportedEncodingException ex) {
                            AbstractGenerator.LOG.error(ex);
                            result.append(strValue);

                        }
                        break;
                    case URLFRAGMENT:
                        result.append(escapeUrlFragment(strValue));
                        break;
                    case QUOTE:
                        result.append(strValue.replaceAll("\"", "\\\\\""));
                        break;
                    
                    case TEXTAREA:
                        // Newlines become the "&#10;" entity before backslashes are doubled; the
                        // entity has no backslash, so the order does not change it.
                        strValue = TextReplacer.replace(strValue, "\n", "&#10;");
                        result.append(TextReplacer.replace(strValue, "\\", "\\\\")
                                .replaceAll("\"", "\\\\\"") // Escape double quotes
                                .replaceAll("'", "\\\\'") // Escape single quotes
                                .replaceAll("`", "\\\\`") // Escape backticks
                        );
                        break;
                    case NONE:
                    default:
                        try {
                            // The format is used as the pattern with the value as its only
                            // argument, under the default locale rather than the given one: "%.3s"
                            // on "abcdef" gives "abc". An invalid pattern is logged and the raw
                            // value is returned.
                            result.append(String.format(f, strValue));
                        } catch (IllegalFormatException e) {
                            AbstractGenerator.LOG.error(e);
                            result.append(strValue);
                        }
                }
            } else {
                result.append(strValue);
            }
        }

        return result.toString();
    }

    /**
     * If a string is null or empty, returns an empty string, else escapes it as
     * HTML and additionally replaces double spaces, tabs, line breaks,
     * {@code \}, {@code '} and {@code `}.
     *
     * @param str String to escape html.
     * @return Escaped html.
     */
    public static String escapeHtml(String str) {
        String result = "";
        if (str != null && str.length() > 0) {
            // escapeHtml4 runs first, so the "&" of inserted entities is not escaped again. Each
            // double space becomes " &nbsp;", so four spaces give " &nbsp; &nbsp;". Backslashes
            // are doubled before backticks get theirs.
            result = TextReplacer.replace(TextReplacer.replace(TextReplacer.replace(TextReplacer.replace(TextReplacer.replace(TextReplacer.replace(StringEscapeUtils.escapeHtml4(str),
                    "  ", " &nbsp;"),
                    "\t", " &nbsp; &nbsp; &nbsp;"),
                    "\\", "\\\\"),
                    "\n", "<br />"),
                    "'", "&#039;"),
                    "`", "\\`");
        }
        return result;
    }

    /**
     * Escapes control characters in the given raw string used for a JSON value.
     * Returns the JSON string valid as a JSON value including the surrounding quotation marks.
     *
     * @param raw Given raw string to escape.
     * @return Raw string in JSON format.
     */
    public static String escapeJson(String raw) {
        char c1;
        String ls;
        StringBuilder b = new StringBuilder();

        if (raw == null || raw.length() == 0) {
            // Null or empty input gives two quote characters, a valid empty JSON string.
            b.append("\"\"");
        } else {

            // Zero means no previous char, so a leading "/" is never escaped.
            c1 = (char) 0;
            b.append('"');
            for (int i = 0, len = raw.length(); i < len; i += 1) {
                char lastChar = c1;
                c1 = raw.charAt(i);
                switch (c1) {
                    case '\\':
                    case '"':
                        b.append('\\');
                        b.append(c1);
                        break;
                    case '/':
                        // "</" becomes "<\/", so text such as "</script>" cannot close an
                        // enclosing HTML script block.
                        if (lastChar == '<') {
                            b.append('\\');
                        }
                        b.append(c1);
                        break;
                    case '\b':
                        b.append("\\b");
                        break;
                    case '\t':
                        b.append("\\t");
                        break;
                    case '\n':
                        b.append("\\n");
                        break;
                    case '\f':
                        b.append("\\f");
                        break;
                    case '\r':
                        b.append("\\r");
                        break;
                    default:
                        if (c1 < ' ' || (c1 >= '\u0080' && c1 < '\u00a0')
                                || (c1 >= '\u2000' && c1 < '\u2100')) {
                            // The hex is left-padded and cut to four digits: 0x1 gives "0001",
                            // 0x2028 gives "0002028" and then "2028".
                            ls = "000" + Integer.toHexString(c1);
                            b.append("\\u" + ls.substring(ls.length() - 4));
                        } else {
                            b.append(c1);
                        }
                }
            }
            b.append('"');
        }
        return b.toString();
    }

    /**
     * Escapes the given url fragment, percent-encoding the percent (%),
     * question mark (?), hash (#) and blank space ( ) characters.
     *
     * A percent (%) symbol is always escaped, so already encoded sequences get encoded again.
     *
     * @param raw Given raw string to escape.
     * @return Raw string in valid url fragment format.
     */
    public static String escapeUrlFragment(String raw) {
        StringBuilder b = new StringBuilder();
        String aux;

        if (raw == null || raw.length() == 0) {
            b.append("");
        } else {
            // Each char is handled once, so "%20" already in the input becomes "%2520". All chars
            // other than the four listed, non-ASCII included, pass through unchanged.
            for (int i = 0, len = raw.length(); i < len; i += 1) {
                char current = raw.charAt(i);
                switch (current) {
                case '%':
                    b.append("%25");
                    break;
                case '?':
                    b.append("%3F");
                    break;
                case '#':
                    b.append("%23");
                    break;
                case ' ':
                    b.append("%20");
                    break;
                default:
                    b.append(current);
                }
            }
            aux = b.toString();
            return aux;
        }
        return b.toString();
    }

    private enum Format {
        UPPER,
        LOWER,
        CAP,
        HTML, HTML_CONTENT,
        XML,
        JSON,
        JAVASCRIPT,
        URL,
        URLFRAGMENT,
        QUOTE,
        TEXTAREA,
        NONE;
        
        /**
         * Gets the format of the string given.
         * @param format String to check the format.
         * @return Enum format, if the string is not a known format returns NONE.
         */
        public static Format getType(String format) {
            Format result;
            try {
                result = Format.valueOf(format.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException iae) {
                result = NONE;
            }

            return result;
        }
    }

}
