/*
 * Lays out every child of a figure in one row along the major axis, with no wrapping, and aligns
 * that row inside the client area. layout records each child's size and position in a fresh
 * FlowLayoutState, and layoutRow then shifts the children for alignment and sets their bounds. The
 * preferred size is computed as the same single row. Vertical layouts reuse this horizontal
 * arithmetic through the inherited transposer, which swaps width and height.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class RowFlowLayout extends FlowLayout {
    /**
     * Non-null only while layout runs; initRow, initVariables and layoutRow read and write it.
     */
    private FlowLayoutState state = null;


    public RowFlowLayout() {
        super();
    }

    public RowFlowLayout(boolean horizontal) {
        super(horizontal);
    }

    /**
     * Preferred size of a single row: the children's widths plus minor spacing between them, and
     * the tallest child's height. For widths 30, 40 and 50 with spacing 5, the width is 30+45+55 =
     * 130 before insets; with no children, only the insets remain.
     */
    protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
        // Hints are reduced by the insets but never below zero; -1 means no hint.
        if (wHint > -1) {
            wHint = Math.max(0, wHint - container.getInsets().getWidth());
        }
        if (hHint > -1) {
            hHint = Math.max(0, hHint - container.getInsets().getHeight());
        }

        int max;
        // Children get only the major-axis hint; the other hint is set to -1.
        if (isHorizontal()) {
            max = wHint;
            hHint = -1;
        } else {
            max = hHint;
            wHint = -1;
        }

        if (max < 0) {
            max = Integer.MAX_VALUE;
        }

        Dimension prefSize = new Dimension();
        List children = container.getChildren();
        int x = 0;
        int y = 0;
        for (int i = 0; i < children.size(); i++) {
            IFigure child = (IFigure) children.get(i);
            Dimension childSize = getChildSize(child, wHint, hHint);
            childSize = transposer.t(childSize);

            if (i == 0) {
                x = childSize.width;
                y = childSize.height;

            } else {
                int minorSpacing = getMinorSpacing();
                x += childSize.width + minorSpacing;
                y = Math.max(y, childSize.height);
            }

        }
        prefSize.height += y;
        prefSize.width = Math.max(prefSize.width, x);
        prefSize = transposer.t(prefSize);

        prefSize.width += container.getInsets().getWidth();
        prefSize.height += container.getInsets().getHeight();

        prefSize.union(getBorderPreferredSize(container));
        return prefSize;
    }

    protected void initRow() {
        state.cursorX = 0;
        state.rowHeight = 0;
        state.rowWidth = 0;
        state.childCount = 0;
    }

    protected void initVariables(IFigure parent) {
        state.children = new IFigure[parent.getChildren().size()];
        state.childBounds = new Rectangle[state.children.length];

        state.availableWidth = state.clientArea.width;
    }

    public void layout(IFigure container) {
        state = new FlowLayoutState(this);
        Rectangle r = container.getClientArea();

        state.clientArea = transposer.t(r);
        Dimension s;
        Rectangle pos;
        Iterator iter = container.getChildren().iterator();
        int wHint = -1;
        int hHint = -1;
        if (isHorizontal()) {
            wHint = container.getClientArea().width;
        } else {
            hHint = container.getClientArea().height;
        }

        initVariables(container);
        initRow();

        int count = 0;
        while (iter.hasNext()) {
            IFigure child = (IFigure) iter.next();

            s = getChildSize(child, wHint, hHint);
            s = transposer.t(s);

            pos = new Rectangle(0, 0, s.width, s.height);
            pos.x = state.cursorX;
            pos.y = state.cursorY;

            // The minor spacing is added after every child, including the last, so rowWidth ends
            // with one extra spacing.
            int newWidth = pos.width + getMinorSpacing();
            state.cursorX += newWidth;

            state.rowWidth += newWidth;
            state.rowHeight = Math.max(state.rowHeight, pos.height);

            state.children[state.childCount] = child;
            state.childBounds[state.childCount] = pos;
            state.childCount++;
            count++;
        }

        // All children form one row, laid out once; an empty container places nothing.
        if (state.childCount != 0) {
            layoutRow(container);
        }
        state = null;
    }

    protected void layoutRow(IFigure parent) {
        int indent = 0;
        int inc = 0;

        int major = majorAlignment;
        int minor = minorAlignment;

        // Free space along the row; adding one spacing back cancels the trailing one. A client
        // width of 200 with children of width 30 and 40 at spacing 5 gives rowWidth 80 and indent
        // 125.
        indent = state.clientArea.width - state.rowWidth + getMinorSpacing();


        // Center halves the indent and left/top drops it; any other value keeps the whole indent,
        // which pushes the row to the far end.
        switch (major) {
            case ALIGN_CENTER:
                indent /= 2;
                break;

            case ALIGN_LEFTTOP:
                indent = 0;
        }

        for (int i = 0; i < state.childCount; i++) {
            int rowYDelta;
            if (fill) {
                state.childBounds[i].height = state.rowHeight;
            } else {
                // Without fill, each child is aligned against the whole client-area height, not
                // the row height, and a taller child gets no offset. A height of 50 with a child
                // of 20 gives 30, or 15 when centred.
                if (state.childBounds[i].height > state.clientArea.height) {
                    rowYDelta = 0;
                } else {
                    rowYDelta = state.clientArea.height - state.childBounds[i].height;
                }

                switch (minor) {
                    case ALIGN_CENTER:
                        rowYDelta /= 2;
                        break;

                    case ALIGN_LEFTTOP:
                        rowYDelta = 0;
                }

                state.childBounds[i].y += rowYDelta;
            }


            state.childBounds[i].x += indent;

            setBoundsOfChild(parent, state.children[i], (transposer.t(state.childBounds[i])));
        }


        state.cursorY += getMajorSpacing() + state.rowHeight;

        initRow();
    }


    /**
     * Layout positions start at 0,0, so they are shifted by the client-area origin before being
     * applied.
     */
    protected void setBoundsOfChild(IFigure parent, IFigure child, Rectangle bounds) {
        Rectangle parentOffset = parent.getClientArea(Rectangle.SINGLETON);
        bounds.translate(parentOffset.x, parentOffset.y);
        child.setBounds(bounds);
        if (child instanceof LookFigure) {
            ((LookFigure) child).updateLookPosition(bounds);
        }
    }
}
