/*
 * Sizes itself as the host's contents do: every computeSize query, with its width and height hints
 * and changed flag, is passed to host.contents and its answer returned.
 */
package com.synezo.pcontrols.scroll;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.graphics.Point;

class ScrollSizeProxy extends PComposite {
    final ScrollableComposite host;

    ScrollSizeProxy(ScrollableComposite scrollableComposite,
            PComposite parent) {
        super(parent);
        host = scrollableComposite;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return host.contents.computeSize(wHint, hHint, changed);
    }
}
