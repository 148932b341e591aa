/*
 * Composite whose preferred size follows the owner's text control. While the owner reports an
 * empty selection, it shrinks to 1 by 1 pixels, or to the given hints.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.graphics.Point;

class SizeComposite extends PComposite {
    final StyledTextPanel owner;

    SizeComposite(StyledTextPanel owner, PComposite parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    public Point computeSize(int widthHint, int heightHint, boolean changed) {
        if (this.owner.isSelectionEmpty()) {
            Point size = new Point(1, 1);
            // A hint of -1 leaves that dimension at 1.
            if (widthHint != -1) {
                size.x = widthHint;
            }

            if (heightHint != -1) {
                size.y = heightHint;
            }

            return size;
        } else {
            return this.owner.textControl.computeSize(widthHint, heightHint, changed);
        }
    }
}
