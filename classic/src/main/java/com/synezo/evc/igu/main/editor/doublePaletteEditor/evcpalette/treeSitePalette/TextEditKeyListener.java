/*
 * Commits an event case's description when Enter or keypad Enter is pressed in its text field,
 * swapping the field and secondary label out for the main label and storing the text through
 * ChangeDescriptionAction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ChangeDescriptionAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

class TextEditKeyListener implements KeyListener {
	final EventsComposite owner;
	private final Text textField;
	private final Label label;
	private final Label secondaryLabel;
	private final ToolItem item;
	private final EventCase eventCase;
	
	TextEditKeyListener(EventsComposite eventsComposite, Text textField,
			Label label, Label secondaryLabel, ToolItem item, EventCase eventCase) {
		this.owner = eventsComposite;
		this.textField = textField;
		this.label = label;
		this.secondaryLabel = secondaryLabel;
		this.item = item;
		this.eventCase = eventCase;
	}

	public void keyPressed(KeyEvent e) {
		// Flushes the field's pending paints before the key is checked; this runs for every key,
		// not just Enter.
		textField.update();
		if(e.keyCode==SWT.CR || e.keyCode==SWT.KEYPAD_CR){
			((GridData) label.getLayoutData()).exclude = false;
			((GridData) textField.getLayoutData()).exclude = true;
			((GridData) secondaryLabel.getLayoutData()).exclude = true;
			label.setVisible(true);
			textField.setVisible(false);
			secondaryLabel.setVisible(false);
			label.setText(textField.getText().trim());
			// Above 50 characters the label is cut to 50 and gets "..."; a text of exactly 50 is
			// shown in full.
			if(label.getText().length() > 50){
				label.setText(label.getText().substring(0,50));
				label.setText(label.getText() + "...");
			}
			((GridData) textField.getLayoutData()).widthHint = -1;
			textField.setSelection(0);
			item.getParent().setVisible(true);
			// The action receives the whole text as typed, including the spaces the label trimmed
			// away.
			new ChangeDescriptionAction(EventsComposite.getModel(owner),
					eventCase,textField.getText()).run();
			// Packing resizes the shell to the swapped widgets and the reset width hint.
			owner.getShell().pack();
		}
	}

	public void keyReleased(KeyEvent e) {
		//nothing to do
	}

}
