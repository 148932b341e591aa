/*
 * Dispose listener that sets the editor's textControl to null once the watched widget is disposed.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ClearFieldOnDispose implements DisposeListener {

	final ValidatedStringFieldEditor editor;

	ClearFieldOnDispose(ValidatedStringFieldEditor editor) {
		this.editor = editor;
	}

	public void widgetDisposed(DisposeEvent event) {
			editor.textControl = null;
	}

	}
