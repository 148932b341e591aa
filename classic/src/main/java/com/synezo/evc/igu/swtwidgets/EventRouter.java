/*
 * Routes events from one shared listener to the font search dropdown by comparing the source
 * widget's identity with its popup, table, text, arrow, itself and its shell. An event from the
 * shell is handled as the dropdown losing focus.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EventRouter implements Listener {
		final FontSearchDropdown target;

		EventRouter(FontSearchDropdown target) {
			this.target = target;
		}

		@Override
		public void handleEvent(Event event) {
			// Any SWTException thrown by a handler is caught and dropped, so it does not reach the
			// event loop.
			try {
				if (target.popup == event.widget) {
					target.handleDropDownEvent(event);
					return;
				}
				if (target.table == event.widget) {
					target.handleListEvent(event);
					return;
				}
				if (target.text == event.widget) {
					target.handleTextEvent(event);
					return;
				}
				if (target.arrow == event.widget) {
					target.handleIconEvent(event);
					return;
				}
				if (target == event.widget) {
					target.handleSelfEvent(event);
					return;
				}
				if (target.getShell() == event.widget) {
					target.handleFocusEvent(SWT.FocusOut);
					return;
				}
			} catch (SWTException ex) {
			}
		}
	}
