/*
 * Copies the bullets item's checked state to the owner when it differs from the stored flag. It
 * mirrors the new flag onto the bullet text action's checked state and fires a "TextBullets"
 * change. Unlike the other style listeners here, it passes the new flag as the event's new value
 * instead of null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.actions.BulletTextAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting text bullets. */
class TextBulletsListener implements SelectionListener {
    final TextCompo owner;

    /**
     * TextBulletsListener builder.<br/>
     * 
     */
    TextBulletsListener(TextCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
    }

    public void widgetSelected(SelectionEvent e) {
        boolean selection = TextCompo.bulletsItemOf(owner).getSelection();
        if (TextCompo.isBulletsSelected(owner) != selection) {
            TextCompo.setBulletsSelected(owner, selection);
            BulletTextAction.instance.setChecked(TextCompo.isBulletsSelected(owner));
            owner.firePropertyChange("TextBullets", null, TextCompo.isBulletsSelected(owner));
        }
    }
}
