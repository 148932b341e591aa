/*
 * Validates the font-size combo text on each key release. A positive integer is stored on the
 * owner as the font size. The font-size property change fires only when the released key is Enter,
 * so typing digits updates the stored size without notifying listeners until Enter is pressed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/** Listener for setting font size. */
class FontSizeKeyListener implements KeyListener {
    final TextCompo owner;

    /**
     * FontSizeKeyListener builder.<br/>
     * 
     */
    FontSizeKeyListener(TextCompo owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
        // Nothing to do
    }

    public void keyReleased(KeyEvent e) {
        try {
            String selectedText = TextCompo.sizeComboOf(owner).getText();
            // Empty text, or a value of zero or less such as "0" or "-3", restores the combo to
            // the owner's current size. Text such as "12a" makes parseInt throw, and the catch
            // below returns, leaving the typed text in place.
            if (!(selectedText.equals("")) //$NON-NLS-1$
                        && (Integer.parseInt(selectedText) > 0)) {
                TextCompo.setFontSize(owner, selectedText);
                if (e.character == SWT.CR) {
                    owner.firePropertyChange(StyleProperty.P_FONT_SIZE
                            .getPropertyName(), null, null);
                }
            } else {
                TextCompo.sizeComboOf(owner).setText(TextCompo.fontSizeOf(owner));
            }
        } catch (NumberFormatException ne) {
            return;
        }
    }
}
