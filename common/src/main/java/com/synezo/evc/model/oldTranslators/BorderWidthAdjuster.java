/*
 * Turns a border width given as a percentage into pixel corner radii and extra padding, once the
 * screen size is known. The percentage is taken of half the smaller screen side. adjustBoxSpacing
 * applies the result directly to a style. Rich text components are instead parked in one of two
 * pending maps until applyBorderWidth runs. The order is register, then addHandler for each
 * handler, then applyBorderWidth, which writes the radius into every waiting handler's BorderStyle
 * and drops the entry. All state is static and shared, and the alternateMode flag decides which
 * map register and addHandler touch.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts percentage based corner radii into pixel values and keeps the style handlers
 * that are still waiting for that value, per component.
 */
public class BorderWidthAdjuster {

    /**
     * Each entry pairs the list of handlers waiting for the radius with the percentage the radius
     * will be computed from.
     */
    private static Map<CanvasComponentModel, Pair<List<ChangeStyleCase>,Double>> pendingRegular = new HashMap<CanvasComponentModel, Pair<List<ChangeStyleCase>,Double>>();
    private static Map<CanvasComponentModel, Pair<List<ChangeStyleCase>,Double>> pendingAlternate = new HashMap<CanvasComponentModel, Pair<List<ChangeStyleCase>,Double>>();

    /**
     * Selects the map used by register and addHandler. isRegistered and applyBorderWidth consult
     * both maps whatever its value.
     */
    public static boolean alternateMode = false;

    /**
     * Replaces any existing entry for the component in the chosen map, so handlers already added
     * for it are discarded.
     */
    public static void register(CanvasComponentModel action, double percent) {
        if(alternateMode)
            pendingAlternate.put(action, new Pair<List<ChangeStyleCase>,Double>(new ArrayList<ChangeStyleCase>(), percent));
        else
            pendingRegular.put(action, new Pair<List<ChangeStyleCase>,Double>(new ArrayList<ChangeStyleCase>(), percent));
    }

    /**
     * The component must already be registered in the map for the current mode, or get returns
     * null and the add throws NullPointerException.
     */
    public static void addHandler(CanvasComponentModel action, ChangeStyleCase handler) {
        if(alternateMode)
            pendingAlternate.get(action).first.add(handler);
        else
            pendingRegular.get(action).first.add(handler);
    }

    public static boolean isRegistered(CanvasComponentModel action) {
        if(pendingRegular.containsKey(action)
           || pendingAlternate.containsKey(action))
            return true;


        return false;
    }

    /**
     * Reads the regular map first and falls back to the alternate one. A component in neither map
     * leaves borderHandlers null and fails on the next line. For example, an 800x600 screen at 10
     * percent gives computeWidth 30, so every BorderStyle among the handlers' styles gets all four
     * radii set to 30.
     */
    public static int applyBorderWidth(CanvasComponentModel action, double screenWidth, double screenHeight) {
        Pair<List<ChangeStyleCase>,Double> borderHandlers =
                pendingRegular.containsKey(action)
                    ? pendingRegular.get(action)
                    : pendingAlternate.get(action);

        int width = (int) Math.round(computeWidth(screenWidth, screenHeight, borderHandlers.second));

        for(ChangeStyleCase handler : borderHandlers.first) {
            List<CssStyle> stylesList = handler.getStyles();

            for(CssStyle cssStyle : stylesList) {
                if(cssStyle instanceof BorderStyle) {
                    ((BorderStyle) cssStyle).setTopLeftRadius((double) width);
                    ((BorderStyle) cssStyle).setTopRightRadius(width);
                    ((BorderStyle) cssStyle).setBottomRightRadius((double) width);
                    ((BorderStyle) cssStyle).setBottomLeftRadius(width);
                }
            }
        }

        // Removing the entry means a second call for the same component finds nothing until it is
        // registered again.
        if(pendingRegular.containsKey(action))
            pendingRegular.remove(action);
        else pendingAlternate.remove(action);

        return width;
    }

    /**
     * Only keys from the regular map are copied into a new list, so changing the list does not
     * change the pending entries.
     */
    public static List<CanvasComponentModel> getRegistered() {
        List<CanvasComponentModel> pending = new ArrayList<CanvasComponentModel>();

        pending.addAll(pendingRegular.keySet());

        return pending;
    }

    /**
     * The percentage is taken of half the smaller side. For 1024x768 at 5 percent this is 768/2 =
     * 384, times 0.05 = 19.2, which rounds to 19.0.
     */
    public static double computeWidth(double screenWidth, double screenHeight, double rootWidth) {
        double minDimension = screenWidth < screenHeight ? screenWidth : screenHeight;

        return Math.round((minDimension/2.0) * (rootWidth / 100.0)); //percentage of half the smaller dimension
    }

    public static void adjustBoxSpacing(Object component, ElementLookAndFeel style, double screenWidth, double screenHeight) {
        // Here the style's border width is read as a percentage. It is kept as originalRoot so a
        // rich text can register that percentage, not a pixel value.
        double originalRoot = style.getBorderStyle().getWidth();

        double effectiveWidth = computeWidth(screenWidth, screenHeight, style.getBorderStyle().getWidth());

        // A zero or negative result leaves the radii and the padding untouched.
        if(effectiveWidth > 0) {

            style.getBorderStyle().setTopLeftRadius((double) ((int) effectiveWidth));
            style.getBorderStyle().setTopRightRadius((int) effectiveWidth);
            style.getBorderStyle().setBottomRightRadius((double) ((int) effectiveWidth));
            style.getBorderStyle().setBottomLeftRadius((int) effectiveWidth);

            // Each disabled side zeroes the two corners it touches. A corner shared by two
            // disabled sides is simply zeroed twice.
            if(style.getBorderStyle().isTopDisabled()) {
                style.getBorderStyle().setTopLeftRadius(0.0);
                style.getBorderStyle().setTopRightRadius(0.0);
            }

            if(style.getBorderStyle().isRightDisabled()) {
                style.getBorderStyle().setBottomRightRadius(0.0);
                style.getBorderStyle().setTopRightRadius(0.0);
            }

            if(style.getBorderStyle().isLeftDisabled()) {
                style.getBorderStyle().setTopLeftRadius(0.0);
                style.getBorderStyle().setBottomLeftRadius(0.0);
            }

            if(style.getBorderStyle().isBottomDisabled()) {
                style.getBorderStyle().setBottomLeftRadius(0.0);
                style.getBorderStyle().setBottomRightRadius(0.0);
            }

            PaddingStyle padding = style.getPaddingStyle();
            LayoutStyle layout = style.getLayoutStyle();

            // Half the width goes to each enabled side, and top also takes the odd remainder. A
            // width of 31 gives delta 15, so top grows by 16 and right, bottom and left by 15
            // each.
            int delta = (int)effectiveWidth /2;

            // Non-rectangle components with a padding style grow their PaddingStyle. Rectangles,
            // and components without padding, fall to the layout branch below.
            if(padding != null && !(component instanceof RectangleModel)) { //initial padding for non "box" components (text and images)

                // The rich text is registered with the percentage in the current mode, and its
                // padding is still adjusted by the rest of this branch.
                if(component instanceof RichTextModel) {
                    adjustRichText((RichTextModel) component, originalRoot);
                }

                if(!style.getBorderStyle().isTopDisabled()) {
                    padding.setTop(padding.getTop() + delta + ((int) effectiveWidth) % 2); //add the remainder if it's odd
                }

                if(!style.getBorderStyle().isRightDisabled()) {
                    padding.setRight(padding.getRight() + delta);
                }

                if(!style.getBorderStyle().isBottomDisabled()) {
                    padding.setBottom(padding.getBottom() + delta);
                }
                if(!style.getBorderStyle().isLeftDisabled()) {
                    padding.setLeft(padding.getLeft() + delta);
                }



            } else if(layout != null) { //initial padding for "box" components (rectangles)
                if(!style.getBorderStyle().isTopDisabled()) {
                    layout.setTopPadding(layout.getTopPadding() + delta + ((int) effectiveWidth) % 2); //add the remainder if it's odd
                }

                if(!style.getBorderStyle().isRightDisabled()) {
                    layout.setRightPadding(layout.getRightPadding() + delta);
                }

                if(!style.getBorderStyle().isBottomDisabled()) {
                    layout.setBottomPadding(layout.getBottomPadding() + delta);
                }

                if(!style.getBorderStyle().isLeftDisabled()) {
                    layout.setLeftPadding(layout.getLeftPadding() + delta);
                }
            }

        }
    }

    /**
     * A rich text takes its size from its text, so its pixel radius can only be worked out once it
     * is laid out: it is registered with the percentage read from the file, and the change-style
     * handlers read after it (isRegistered/addHandler) wait with it until applyBorderWidth.
     */
    private static void adjustRichText(RichTextModel richText, double percent) {
        register(richText, percent);
    }

    /**
     * Empties both pending maps, whatever the mode, so any handlers still waiting never receive a
     * radius.
     */
    public static void clearAll() {
        pendingAlternate.clear();
        pendingRegular.clear();
    }
}
