package com.synezo.generator.context.view;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recolours the SVG images that the generator inlines in its pages, as the SVG_BACKGROUND style of
 * a component asks: every hex fill colour of the image, given as an attribute or in a style
 * declaration, becomes the component's overlay colour. Fills of "none" stay transparent.
 */
public final class SVGController {

    private static final Pattern FILL_ATTRIBUTE = Pattern.compile("fill\\s*=\\s*([\"'])#[0-9A-Fa-f]{3,6}\\1");
    private static final Pattern FILL_STYLE = Pattern.compile("fill\\s*:\\s*#[0-9A-Fa-f]{3,6}");

    private SVGController() {
    }

    /**
     * Returns the text of the SVG image svgName with its fill colours replaced by color.
     */
    public static String changeSVGColor(final String svgName, final String svgText, final String color) {
        final Matcher attribute = FILL_ATTRIBUTE.matcher(svgText);
        final StringBuffer sb = new StringBuffer();
        while (attribute.find()) {
            attribute.appendReplacement(sb, Matcher.quoteReplacement("fill=" + attribute.group(1) + color + attribute.group(1)));
        }
        attribute.appendTail(sb);
        return FILL_STYLE.matcher(sb.toString()).replaceAll(Matcher.quoteReplacement("fill:" + color));
    }
}
