package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/**
 * A styled run of the rich text editors: the range of characters (start, length) and their
 * colours, font, underline and strikeout.
 */
public class EditorControl extends StyleRange {

    public EditorControl() {
        super();
    }

    public EditorControl(int start, int length, Color foreground, Color background) {
        super(start, length, foreground, background);
    }
}
