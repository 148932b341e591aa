/*
 * Builds a new-business-object action each time its widget is selected and runs it at once, using
 * the owner editor's business objects manager and the palette viewer's edit domain.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewBusinessObjectListener extends SelectionAdapter {
    final ObjectsPalette owner;

    NewBusinessObjectListener(ObjectsPalette owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        NewBoOperationAction newBoOperationAction = new NewBoOperationAction(
                owner.getEditor().getEVCProjectModel()
                        .getBusiness_objects_manager(), owner.viewer
                        .getEditDomain());

        // Nothing is kept between clicks, so each selection builds and runs a fresh action.
        newBoOperationAction.run();
    }
}
