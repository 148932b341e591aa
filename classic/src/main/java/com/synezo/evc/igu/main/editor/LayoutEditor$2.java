/*
 * Shows the stored message in an untitled error dialog over the editor's shell; doSave runs it
 * when saving fails.
 */
package com.synezo.evc.igu.main.editor;

import com.synezo.pcontrols.pdialog.MessageDialog2;

class LayoutEditor$2 implements Runnable {
	final LayoutEditor editor;
	private final String message;
	LayoutEditor$2(LayoutEditor editor, String message) {
		this.editor = editor;
		this.message = message;
	}
	@Override
	public void run() {
		MessageDialog2.showError(editor.getSite().getShell(), "", message);
	}
}
