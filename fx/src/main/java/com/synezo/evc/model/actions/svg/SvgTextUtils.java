package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The text an element shows and where it starts, for drawing the text as outlines.
 */
public class SvgTextUtils {

    private SvgTextUtils() {
    }

    /**
     * The text the element shows: an input's value, or its placeholder while the value is empty;
     * a text element's text; null for elements without text.
     */
    public static String getText(ModelElement element) {
        if (element instanceof AbstractInput) {
            Object value = ((AbstractInput) element).getValueObject();
            String text = value == null ? "" : value.toString();
            if (text.isEmpty() && element instanceof InputText) {
                return ((InputText) element).getPlaceholder();
            }
            return text;
        }
        if (element instanceof TextBoxBase) {
            return ((TextBoxBase) element).getText();
        }
        return null;
    }

    /**
     * How far the text starts from the element's corner before its padding: the width of the left
     * border side (width) and of the top one (height).
     */
    public static Size getTextOffset(ModelElement element) {
        BorderStyle border = ((AbstractStyledComponent) element).getStyle().getBorderStyle();
        if (border == null) {
            return new Size(0, 0);
        }
        return new Size(border.isLeftDisabled() ? 0 : border.getLeftWidth(), border.isTopDisabled() ? 0 : border.getTopWidth());
    }
}
