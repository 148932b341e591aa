package com.synezo.evc.operations.utils;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.XMLUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * Utility class for methods that relates to model management.
 *
 */
public class ModelUtils {

    /**
     * Tests if the given name is a valid one.
     *
     * @param name
     *            The name to validate.
     * @return the errors in the name, if any.
     */
    public static ValidationResult validateName(String name) {
        ValidationResult result = new ValidationResult();

        // Lengths 1 to 75 pass and 76 is too long. Only one error is ever added.
        if (null == name || name.length() <= 0) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
        } else if (name.length() > 75) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
        }

        return result;
    }

    /**
     * Tests if the given file name is a valid one.
     *
     * @param name
     *            The filename to validate.
     * @return the errors in the name, if any.
     */
    public static ValidationResult validateFileName(String name) {
        ValidationResult result = new ValidationResult();

        // Checks run in order and only the first failure is reported. A true result from
        // FileUtils.validateFilename is recorded as INVALID_FILENAME.
        if (null == name || name.length() <= 0) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
        } else if (name.length() > 75) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
        } else if (FileUtils.validateFilename(name)) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.INVALID_FILENAME.name());
        } else if (XMLUtils.containsUnsupportedChars(name)) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.UNSUPPORTED_XML.name());
        }

        return result;
    }

    /**
     * Collect the styles that will be modified and which widget they
     * correspond to.
     *
     * @param widget
     *            The widget to have its widget style collect.
     * @return Association between widget and a pair containing both style of
     *         the widget.
     */
    public static HashMap<CanvasComponentModel, Pair<Point, PositioningStyle>> collectStyles(CanvasComponentModel widget) {
        HashMap<CanvasComponentModel, Pair<Point, PositioningStyle>> styles = new HashMap<CanvasComponentModel, Pair<Point, PositioningStyle>>();
        boolean hasClipMask = widget.getStyle().getPositionStyle().isPinned();
        // Only widgets with a clip mask that sit outside a free layout, or anywhere under a
        // dynamic panel, are collected. Other context containers are searched through their
        // contexts.
        boolean isFree = widget.getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE);
        boolean isInsideDynPanel = !ElementUtils.getParentsOfType(widget, (List) Arrays.asList(new Class[] { TabbedBox.class })).isEmpty();

        if (hasClipMask && (!isFree || isInsideDynPanel)) {
            ElementLookAndFeel widgetStyle = widget.getStyle();

            // Children are collected before the holder is changed. For a holder, the anchor is
            // read from and cleared on the content style, not the widget style, and restoreStyles
            // uses the same choice.
            if (widget instanceof TabbedBox) {
                for (TabPanel child : (List<TabPanel>) ((TabbedBox) widget).getChildren()) {
                    styles.putAll(collectStyles(child));
                }

                widgetStyle = ((TabbedBox) widget).getStyle();
            }

            // Location and anchor are stored before the location is set and the anchor cleared.
            // The anchor is copied because clearAnchor changes the live instance.
            styles.put(widget, new Pair<Point, PositioningStyle>(widget.getPosition(),
                    widgetStyle.getPositionStyle().copy()));

            // Widgets outside a free layout take their absolute location
            widget.setLocation(!isFree ? ElementUtils.toAbsolute(widget.getPosition(), widget) : widget.getPosition());

            widgetStyle.getPositionStyle().setPinned(false);
        } else if (widget instanceof ContainerComponent) {
            for (ActionComponent context : (List<ActionComponent>) (List) ((ContainerComponent) widget).getChildren2()) {
                styles.putAll(collectStyles((CanvasComponentModel) context));
            }
        }

        return styles;
    }

    /**
     * Restore the style of the widgets inside the given HashMap.
     *
     * @param styles
     *            HashMap containing widget and Pair of corresponding styles.
     */
    public static void restoreStyles(HashMap<CanvasComponentModel, Pair<Point, PositioningStyle>> styles) {
        // HashMap iteration order is unspecified, so widgets are restored in no fixed order. Only
        // the vertical and horizontal anchor values are written back.
        for (Map.Entry<CanvasComponentModel, Pair<Point, PositioningStyle>> entry : styles.entrySet()) {
            CanvasComponentModel widget = entry.getKey();
            ElementLookAndFeel style = widget.getStyle();

            Pair<Point, PositioningStyle> pair = entry.getValue();

            if (widget instanceof TabbedBox) {
                style = ((TabbedBox) widget).getStyle();
            }

            widget.setLocation(pair.first);
            style.getPositionStyle().setPinTop(pair.second.getVerticalPin());
            style.getPositionStyle().setPinLeft(pair.second.getHorizontalPin());
        }
    }

    /**
     * Collect the styles that will be modified and which widget they
     * correspond to.
     *
     * @param widget
     *            The widget to have its Dimension style collect.
     * @return Association between widget and a DimensionStyle for all
     *         affected widgets.
     */
    public static HashMap<CanvasComponentModel, DimensionStyle> collectDimensionStyles(CanvasComponentModel widget) {
        HashMap<CanvasComponentModel, DimensionStyle> styles = new HashMap<CanvasComponentModel, DimensionStyle>();
        boolean hasRelativePositioning = widget.getStyle().getDimensionStyle().isRelative();
        boolean isInsideDynPanel = !ElementUtils.getParentsOfType(widget, (List) Arrays.asList(new Class[] { TabbedBox.class })).isEmpty();

        // Only relative dimensions under a dynamic panel are switched. The copy is taken first
        // because the live style is then changed in place.
        if (hasRelativePositioning && isInsideDynPanel) {
            // Save the previous dimension style of the widget.
            DimensionStyle previousValue = widget.getStyle().getDimensionStyle();
            DimensionStyle dimensionStyleCopy = new DimensionStyle();

            dimensionStyleCopy.setWidthType(previousValue.getWidthType());
            dimensionStyleCopy.setHeightType(previousValue.getHeightType());
            dimensionStyleCopy.setSize(previousValue.getSize().copy());

            Size originalSize = widget.getSize();

            // Switch to pixel dimensions keeping the current size
            previousValue.setWidthType(DimensionStyle.DimensionType.PIXELS);
            previousValue.setHeightType(DimensionStyle.DimensionType.PIXELS);
            // The widget's current size becomes the pixel size, so the widget keeps the same
            // on-screen dimensions.
            previousValue.setSize(originalSize);

            styles.put(widget, dimensionStyleCopy);
        } else if (widget instanceof ContainerComponent) {
            for (ActionComponent context : (List<ActionComponent>) (List) ((ContainerComponent) widget).getChildren2()) {
                styles.putAll(collectDimensionStyles((CanvasComponentModel) context));
            }
        }

        return styles;
    }

    /**
     * Restore the style of the widgets inside the given HashMap.
     *
     * @param styles
     *            HashMap containing widget and corresponding
     *            DimensionStyle.
     */
    public static void restoreDimensionStyles(HashMap<CanvasComponentModel, DimensionStyle> styles) {
        // The size is copied so the live style and the stored map entry do not share one instance.
        for (Map.Entry<CanvasComponentModel, DimensionStyle> entry : styles.entrySet()) {
            CanvasComponentModel widget = entry.getKey();

            // Set the values on the existing dimension style instance
            widget.getStyle().getDimensionStyle().setWidthType(entry.getValue().getWidthType());
            widget.getStyle().getDimensionStyle().setHeightType(entry.getValue().getHeightType());

            // Set size last
            widget.getStyle().getDimensionStyle().setSize(entry.getValue().getSize().copy());
        }
    }

    /**
     * The layout state of an element and of the elements inside it: each one's position and pins,
     * for restoreLayoutState to put back (StyleOperation saves them after a layout change).
     */
    public static HashMap<ModelElement, Pair<Point, Pins>> saveLayoutState(ModelElement element) {
        HashMap<ModelElement, Pair<Point, Pins>> states = new HashMap<>();
        LinkedList<Object> queue = new LinkedList<>();
        queue.add(element);
        while (!queue.isEmpty()) {
            Object next = queue.removeFirst();
            if (next instanceof CanvasComponentModel && ((CanvasComponentModel) next).getStyle() != null) {
                CanvasComponentModel component = (CanvasComponentModel) next;
                states.put(component, new Pair<Point, Pins>(component.getPosition(),
                        component.getStyle().getPositioningStyle().getPins().copy()));
            }
            if (next instanceof ContainerComponent) {
                queue.addAll(((ContainerComponent) next).getChildren2());
            }
        }
        return states;
    }

    /** Puts back the positions and pins that saveLayoutState kept. */
    public static void restoreLayoutState(HashMap<ModelElement, Pair<Point, Pins>> states) {
        for (Map.Entry<ModelElement, Pair<Point, Pins>> entry : states.entrySet()) {
            CanvasComponentModel component = (CanvasComponentModel) entry.getKey();
            component.setPosition(entry.getValue().first);
            component.getStyle().getPositioningStyle().setPins(entry.getValue().second.copy());
        }
    }
}
