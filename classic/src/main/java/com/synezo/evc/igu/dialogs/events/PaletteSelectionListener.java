/*
 * Applies a variable chosen in the variables palette to the owner in simple mode, as long as the
 * owner is showing its plain value area.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Listener que se agrega a la paleta de variables.
 * 
 */

class PaletteSelectionListener implements ISelectionChangedListener {

	final SetValueElementComposite owner;

	PaletteSelectionListener(SetValueElementComposite setValueElementComposite) {
		this.owner = setValueElementComposite;
	}

	/**
	 * Aplica la variable seleccionada en modo simple.
	 *
	 * @param e
	 */
	public void selectionChanged(SelectionChangedEvent e) {
		List<?> selection = SetValueElementComposite.getPalette(owner).getSelectedEditParts();
		// Only a single VariableEditPart counts; several parts or other part types are ignored.
		if (selection.size() == 1 && selection.get(0) instanceof VariableEditPart) {
			// Nothing happens while the value area is excluded, as it is when the owner shows an
			// expression description instead.
			if(!((GridData)SetValueElementComposite.getValueArea(owner).getLayoutData()).exclude) {
				// The part is stored only while the main tabs are visible, but simple mode and the
				// value control are refreshed either way.
				if (SetValueElementComposite.getMainTabs(owner).isVisible()) {
					SetValueElementComposite.setSelectedPart(owner, (EditPart)selection.get(0));
				}
				SetValueElementComposite.invokeShowSimpleMode(owner);
				SetValueElementComposite.invokeShowValueControl(owner, SWT.NONE);
			}
		}
	}
}
