/*
 * Fires the given editor's dirty-property change when run, so the workbench re-reads isDirty.
 */
package com.synezo.evc.igu.main.editor;

import org.eclipse.ui.IEditorPart;

class LayoutEditor$1 implements Runnable {
	final LayoutEditor editor;
	LayoutEditor$1(LayoutEditor editor) {
		this.editor = editor;
	}
	@Override
	public void run() {
		LayoutEditor.firePropertyChangeOn(editor, IEditorPart.PROP_DIRTY);
	}
}
