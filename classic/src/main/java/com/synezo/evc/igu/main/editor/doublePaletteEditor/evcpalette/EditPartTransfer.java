/*
 * Provides one drag-and-drop transfer type for palette edit parts, registered under a name unique
 * to this run, and keeps in a static field the viewer a drag started from.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.SimpleObjectTransfer;

final class EditPartTransfer extends SimpleObjectTransfer {
	
	private static final EditPartTransfer INSTANCE = new EditPartTransfer();
	/**
	 * INSTANCE must be declared above this line, because its hash code goes into the name during
	 * static initialisation.
	 */
	private static final String TYPE_NAME = "Local Transfer"  + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	/**
	 * Static, so every caller of the single instance shares the same source viewer.
	 */
	private static EditPartViewer sourceViewer;
	
	public static EditPartTransfer getInstance() {
		return INSTANCE;
	}
	
	private EditPartTransfer() {
	}
	
	protected int[] getTypeIds() {
		return new int[]{TYPE_ID};
	}
	
	protected String[] getTypeNames() {
		return new String[]{TYPE_NAME};
	}
	
	public EditPartViewer getSourceViewer() {
		return sourceViewer;
	}
	
	public void setSourceViewer(EditPartViewer sourceViewer) {
		EditPartTransfer.sourceViewer = sourceViewer;
	}					
}
