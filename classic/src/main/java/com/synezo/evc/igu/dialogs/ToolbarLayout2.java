package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout of a {@link ImageFileCellEditor}: positions its inner control, the dots button and the clear button.
 */
class ToolbarLayout2 extends Layout {

    /**
     * @param editor
     *            The value editor associated with this layout
     */
    private ToolbarLayout2(ImageFileCellEditor editor) {
        super();
        owner = editor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
     */
    @Override
    public void layout(Composite composite, boolean flushCache) {
        // Bounds are computed from the client area, so any trim the composite has is already left
        // out.
        Rectangle clientArea = composite.getClientArea();

        // Get the size of the buttons
        org.eclipse.swt.graphics.Point p = ImageFileCellEditor.getClearButton(owner).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
        // Both buttons are measured on every layout pass, passing flushCache through so that
        // cached sizes are dropped when asked.
        org.eclipse.swt.graphics.Point p2 = ImageFileCellEditor.getDotsButton(owner).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

        // Calculate sizes & positions
        if (ImageFileCellEditor.getControl(owner) != null) {
            // The inner control is inset 5 px from the left and 3 px from the top, and the two
            // buttons are kept clear of it. With a width of 200, dots 20 and clear 16, it is 159
            // px wide and ends at x=164.
            ImageFileCellEditor.getControl(owner).setBounds(5, 3, clientArea.width - p2.x - p.x - 5, clientArea.height);
        }
        // The dots button starts where the inner control ends, which is x=164 in the example
        // above.
        ImageFileCellEditor.getDotsButton(owner).setBounds(clientArea.width - p2.x - p.x, 0, p2.x, clientArea.height);
        ImageFileCellEditor.getClearButton(owner).setBounds(clientArea.width - p.x, 0, p.x, clientArea.height);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
     */
    @Override
    public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        // When both hints are given they are returned unchanged; a single hint is ignored and the
        // size is computed.
        if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
            return new Point(wHint, hHint);
        }

        // Compute from the sizes of the inner control and the buttons
        org.eclipse.swt.graphics.Point psInternal = ImageFileCellEditor.getControl(owner).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
        org.eclipse.swt.graphics.Point dotsButtonSize = ImageFileCellEditor.getDotsButton(owner).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
        org.eclipse.swt.graphics.Point clearButtonSize = ImageFileCellEditor.getClearButton(owner).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

        // The width is only the two button widths, and the height is the taller of the inner
        // control and the dots button.
        return new Point(dotsButtonSize.x + clearButtonSize.x, Math.max(psInternal.y, dotsButtonSize.y));
    }

    /**
     * The value editor associated with this layout
     */
    final ImageFileCellEditor owner;

    /**
     * Package-visible entry to the private constructor; the second argument is ignored.
     */
    ToolbarLayout2(ImageFileCellEditor owner, ToolbarLayout2 ignored) {
        this(owner);
    }
}
