/*
 * Keeps a label in step with a scale: each selection writes the scale's current value into the
 * label as text.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.pscale.PScale;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Label;

class ScaleLabelUpdater implements SelectionListener{
    final ScrollDemo outer;

    private final Label label;

    ScaleLabelUpdater(ScrollDemo scrollDemo, Label label) {
        outer = scrollDemo;
        this.label = label;
    }

    public void widgetSelected(SelectionEvent e) {
        // Casts the event's widget to PScale, so this listener must only be registered on PScale
        // widgets, or a ClassCastException is thrown.
        label.setText(new StringBuilder().append(((PScale)e.widget).getValue()).toString());
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
