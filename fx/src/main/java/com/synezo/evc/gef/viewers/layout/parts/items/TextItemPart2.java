package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.RadioButtonVisual;
import com.synezo.evc.gef.viewers.layout.visuals.StatefulImageVisual;

/**
 * Part of a radio button, shown as a check box is but with a round control.
 */
public class TextItemPart2 extends ImageItemPart {

    @Override
    protected StatefulImageVisual createControl() {
        return new RadioButtonVisual();
    }
}
