package com.synezo.evc.model.site.translator;

import org.jsoup.parser.Parser;

/**
 * Turns text that carries HTML character references (&amp;amp;, &amp;lt;, &amp;#169;, ...) into
 * the plain text the model's text elements hold.
 */
public final class HtmlTranslator {

    private HtmlTranslator() {
    }

    /** The text with its HTML character references decoded; null stays null. */
    public static String translate(String text) {
        return text == null ? null : Parser.unescapeEntities(text, false);
    }
}
