/*
 * Duplicates a tab inside its tabbed box, copies the events of the tab and of its item group, and
 * makes the copy the active tab. Undo detaches the copy's event references, frees its id and
 * removes it after reactivating the original. Redo reverses each of those steps on the same copy
 * object.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operation for duplicating tabs
 *
 *
 */
public class DuplicateTabOperation extends CopyOperation {

    private Tab originalTab;
    private Tab duplicateTab;

    /**
     * Constructor method
     *
     * @param interactiveElement Element to be duplicated
     */
    public DuplicateTabOperation(Tab interactiveElement) {
        super(interactiveElement);
        originalTab = interactiveElement;
        // The operation's model is set to the tabbed box that holds the tab, not to the tab
        // itself.
        setModel(originalTab.getTabbedBox());
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        duplicateTab = originalTab.getClone(originalTab.getTabbedBox());
        EventsUtils.cloneEvents(originalTab, duplicateTab);
        EventsUtils.cloneEvents(originalTab.getItemTabGroup(), duplicateTab.getItemTabGroup());
        duplicateTab.getTabbedBox().setActiveTab(duplicateTab);
        // The copy's item group is moved to the tabbed box's position, so its content lines up
        // with the box.
        duplicateTab.getItemTabGroup().setPosition(duplicateTab.getTabbedBox().getPosition());

        // Runs after cloning, so the copy's own id exists and can be released before the derived
        // one is made.
        copyUserId();

        addRedoProperty(new PropertyChangeRecord(duplicateTab.getTabbedBox(), "createTab"));
        return 0;
    }

    @Override
    public int undo() {
        EventsUtils.removeEventsReferences(duplicateTab.getItemTabGroup());
        EventsUtils.removeEventsReferences(duplicateTab);
        duplicateTab.freeId();
        // The original is made active before the copy is removed, so the box does not keep the
        // removed tab as its active one.
        originalTab.getTabbedBox().setActiveTab(originalTab);
        originalTab.getTabbedBox().removeTab(duplicateTab);
        addUndoProperty(new PropertyChangeRecord(originalTab.getTabbedBox(), "removeTab"));
        return 0;
    }

    @Override
    public int redo() {
        duplicateTab.restoreId();
        EventsUtils.restoreEventsReferences(duplicateTab.getItemTabGroup());
        EventsUtils.restoreEventsReferences(duplicateTab);
        originalTab.getTabbedBox().addTab(duplicateTab);
        duplicateTab.getTabbedBox().setActiveTab(duplicateTab);
        duplicateTab.getItemTabGroup().setPosition(duplicateTab.getTabbedBox().getPosition());
        // After the id is restored, the tab's name is reset to that user id.
        duplicateTab.setName(duplicateTab.getUserId());
        return 0;
    }

    @Override
    public List getParametersToShow() {
        return new Vector();
    }

    @Override
    public String getName() {
        return "duplicatePanel";
    }

    @Override
    public int getType() {
        return 60;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * Gives the duplicated tab an id created from the original tab's id
     */
    private void copyUserId() {
        // The clone's id is freed through the project's user id manager before an id derived from
        // the original's is created.
        String userId = originalTab.getUserId();
        duplicateTab.getCanvasObject().getProject().getUserIdManager().freeId(duplicateTab);
        duplicateTab.createIdFromId(userId);
    }

    @Override
    public IItem getItem() {
        return duplicateTab;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Both selection getters return whichever tab is active at call time: the copy after do or
        // redo, the original after undo.
        List newList = new ArrayList();
        newList.add(originalTab.getTabbedBox().getActiveTab());
        return newList;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List newList = new ArrayList();
        newList.add(originalTab.getTabbedBox().getActiveTab());
        return newList;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return originalTab.getTabbedBox();
    }
}
