/*
 * Lays out a two-column panel: a button and a TableEditorComposite fill the first row, and a
 * second button and an empty label fill the second. Both buttons take their text from the "button"
 * key of locale.GeneralMessages for the current SXDLocale, and neither gets a listener.
 */
package com.synezo.evc.gui;

import com.synezo.pcontrols.PComposite;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

public class ButtonPanel extends PComposite {
	
	public ButtonPanel(PComposite parent) {
		super(parent);
		
		ResourceBundle bundle = ResourceBundle.getBundle("locale.GeneralMessages",SXDLocale.getCurrent());
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		this.setLayout(layout);
		
		Button button1 = new Button(this, SWT.NONE);
		button1.setText(bundle.getString("button"));
		
		@SuppressWarnings("unused")
		TableEditorComposite table = new TableEditorComposite(this);
		
		Button button2 = new Button(this, SWT.NONE);
		// Only this button gets layout data, which pins it to the top-left of its cell.
		button2.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		button2.setText(bundle.getString("button"));
		
		@SuppressWarnings("unused")
		Label label = new Label(this, SWT.NONE);
	}

	@Override
	protected void checkSubclass() {
		return;
	}

}
