/*
 * Reacts to a pick in an item list of activity scenarios by switching the diagram editor to that
 * scenario's diagram and then closing the owning dialog. The list must be filled with items whose
 * data objects are ActivityScenarioModel instances, because the selected item's data is cast to
 * that type.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.pcontrols.plist.ItemList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.PartInitException;

class ActivityScenarioSelectionListener implements SelectionListener {
    final PageScenariosDialog owner;

    ActivityScenarioSelectionListener(PageScenariosDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ItemList itemList = (ItemList)e.widget;
        // An index of -1 means nothing is selected, and then the event is ignored.
        int selectedIndex = itemList.getSelectionIndex();
        if (selectedIndex >= 0) {
            ActivityScenarioModel scenario = (ActivityScenarioModel)itemList.getData(itemList
                            .getItem(selectedIndex));
            try {
                // The current diagram is updated before the editor switches to the scenario's
                // loaded diagram, and the dialog closes only if both calls finish without a
                // PartInitException.
                ActivityScenariosDiagramEditorUtil.updateCurrentDiagram();
                ActivityScenariosDiagramEditorUtil.changeDiagram(scenario
                                .loadDiagram(), false);
            } catch (PartInitException e1) {
                // A PartInitException is printed and shown, and the dialog stays open.
                e1.printStackTrace();
                MessageDialog.openError(itemList.getShell(), "Error", e1.getMessage());
                return;
            }
            owner.close();
        }
    }
}
