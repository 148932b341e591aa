package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * This is the class of the type ahead listener. When a letter is pressed, it
 * selects the first row of the font table whose text in the second column
 * starts with that letter.
 * 
 */
class TableTypeAheadKeyListener implements KeyListener {
	final GoogleFontsDialog owner;

	/**
	 * Creates a type ahead listener
	 * 
	 * @param googleFontsDialog
	 *            The dialog that contains the table
	 */
	TableTypeAheadKeyListener(GoogleFontsDialog googleFontsDialog) {
		this.owner = googleFontsDialog;
	}

	/**
	 * This event is ignored
	 */
	public void keyReleased(KeyEvent e) {

	}

	/**
	 * This method makes the selected row depends on the letter that you pressed
	 * 
	 * @param e
	 *            The key event
	 */
	public void keyPressed(KeyEvent e) {

		// Any exception during the lookup is ignored, so a keystroke never propagates an error.
		try {
			// we only manage letters
			if ((e.keyCode < 'A' || e.keyCode > 'Z')
					&& (e.keyCode < 'a' || e.keyCode > 'z'))
				return;

			//the first item in the web font table whose text starts with
			//the letter that you pressed is selected
			for (TableItem item : GoogleFontsDialog.getFontTable(owner).getItems()) {
				// Column 1 is the second column. The match ignores case, so pressing 'G' selects
				// the first row starting with "g" or "G". Repeated presses do not cycle to the
				// next match.
				if (item.getText(1).toLowerCase().startsWith(
						String.valueOf((char) e.keyCode).toLowerCase())) {
					GoogleFontsDialog.getFontTable(owner).selectIndex(GoogleFontsDialog.getFontTable(owner).indexOfItem(item));
					return;
				}
			}
		} catch (Exception ex) {
			// just ignore it
		}
	}
}
