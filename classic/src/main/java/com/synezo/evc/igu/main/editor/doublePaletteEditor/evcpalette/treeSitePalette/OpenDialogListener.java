/*
 * Opens the events dialog for the look selected in an EventsComposite when the attached widget is
 * selected. The owner is rebuilt first, the look is then read again, and the dialog opens on the
 * owner's shell with the main viewer of the user interface editor.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.dialogs.EventsDialog2;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener extends SelectionAdapter {
    final EventsComposite owner;

    OpenDialogListener(final EventsComposite events) {
		owner = events;
	}


	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Nothing happens when no look is selected.
		if (owner.getSelectedLook() != null) {
			owner.rebuild();
			GraphicalLook look = owner.getSelectedLook();
			EditorViewer mainViewer = (EditorViewer) EditorManager
					.getEditor(EditorType.USER_INTERFACE).getMainViewer();
			new EventsDialog2(owner.getShell(), look, mainViewer).open();
		}
	}
}
