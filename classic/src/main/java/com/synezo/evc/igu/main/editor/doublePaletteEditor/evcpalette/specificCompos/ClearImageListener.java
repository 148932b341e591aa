package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Esta clase se encarga de limpiar el icono seleccionado.
 *
 */
class ClearImageListener implements SelectionListener {

    /** El TreeItemCompo al cual pertenece esta clase. */
    final TreeItemCompo owner;

    /**
     * Crea un ClearImageListener.
     *
     * @param owner el TreeItemCompo que posee esta clase.
     */
    ClearImageListener(final TreeItemCompo owner) {
        // The owner holds the expand icon label and name that this listener resets.
        this.owner = owner;
    }

    /**
     * Doesn't do anything.
     *
     * @param e SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Clean the icon and resetts the name of the file to null.
     *
     * @param e SelectionEvent
     */
    public void widgetSelected(final SelectionEvent e) {
    	// Only the expand icon is reset; the collapse icon is left as it is. The name is nulled
    	// before the event so listeners see no icon.
    	TreeItemCompo.setExpandIconName(owner, null);
    	TreeItemCompo.clearImage(owner, TreeItemCompo.getExpandIconLabel(owner));
        owner.firePropertyChange("Operation", null, null);
    }

}
