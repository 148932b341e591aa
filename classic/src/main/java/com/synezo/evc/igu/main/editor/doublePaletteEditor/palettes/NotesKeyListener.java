package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.NoteAction;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Listens to the notes area and captures the notes written in it every time a
 * key is released.
 */
class NotesKeyListener implements KeyListener {
	final NotesPalette palette;

	NotesKeyListener(NotesPalette pal) {
		palette = pal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events
	 * .KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		// Check that the current canvas is a screen
		if (EditorManager.getCurrentCanvas() != null
				&& EditorManager.getCurrentCanvas() instanceof Screen) {
			// Only a Screen canvas is handled; for any other canvas the typed text is not stored.
			NoteAction n = ((Screen) EditorManager.
					getCurrentCanvas()).getNote();
			// Every key release marks the editor dirty while a note exists, even keys that change
			// no text. The editor must be a AbstractEVCGefEditor, or the cast fails.
			if (n != null) {
				// Change the note value
				n.setText(((Text) e.getSource()).getText());
				((AbstractEVCGefEditor) palette.getEditor()).setDirty(true);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent
	 * )
	 */
	public void keyPressed(KeyEvent e) {
		// Unused KeyEvent
	}

}
