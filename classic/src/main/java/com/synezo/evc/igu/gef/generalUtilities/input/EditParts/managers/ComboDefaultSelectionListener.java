/*
 * Forwards a combo's default selection, such as Enter, to the owning ComboCellEditorBase's
 * handleDefaultSelection; ordinary selections fall to the adapter's empty default.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboDefaultSelectionListener extends SelectionAdapter
{
    final ComboCellEditorBase handler;

    ComboDefaultSelectionListener(ComboCellEditorBase handler)
    {
        this.handler = handler;
    }

    public void widgetDefaultSelected(SelectionEvent evt) {
        this.handler.handleDefaultSelection(evt);
    }
}
