/*
 * Ends in-place editing of an event case's description on a mouse press: the label replaces the
 * text field and secondary label, and the edited text is stored through ChangeDescriptionAction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ChangeDescriptionAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

class LabelEditMouseListener implements MouseListener {

	final EventsComposite owner;
	private final Label label;
	private final Text textField;
	private final Label secondaryLabel;
	private final ToolItem item;
	private final EventCase eventCase;

	LabelEditMouseListener(EventsComposite eventsComposite, Label label,
			Text textField, Label secondaryLabel, ToolItem item,
			EventCase eventCase) {
		this.owner = eventsComposite;
		this.label = label;
		this.textField = textField;
		this.secondaryLabel = secondaryLabel;
		this.item = item;
		this.eventCase = eventCase;
	}

	public void mouseDoubleClick(MouseEvent e) {
		//nothing to do
	}

	/**
	 * Visibility and GridData.exclude are changed together so the hidden widgets also give up
	 * their space in the layout.
	 */
	public void mouseDown(MouseEvent e) {
		((GridData)label.getLayoutData()).exclude = false;
		((GridData)textField.getLayoutData()).exclude = true;
		((GridData)secondaryLabel.getLayoutData()).exclude = true;
		label.setVisible(true);
		textField.setVisible(false);
		secondaryLabel.setVisible(false);
		label.setText(textField.getText().trim());
		// The label shows at most 50 characters plus an ellipsis: a trimmed 60-character text
		// becomes its first 50 characters and "...", 53 in all.
		if(label.getText().length() > 50){
			label.setText(label.getText().substring(0,50));
			label.setText(label.getText() + "...");
		}
		((GridData) textField.getLayoutData()).widthHint = -1;
		textField.setSelection(0);
		item.getParent().setVisible(true);

		// The stored description is the field's untrimmed text, not the shortened label text.
		new ChangeDescriptionAction(EventsComposite.getModel(owner),
				eventCase,
				textField.getText()).run();
		owner.getShell().pack();
	}

	public void mouseUp(MouseEvent e) {
		//nothing to do
	}

}
