package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Label;

/**
 * {@link AccessibleAdapter} providing name, keyboard shortcut and help based on the owner's label.
 */
class LabelAccessibleAdapter extends AccessibleAdapter {

	final ExpandableHeader owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 *        The owner of this accessible adapter
	 */
	LabelAccessibleAdapter(ExpandableHeader owner) {
		this.owner = owner;
	}

	@Override
	public void getName(AccessibleEvent e) {
		String name = null;
		Label label = owner.getLabel();
		if (label != null) {
			// The accessible name is the label text passed through the owner's getDisplayText.
			// With no label the result is null.
			name = owner.getDisplayText(label.getText());
		}
		e.result = name;
	}

	@Override
	public void getKeyboardShortcut(AccessibleEvent e) {
		String shortcut = null;
		Label label = owner.getLabel();
		if (label != null) {
			String text = label.getText();
			if (text != null) {
				char mnemonic = owner.getMnemonic(text);
				// '\0' means no mnemonic, so the shortcut stays null. Example: mnemonic 'S' gives
				// "Alt+S".
				if (mnemonic != '\0') {
					shortcut = "Alt+" + mnemonic;
				}
			}
		}
		e.result = shortcut;
	}

	@Override
	public void getHelp(AccessibleEvent e) {
		// Help text is the owner's tooltip.
		e.result = owner.getToolTipText();
	}
}
