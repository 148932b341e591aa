/*
 * Commits the text of a category combo when Enter is pressed. The text must differ from the first
 * stored default selection, or no default may be stored yet. When it does, the stored list is
 * replaced by that single text and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Combo;

class ComboEnterKeyListener implements KeyListener {
    final CategoryCompo categoryCompo;

    ComboEnterKeyListener(CategoryCompo categoryCompo) {
        this.categoryCompo = categoryCompo;
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Pressing Enter again on unchanged text fires nothing, so the same value is not committed
        // twice.
        if (e.character == '\r'
                && ((categoryCompo.getDefaultSelected().size() > 0
                && !((Combo) categoryCompo.getValueControl()).getText()
                .equals(categoryCompo.getDefaultSelected().get(0)))
                || (categoryCompo.getDefaultSelected().size() == 0))) {
            categoryCompo.getDefaultSelected().clear();
            categoryCompo.getDefaultSelected().add(
                    ((Combo) categoryCompo.getValueControl()).getText());
            categoryCompo.firePropertyChange("Operation", null, null);
        }
    }
}
