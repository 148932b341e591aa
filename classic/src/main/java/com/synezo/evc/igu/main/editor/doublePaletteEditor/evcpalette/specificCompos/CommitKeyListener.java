/*
 * Saves the form field's typed value as its default when Enter is pressed in the value control.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

class CommitKeyListener implements KeyListener
{
	final FormFieldCompo owner;
	
	CommitKeyListener(FormFieldCompo dumCompo)
	{
		owner = dumCompo;
	}
	
	public void keyPressed(KeyEvent e) {
		String newValue = ((Text) FormFieldCompo.getValueControl(owner)).getText();
		
		// Every other key is ignored. Enter on an unchanged value also fires nothing.
		if(e.character == SWT.CR &&
		   !newValue.equals(FormFieldCompo.getDefaultValue2(owner))) {
			
			FormFieldCompo.setDefaultValue(owner, newValue);
			owner.firePropertyChange("Operation", null, null);
		}
	}

	public void keyReleased(KeyEvent e) {
	}
}
