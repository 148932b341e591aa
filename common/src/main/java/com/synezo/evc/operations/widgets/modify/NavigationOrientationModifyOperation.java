/*
 * Sets a NavigationMenu to horizontal or vertical from the boolean ORIENTATION setting, and puts
 * the previous orientation back on undo. After each orientation change the menu's current size is
 * set again, followed by the size of each of its items. Each direction also registers properties
 * and palette refresh bindings on the opposite history list. getTarget hands back the same cast
 * menu as getWidget.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies orientation for a group.
 *
 */
public class NavigationOrientationModifyOperation extends EvcBaseOperation {

    /** New orientation. */
    private boolean newOrientation;

    /** Old orientation. */
    private boolean oldOrientation;

    public NavigationOrientationModifyOperation(ModelElement modelElement) {
        super(modelElement);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The old orientation is read before doRedo changes it, so undo can restore it.
        oldOrientation = getWidget().isHorizontal();
        newOrientation =
                getSettings().getTyped(Boolean.class, ParameterKeyType.ORIENTATION.name()).booleanValue();

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getWidget().setHorizontal(oldOrientation);
        // The sizes are set again only after the orientation flag has changed, so any size
        // handling in the setters sees the new orientation.
        updateNavigationGroups();

        addRedoEntry(new Binding(getWidget(), "_refresh_properties"));
        addRedoEntry(new Binding(getWidget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getWidget().setHorizontal(newOrientation);
        updateNavigationGroups();

        addUndoEntry(new Binding(getWidget(), "_refresh_properties"));
        addUndoEntry(new Binding(getWidget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    /**
     * Reapplies the size of the group and of each of its items.
     */
    private void updateNavigationGroups() {
        Size size = getWidget().getSize();
        // The width and height just read are passed back unchanged. The menu is handled first and
        // its items afterwards.
        getWidget().setSize(size.width, size.height);

        Size newItemSize;
        // The raw cast is not checked here, so any item that is not a NavigationComponent throws a
        // ClassCastException inside the loop.
        for (NavigationComponent item : (List<NavigationComponent>) (List) getWidget().getItems()) {
            newItemSize = item.getSize();
            item.setSize(newItemSize.width, newItemSize.height);
        }
    }

    public NavigationMenu getWidget() {
        return (NavigationMenu) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public ModelElement getTarget() {
        return getWidget();
    }
}
