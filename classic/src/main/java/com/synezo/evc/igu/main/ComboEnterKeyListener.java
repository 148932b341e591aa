package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;

	/**
	 * Listener to apply the selected fontsize when the keyboard Enter key gets
	 * pressed in the combo control.
	 */
	class ComboEnterKeyListener implements KeyListener {
		final FontSizeContributionItem owner;

		ComboEnterKeyListener(FontSizeContributionItem owner) {
			this.owner= owner;
		}

		public void keyReleased(KeyEvent event) {
			// Reacts only to the Enter character. For example, "12" sets size 12, while "0", "-3"
			// or "abc" leave the size unchanged without any message.
			if (event.character == SWT.CR) {
				Combo combo = ((Combo) FontSizeContributionItem.controlOf(owner));
				int data;
				try {
					data = Integer.parseInt(combo.getText());
					if (data>0){
						// The size is set before the event is dispatched so listeners see the new
						// value.
						FontSizeContributionItem.setFontSize(owner, new Integer(data));
						FontSizeContributionItem.runWithEventOf(owner, (Event) null);
					}
				} catch (Exception e) {
					return;
				}
			}
		}

		public void keyPressed(KeyEvent e) {
			// Do nothing
			
		}
	}
