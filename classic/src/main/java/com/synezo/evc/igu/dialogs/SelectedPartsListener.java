/*
 * Keeps the owner's event panels bound to the single edit part selected in the events editor. It
 * reads the page viewer's selection first and uses the outline's selection when the page has none.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Iterator;
import java.util.List;

import com.synezo.evc.igu.dialogs.events.EventComposite;
import com.synezo.util.datamanage.EditPartGroupUtils;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectedPartsListener implements ISelectionChangedListener {

    final OptionsPanel2 owner;

    SelectedPartsListener(OptionsPanel2 owner) {
        this.owner = owner;
    }

    /**
     * Escucha los cambios de seleccion y notifica a los paneles la nueva selección si es única, y si no se ignora.
     *
     */
    public void selectionChanged(SelectionChangedEvent evt) {
        List selected = OptionsPanel2.getEventsEditor(owner).getPageViewer().getSelectedEditParts();
        // The page viewer wins; the outline is read only when nothing is selected in the page.
        if (selected.size() == 0) {
            selected = OptionsPanel2.getEventsEditor(owner).getOutline().getSelectedEditParts();
        }
        // Exactly one part selected: it is bound to every panel that is both enabled and visible,
        // and the other panels are skipped.
        if (selected.size() == 1) {
            Iterator it = OptionsPanel2.getPanelList(owner).iterator();
            while (it.hasNext()) {
                EventComposite currentPanel = (EventComposite) it.next();
                if (currentPanel.isEnabled() && currentPanel.isVisible()) {
                    currentPanel.bindEditPart((EditPart) selected.get(0));
                }
            }
        } else {
            // With zero or several parts, the utility may reduce the nested selection to one
            // target; if it does not, no panel is rebound.
            List selectionTarget = EditPartGroupUtils.resolveNestedSelection(selected);
            if (selectionTarget.size() == 1) {
                Iterator it = OptionsPanel2.getPanelList(owner).iterator();
                while (it.hasNext()) {
                    EventComposite currentPanel = (EventComposite) it.next();
                    if (currentPanel.isEnabled() && currentPanel.isVisible()) {
                        currentPanel.bindEditPart((EditPart) selectionTarget.get(0));
                    }
                }
            }
        }
    }
}
