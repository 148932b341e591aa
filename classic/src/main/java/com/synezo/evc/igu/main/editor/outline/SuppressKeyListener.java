package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keeps the outline's tree from acting on typed keys itself (its own type-ahead selection); the
 * viewer's key handler reads them.
 */
class SuppressKeyListener extends KeyAdapter {

	final ColumnOutlineViewer owner;

	SuppressKeyListener(ColumnOutlineViewer owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		e.doit = false;
	}
}
