/*
 * Supplies the offset for a position in a list of text parts, computed lazily from the text after
 * that position and cached until setIndex moves the cursor.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.textFlow;

class TextOffsetCursor implements TextOffsetIterator {

    final TextFlowLayout context;
    private int index;
    private String[] parts;
    private final int step;
    private int[] offset;

    TextOffsetCursor(final TextFlowLayout context, final String[] parts, final int step) {
        this.context = context;
        // An index of -1 means before the first part, so the first call measures every part.
        index = -1;
        this.parts = parts;
        this.step = step;
    }

    /**
     * The parts after index are joined and measured by the figure; if nothing follows, or
     * addLeadingWidth returns false, step is added and the flow context's lookahead extends the
     * offset.
     */
    public int nextOffset() {
        if (offset == null) {
            offset = new int[1];
            int loc = index + 1;
            final TextFlowFigure figure = (TextFlowFigure) context.getFlowFigure();
            if (loc != parts.length) {
                String piece = parts[loc];
                for (int i = loc + 1; i < parts.length; i++) {
                    piece += parts[i];
                }
                if (!figure.addLeadingWidth(piece, offset)) {
                    offset[0] += step;
                    context.getFlowContext().getWidthLookahead(figure, offset);
                }
            } else {
                offset[0] += step;
                context.getFlowContext().getWidthLookahead(figure, offset);
            }
        }
        return offset[0];
    }

    public void setIndex(final int index) {
        this.index = index;
        offset = null;
    }
}
