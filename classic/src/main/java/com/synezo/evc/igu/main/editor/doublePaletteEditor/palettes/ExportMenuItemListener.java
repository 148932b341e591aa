package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the export action of the import/export menu, if there is one, when
 * the item is selected.
 */
class ExportMenuItemListener extends SelectionAdapter {
	final ImportExportMenuListener listener;

	ExportMenuItemListener(ImportExportMenuListener theListener) {
		listener = theListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The export action may be null; in that case selecting the item does nothing.
		if (listener.exportAction != null)
			listener.exportAction.run();
	}

}
