/*
 * Animates a target's height by writing each interpolated value into its GridData heightHint. The
 * target's layout data must be GridData for the cast to succeed.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.layout.GridData;

public class HeightAnimation extends ValueAnimation {

    public HeightAnimation(int duration, Runnable tickCallback, Runnable endCallback,
            PComposite target, int startHeight, int endHeight) {
        super(duration, tickCallback, endCallback, target, startHeight, endHeight);
    }

    @Override
    protected void setValue(int value) {
        ((GridData) getTarget().getLayoutData()).heightHint = value;
    }
}
