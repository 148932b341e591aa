/*
 * Builds a radio-button group with a wrapping title above the buttons, one button per map entry,
 * each showing the entry's value and carrying its key as data. The current key lives in
 * selectedKey. It is set by selectKey, or by clicks once setChangeListener has made this the
 * selection listener of every button. An ImagePreviewComposite, when set, is told to show the
 * image for that key.
 */
package com.synezo.evc.gui;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ButtonGroupComposite extends PComposite implements SelectionListener {

	/**
	 * Raw Vector of the PButtons, in the map's iteration order, which is also their display order.
	 */
	private Vector buttons = new Vector();
	
	/**
	 * Empty until selectKey or a click sets it; after a click it becomes null if no button is left
	 * selected.
	 */
	private String selectedKey = "";
	
	private ImagePreviewComposite changeListener;
	
	public ButtonGroupComposite(PComposite parent, int style, String title, Map<String, String> options, boolean columns) {
		super(parent, style);
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		this.setLayout(l);
		
		PLabel titleLabel = new PLabel(this, SWT.WRAP);
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		titleLabel.setText(title);
		
		PComposite buttonsCompos = new PComposite(this, SWT.NONE);
		buttonsCompos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		buttonsCompos.setLayout(gl);
		
		// With columns false, all buttons share one row, so 3 options give 3 grid columns; with
		// true, the single default column puts one button per line.
		if (!columns)
			gl.numColumns = options.values().size();
		
		for (Map.Entry<String, String> e : options.entrySet()) {
			PButton b = new PButton(buttonsCompos, SWT.RADIO);
			buttons.add(b);
			b.setText(e.getValue());
			b.setData(e.getKey());
			b.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	protected void checkSubclass() {
		return;
	}

	public void selectKey(String key) {
		// Clears every selected button and selects the one whose data equals key; an unknown key
		// leaves none selected but is still stored.
		for (Iterator it = this.buttons.iterator(); it.hasNext();) {
			PButton b = (PButton) it.next();
			if (b.getSelection())
				b.setSelection(false);
			if (b.getData().equals(key))
				b.setSelection(true);
		}
		if (this.changeListener != null)
			this.changeListener.showImage(key);
		this.selectedKey = key;
	}

	private String findSelectedKey() {
		boolean finded = false;
		for (Iterator it = this.buttons.iterator(); it.hasNext() && !finded;) {
			PButton b = (PButton) it.next();
			if (b.getSelection()) {
				return (String) b.getData();
			}
		}
		return null;
	}
	
	/**
	 * Clicks are only observed after this call, so before it selectedKey changes only through
	 * selectKey.
	 */
	public void setChangeListener(ImagePreviewComposite listener) {
		this.changeListener = listener;
		for (Iterator it = this.buttons.iterator(); it.hasNext();) {
			PButton b = (PButton) it.next();
			b.addSelectionListener(this);
		}
	}

	public void widgetSelected(SelectionEvent e) {
		PButton b = (PButton) e.getSource();
		this.changeListener.showImage((String) b.getData());
		// Reads the key back from the button states, not from the event source, since radio
		// buttons also send selection events when they are cleared.
		this.selectedKey = this.findSelectedKey();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public String getSelectedKey() {
		return this.selectedKey;
	}
}
