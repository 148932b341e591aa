package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.textFlow;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.text.TextFlow;

/**
 * A text flow that measures the leading word of a piece of text (the width up to its first
 * break), for the offset cursor.
 */
class TextFlowFigure extends TextFlow {

    /**
     * Adds to width[0] the width of the text up to its first whitespace, in this figure's font.
     * Returns true when the text holds a break, false when the whole text is one word (so the
     * width goes on into what follows).
     */
    boolean addLeadingWidth(final String text, final int[] width) {
        int end = 0;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        width[0] += FigureUtilities.getTextWidth(text.substring(0, end), getFont());
        return end < text.length();
    }
}
