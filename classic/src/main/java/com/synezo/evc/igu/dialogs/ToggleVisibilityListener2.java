package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This listener selects the element style button and makes the Element Style Properties panel visible. 
 */
class ToggleVisibilityListener2 extends SelectionAdapter {
    /**
     * The dialog's fields are reached only through OptionsPanel2's static accessors.
     */
    final OptionsPanel2 owner;

	/**
     * @param ED the dialog whose fields this listener modifies.
     */
    ToggleVisibilityListener2(OptionsPanel2 ED) {
        owner = ED;
    }

	/**
     * It selects the element style button and shows the style panel if it is not visible. 
     */
    public void widgetSelected(SelectionEvent _arg1) {
    	//for pressing the button style element
		OptionsPanel2.selectButton( owner , OptionsPanel2.getStyleElementButton(owner));

        // we make visible the Style Properties panel
		if ( ! OptionsPanel2.getStyleElementPanel(owner).isVisible())
			OptionsPanel2.showPanel(owner , OptionsPanel2.getStyleElementPanel(owner));
    }
}
