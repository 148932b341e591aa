/*
 * Provides a notes tab whose multi-line text shows the note of the current canvas when that canvas
 * is a Screen. The palette listens to EditorManager property changes. On each "_pageAction" event
 * it either enables the text and fills it from the note, or clears the text and makes it
 * read-only. The listener is added when the control is created and removed in dispose.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class NotesPalette extends PaletteTab implements PropertyChangeListener {

	public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.l";
	public Text notesText;
	
	public NotesPalette(DoublePalette owner) {
		super(owner);
	}

	@Override
	protected Control createPaletteControl(Composite parent) {
		notesText = new Text (parent, SWT.MULTI | SWT.WRAP |SWT.V_SCROLL);  
		// Key input goes to a NotesKeyListener that holds this palette.
		notesText.addKeyListener(new NotesKeyListener(this));
		EditorManager.getInstance().addPropertyChangeListener(this);
		return notesText;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
		// The disposed check stops the handler from touching the text widget once it has been
		// destroyed, since events can still arrive afterwards.
		if (event.getPropertyName().equals("_pageAction") && !(this.notesText.isDisposed())) {
			
			 if (EditorManager.getCurrentCanvas() instanceof Screen){
				notesText.setEditable(true);
				Screen screen = (Screen) EditorManager.getCurrentCanvas();
				
				 // A Screen with no note leaves whatever text was already shown, although the
				 // field is now editable.
				 if (screen.getNote() != null) {
					 if (screen.getNote().getText().equals(""))
						 notesText.setText("");
					 else {
						 notesText.setText(screen.getNote().getText());}
				 }				 
				 
			} else {
							     notesText.setEditable(false);
				 				 notesText.setText("");
			}
			
		}

	}
	
	@Override
	public void dispose() {
		// Unregisters before super.dispose, so the singleton EditorManager keeps no reference to
		// this palette.
		EditorManager.getInstance().removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	public String getID() {
		return NotesPalette.PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return bundle.getString("notesTabTitle");

	}
	
	@Override
	public String getTabTooltip() {
		return bundle.getString("notesTabTitleTooltip");
	}
}
