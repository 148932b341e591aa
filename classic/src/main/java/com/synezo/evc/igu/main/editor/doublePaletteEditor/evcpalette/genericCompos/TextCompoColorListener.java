package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The colour chooser of a {@link TextCompo}: the picked colour is copied into the compo's text
 * colour and the colour change fires, as TextColorListener does for the text style editor.
 */
class TextCompoColorListener implements Listener {
    final TextCompo owner;

    TextCompoColorListener(TextCompo owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        EVCColor selected = TextCompo.colorToolOf(owner).getColor();
        if (selected != null) {
            TextCompo.colorOf(owner).red = selected.getRed();
            TextCompo.colorOf(owner).green = selected.getGreen();
            TextCompo.colorOf(owner).blue = selected.getBlue();
        }
        owner.firePropertyChange(StyleProperty.P_TEXT_COLOR.getPropertyName(), null, null);
    }
}
