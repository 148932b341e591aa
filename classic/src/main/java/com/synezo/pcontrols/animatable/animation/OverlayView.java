/*
 * Stands in for the target during an overlay animation. It reports the target's computed size as
 * its own, so the parent's layout gives it the space the target would take.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AlphaImageComposite;

import org.eclipse.swt.graphics.Point;

class OverlayView extends AlphaImageComposite {

    final OverlayAnimation animation;
    private final PComposite source;

    OverlayView(OverlayAnimation animation, PComposite parent, PComposite source) {
        super(parent);
        this.animation = animation;
        this.source = source;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return source.computeSize(wHint, hHint, changed);
    }
}
