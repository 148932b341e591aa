package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * The styled text control of the editors' text fields and cell editors. It keeps a default run,
 * the style that a cell editor gives its whole text when it opens.
 */
public class EVCStyledText extends StyledText {

    private StyleRange defaultRun;

    /** The editing style flags the owning cell editor gives the control. */
    private int styleFlags;

    public EVCStyledText(Composite parent, int style) {
        super(parent, style);
    }

    public void setDefaultRun(StyleRange defaultRun) {
        this.defaultRun = defaultRun;
    }

    /**
     * Styles the whole current text with the default run.
     */
    public void applyDefaultRun() {
        if (defaultRun == null) {
            return;
        }
        StyleRange run = (StyleRange) defaultRun.clone();
        run.start = 0;
        run.length = getCharCount();
        setStyleRange(run);
    }

    public void setStyleFlags(int styleFlags) {
        this.styleFlags = styleFlags;
    }
}
