/*
 * Commits a tooltip typed into a text field by firing a "ToolTip" property change on its
 * AbstractPropertiesCompo when Enter is pressed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

class ToolTipKeyListener implements KeyListener {

    final AbstractPropertiesCompo propertiesCompo;
    private final Text text;

    public void keyPressed(KeyEvent keyevent) {
        // Only a carriage return commits; other keys leave the property untouched, and the old
        // value is read from graphicalLook.
        if (keyevent.character == '\r') {
            propertiesCompo.firePropertyChange("ToolTip", propertiesCompo.graphicalLook.getToolTip(), text.getText());
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    ToolTipKeyListener(AbstractPropertiesCompo abstractpropertiescompo, Text text1) {
        propertiesCompo = abstractpropertiescompo;
        text = text1;
    }
}
