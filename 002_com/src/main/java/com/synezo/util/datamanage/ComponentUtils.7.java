package com.synezo.util.datamanage;

import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import java.util.List;

public class ComponentUtils {

    /**
     * "normal" and any unrecognised name both map to DEFAULT, so this never fails on unknown
     * input. Matching is case-sensitive, so "Multiply" also yields DEFAULT. A null value throws
     * NullPointerException from the string switch.
     */
    public static BlendingStyle.BlendingMode parseBlendingMode(String value) {
        switch (value) {
            case "multiply":
                return BlendingStyle.BlendingMode.MULTIPLY;
            case "screen":
                return BlendingStyle.BlendingMode.SCREEN;
            case "overlay":
                return BlendingStyle.BlendingMode.OVERLAY;
            case "darken":
                return BlendingStyle.BlendingMode.DARKEN;
            case "lighten":
                return BlendingStyle.BlendingMode.LIGHTEN;
            case "color-dodge":
                return BlendingStyle.BlendingMode.COLOR_DODGE;
            case "color-burn":
                return BlendingStyle.BlendingMode.COLOR_BURN;
            case "difference":
                return BlendingStyle.BlendingMode.DIFFERENCE;
            case "exclusion":
                return BlendingStyle.BlendingMode.EXCLUSION;
            case "hue":
                return BlendingStyle.BlendingMode.HUE;
            case "saturation":
                return BlendingStyle.BlendingMode.SATURATION;
            case "color":
                return BlendingStyle.BlendingMode.COLOR;
            case "luminosity":
                return BlendingStyle.BlendingMode.LUMINOSITY;
            case "normal":
            default:
                return BlendingStyle.BlendingMode.DEFAULT;
        }
    }


    /**
     * Inverse of parseBlendingMode: every mode, including DEFAULT, yields a name that parses back
     * to that same mode. A null mode throws NullPointerException.
     */
    public static String formatBlendingMode(BlendingStyle.BlendingMode mode) {
        switch (mode) {
            case MULTIPLY:
                return "multiply";
            case SCREEN:
                return "screen";
            case OVERLAY:
                return "overlay";
            case DARKEN:
                return "darken";
            case LIGHTEN:
                return "lighten";
            case COLOR_DODGE:
                return "color-dodge";
            case COLOR_BURN:
                return "color-burn";
            case DIFFERENCE:
                return "difference";
            case EXCLUSION:
                return "exclusion";
            case HUE:
                return "hue";
            case SATURATION:
                return "saturation";
            case COLOR:
                return "color";
            case LUMINOSITY:
                return "luminosity";
            case DEFAULT:
            default:
                return "normal";
        }
    }

    /**
     * A null list means no filter, so the property is always added. Otherwise it is added only
     * when the list contains it.
     */
    private static void addStyleProperty(StyleProperties styleProperties, StyleProperty styleProperty, String value, List<StyleProperty> properties) {
        if (properties != null) {
            if (properties.contains(styleProperty)) {
                styleProperties.add(styleProperty, value);
            }
        } else {
            styleProperties.add(styleProperty, value);
        }
    }

    /**
     * lookAndFeel must be non-null. Every style group it leaves null is skipped.
     */
    public static StyleProperties buildStyles(ElementLookAndFeel lookAndFeel, CanvasComponentModel component) {
        StyleProperties styleProperties = new StyleProperties();

        /*
        Border, padding and margin are converted first so the later conversions can see them
         */
        StyleProperties borderStyle = null;
        StyleProperties paddingStyle = null;
        StyleProperties marginStyle = null;
        // Collects border, then padding, then margin results, and is passed to every conversion
        // after them. Padding therefore sees border, and margin sees both.
        StyleProperties lastStyleProperties = new StyleProperties();
        if (lookAndFeel.getBorderStyle() != null) {
            borderStyle = convertStyle(lookAndFeel.getBorderStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(borderStyle);
        }
        if (lookAndFeel.getPaddingStyle() != null) {
            paddingStyle = convertStyle(lookAndFeel.getPaddingStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(paddingStyle);
        }
        if (lookAndFeel.getMarginStyle() != null) {
            marginStyle = convertStyle(lookAndFeel.getMarginStyle(), lastStyleProperties, component);
            lastStyleProperties.copyFrom(marginStyle);
        }

        /*
        Now, we can get the rest of the styles
         */
        if (lookAndFeel.getDimensionStyle() != null && !(lookAndFeel instanceof TextRangeStyle)) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getDimensionStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getTransparencyStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getTransparencyStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getFontStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getFontStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getTextStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getTextStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getBackgroundStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getBackgroundStyle(), lastStyleProperties, component));
        }

        // The box styles were converted first but are copied into the result only here, after
        // background and before layout, blending and effect. Moving these copies changes the order
        // in which the groups reach the result.
        if (borderStyle != null) {
            styleProperties.copyFrom(borderStyle);
        }
        if (paddingStyle != null) {
            styleProperties.copyFrom(paddingStyle);
        }
        if (marginStyle != null) {
            styleProperties.copyFrom(marginStyle);
        }

        if (lookAndFeel.getLayoutStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getLayoutStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getBlendingStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getBlendingStyle(), lastStyleProperties, component));
        }

        if (lookAndFeel.getEffectStyle() != null) {
            styleProperties.copyFrom(convertStyle(lookAndFeel.getEffectStyle(), lastStyleProperties, component));
        }

        return styleProperties;
    }

}
