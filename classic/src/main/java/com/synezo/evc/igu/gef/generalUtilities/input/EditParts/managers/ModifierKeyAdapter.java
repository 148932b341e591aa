/*
 * Passes key presses made with a modifier held to the text style handler, if one was given; plain
 * presses and a missing handler do nothing.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ModifierKeyAdapter extends KeyAdapter {
		final CategoryDirectEditManager owner;
		private final TextStyleKeyHandler handler;

		ModifierKeyAdapter(CategoryDirectEditManager owner_, TextStyleKeyHandler handler_) {
			owner = owner_;
			handler = handler_;
		}

		public void keyPressed(KeyEvent event) {
			// A stateMask of zero means no modifier is held.
			if (event.stateMask != 0 && handler != null && handler.keyPressed(event)) {
				return;
			}
		}
}
