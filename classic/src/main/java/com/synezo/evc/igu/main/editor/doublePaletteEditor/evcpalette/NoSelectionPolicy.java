/*
 * Selection policy whose feedback methods do nothing, so a selected widget tool part shows no
 * selection highlight.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

class NoSelectionPolicy extends SelectionEditPolicy {

    final WidgetToolEditPart editPart;

    NoSelectionPolicy(WidgetToolEditPart widgettoolentryeditpart)
    {
        super();
        this.editPart = widgettoolentryeditpart;
    }

    protected void showSelection()
    {
    }

    protected void hideSelection()
    {
    }
}
