/*
 * Listener that, when a ColorSelectionEvent arrives, stores the picked value in a ColorCombo and
 * then hides the picker popup and repaints the combo; any other event is ignored. Saving and
 * closing run in separate try blocks, each sending its exception to ErrorReporter, so a failed
 * save still lets the popup close.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorEventListener implements Listener {
	final ColorCombo combo;

	ColorEventListener(final ColorCombo combo) {
		this.combo = combo;
	}

	@Override
	public void handleEvent(Event event) {

		if (event instanceof ColorSelectionEvent) {

			//Save values
			try {
				final ColorSelectionEvent selectionEvent = (ColorSelectionEvent) event;
				combo.setType(selectionEvent.type);

				// Only GRADIENT and COLOR store a value; a null type saves nothing beyond the
				// setType call.
				if (combo.getType() != null) {
					switch (combo.getType()) {
					case GRADIENT:
						combo.setGradient(selectionEvent.gradient);
						combo.setColorValue(combo.getColorValue());
						break;
					case COLOR:
						combo.setIndex(selectionEvent.index);
						combo.setIndex(combo.getIndex().intValue());
						break;
					}
				}

			} catch (Exception e) {
				ErrorReporter.reportError(new RuntimeException("ColorPickerListener: Saving color in preferences. \n" + e),
						ErrorReportMode.ONLY_SEND_REPORT);
			}

			//Close and redraw
			try {
				// The popup is hidden only while the picker exists and is not disposed, but the
				// open flag is cleared and the repaint done in either case.
				if (combo.getPicker() != null && !combo.getPicker().isDisposed()) {
					combo.setPopupVisible(false);
				}

				// The popup has been closed, so the picker is no longer open.
				combo.setPickerOpen(false);

				// Repaints the whole combo area, with the last argument true so child controls are
				// repainted too.
				combo.redraw(0, 0, combo.getSize().x, combo.getSize().y, true);

			} catch (Exception e) {
				ErrorReporter.reportError(new RuntimeException("ColorPickerListener: Close and redraw combo. \n" + e),
						ErrorReportMode.ONLY_SEND_REPORT);
			}
		}
	}
}
