/*
 * Animates a target's width by writing each interpolated value into its GridData widthHint. The
 * target's layout data must be GridData for the cast to succeed.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;

public class WidthAnimation extends ValueAnimation {

    public WidthAnimation(int duration, Runnable tickCallback, Runnable endCallback,
            PComposite target, int startWidth, int endWidth) {
        super(duration, tickCallback, endCallback, target, startWidth, endWidth);
    }

    @Override
    protected void setValue(int value) {
        ((GridData) getTarget().getLayoutData()).widthHint = value;

    }

}
