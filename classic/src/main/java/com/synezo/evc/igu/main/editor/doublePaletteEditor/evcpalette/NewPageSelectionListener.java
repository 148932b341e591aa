/*
 * Reacts to a selection by building a NewPageOperation on the project model's screen-tree root and
 * handing it to the owning PaletteEditor's executeCreation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.operations.actions.NewPageOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewPageSelectionListener extends SelectionAdapter {

    final PaletteEditor palette;

    NewPageSelectionListener(PaletteEditor palette) {
        super();
        this.palette = palette;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        NewPageOperation nuo = new NewPageOperation(palette.projectModel, palette.projectModel.getScreenTree().getRoot());
        palette.executeCreation(nuo);
    }
}
