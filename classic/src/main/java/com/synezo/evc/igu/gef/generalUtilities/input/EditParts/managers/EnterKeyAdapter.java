/*
 * Key listener for RichTextCellEditor2. Return or keypad Enter ends editing when the font helper
 * consumes Enter. Keystrokes with modifiers go to the state holder first. Any other keystroke is
 * passed on, then copy/cut, delete and select-all are refreshed, and the font helper refreshes the
 * selection look when the style runs differ.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyAdapter extends KeyAdapter {
	final RichTextCellEditor2 owner;

	EnterKeyAdapter(RichTextCellEditor2 owner) {
		super();
		this.owner = owner;
	}

	public void keyPressed(KeyEvent keyEvent) {
		// Both the main Return key and keypad Enter are handled as a focus loss. Nothing else runs
		// for that keystroke.
		if (((keyEvent.keyCode == '\r') || (keyEvent.keyCode == SWT.KEYPAD_CR))
				&& (RichTextCellEditor2.getFontHelper(owner).consumesEnter())) {
			RichTextCellEditor2.invokeFocusLost(owner);
			return;
		}

		// A shortcut that the state holder consumes stops here, before keyReleaseOccured.
		if (keyEvent.stateMask != 0) {
			if (RichTextCellEditor2.getStateHolder(owner) != null) {
				if (RichTextCellEditor2.getStateHolder(owner).keyPressed(
						keyEvent)) {
					return;
				}
			}
		}
		owner.keyReleaseOccured(keyEvent);
		// The refreshes below are skipped once the control is null or disposed.
		if (owner.getControl() == null || owner.getControl().isDisposed()) {
			return;
		}

		RichTextCellEditor2.refreshCopyCut(owner);
		RichTextCellEditor2.refreshDelete(owner);
		RichTextCellEditor2.refreshSelectAll(owner);

		StyleRange editorControl = RichTextCellEditor2
				.getCurrentRunOf(owner);
		// With no selected run, no current run, or a current run of another style, the font helper
		// refreshes the selection look.
		if (RichTextCellEditor2.getSelectedRun(owner) == null
				|| (null == editorControl)
				|| !RichTextCellEditor2.getSelectedRun(owner).similarTo(
						editorControl)) {
			RichTextCellEditor2.getFontHelper(owner).refreshSelection();
		}
	}
}
