/*
 * Copies the text typed into the font style combo into the editor and fires the font style
 * property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.FontStyle;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FontStyleTextListener implements ModifyListener {
    final TextStyleEditor owner;
    FontStyleTextListener(TextStyleEditor owner){
        this.owner=owner;
    }

    /**
     * @see org.eclipse.swt.events.ModifyListener#modifyText(ModifyEvent)
     */
    public void modifyText(final ModifyEvent e) {
    	final String value = owner.fontStyleCombo.getText2();
    	// Empty text and a name equal to the stored one are both ignored, so clearing the combo
    	// never overwrites fontStyleName.
    	if(value.equals("")||value.equals(owner.fontStyleName)) {
    	    return;
    	}
    	// Clearing active while firing makes any nested modifyText call, for example from a
    	// listener rewriting the combo, skip its update.
    	if(owner.active) {
    	    owner.active=false;
        	owner.fontStyleName = value;
        	owner.firePropertyChange(StyleProperty.P_FONT_STYLE.getPropertyName(), null,
        			null);
        	owner.active=true;
    	}
    }

}
