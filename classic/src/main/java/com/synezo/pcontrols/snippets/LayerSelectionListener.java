/*
 * Shows one named layer of an AnimatedStack when its button is selected. widgetSelected passes the
 * stored name to showChild with true and two nulls. Default selection does nothing.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.animatable.AnimatedStack;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LayerSelectionListener implements SelectionListener {
    final AnimatableDemo outer;
    private final AnimatedStack layout;
    private final String layerName;

    LayerSelectionListener(AnimatableDemo animatableDemo,
            AnimatedStack content, String name) {
        outer = animatableDemo;
        layout = content;
        layerName = name;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        layout.showChild(layerName, true, null, null);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
