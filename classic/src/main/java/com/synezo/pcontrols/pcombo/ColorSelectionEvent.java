/*
 * Extends an SWT Event with the details of a palette pick: an index, a gradient, the item kind and
 * the originating ColorPalette.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

import org.eclipse.swt.widgets.Event;

public class ColorSelectionEvent extends Event {
    public Integer index; 
    public Gradient gradient; 
    public PaletteItemType type;
    final ColorPalette owner;

    public ColorSelectionEvent(ColorPalette owner) {
            super();
            this.owner = owner;
        }
}
