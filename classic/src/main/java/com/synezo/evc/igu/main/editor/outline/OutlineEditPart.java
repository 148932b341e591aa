/*
 * Base outline tree part shared by the other outline parts. It labels a GraphicalLook model with
 * its quoted user id, installs edit policies only in viewers that have a context menu, and
 * refreshes or selects itself on model property events while the runtime is inactive. When a drag
 * tracker is requested, and the active shell holds neither an OptionsPanel2 nor an
 * ExpressionBuilderDialog, it makes the tab that contains a TabbedBox model the active tab.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.OptionsPanel2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class OutlineEditPart extends AbstractTreeEditPart implements com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart {

    /**
     * Model captured in getDragTracker; setModel fires "selectItem" on it after switching tabs.
     */
    private AbstractModel currentModel;

    public OutlineEditPart(Object model) {
        super(model);
    }

    public AbstractModel getAbstractModel() {
        return (AbstractModel) getModel();
    }

    protected String getText() {
        GraphicalLook look = (GraphicalLook) getModel();
        return "\"" + look.getUserId() + "\"";
    }

    public List getOperations() throws Exception {
        return OperationFactory.getOperations(getAbstractModel(), "_editPart");
    }

    protected void createEditPolicies() {
        // Viewers without a context menu get no edit policies at all.
        if (getRoot().getViewer().getContextMenu() == null) {
            return;
        }

        // Only ItemContainer models get the container role; every part gets the tree container
        // role.
        if (getModel() instanceof ItemContainer) {
            installEditPolicy(EditPolicy.CONTAINER_ROLE, new OutlineContainerEditPolicy());
        }

        installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Every event is ignored while the runtime is active.
        if (!EditPartUtilities.isRuntimeActive()) {
            // "select iItem" selects this part, only for GraphicalLook models, and never refreshes
            // it.
            if (event.getPropertyName().equals("select iItem")) {
                if (getModel() instanceof GraphicalLook) {
                    getViewer().select(this);
                }
                return;
            }
            if (event.getPropertyName().equals("custom_reselect")) {
                // "custom_reselect" selects a part only in a viewer without a context menu, and
                // only the part whose model is the event's new value; every other part ignores it.
                if (getRoot().getViewer().getContextMenu() == null && getModel() instanceof GraphicalLook && (event.getNewValue() != null)
                                && (event.getNewValue().equals(getModel()))) {
                    getViewer().select(this);
                    return;
                }
                return;
            }
            if (event.getPropertyName().equals("_layout") || event.getPropertyName().equals("_property") || event.getPropertyName().equals("remove child")
                            || event.getPropertyName().equals("add child") || event.getPropertyName().equals("container layout")
                            || event.getPropertyName().equals("selected_element") || event.getPropertyName().equals("_children") || event.getPropertyName().equals("_name")
                            || event.getPropertyName().equals("container layout") || event.getPropertyName().equals("removeItem")
                            || event.getPropertyName().equals("newItem") || event.getPropertyName().equals("removeTab") || event.getPropertyName().equals("createTab")) {
                // Any of these names triggers a refresh; any other event name is ignored.
                refresh();
                return;
            }
            return;
        }
    }

    protected void refreshVisuals() {
        setWidgetText(getText());
    }

    public DragTracker getDragTracker(Request req) {
        // The tab switch runs only when the active shell's data is neither an OptionsPanel2 nor an
        // ExpressionBuilderDialog, and only for AbstractModel models.
        if (!isEnabled() && !reset()) {
            if (this.getModel() != null && this.getModel() instanceof AbstractModel) {
                currentModel = (AbstractModel) this.getModel();
            } else {
                currentModel = null;
            }
            if (currentModel != null) {
                setModel(currentModel);
            }
        }
        return super.getDragTracker(req);
    }

    /**
     * For a model inside a TabbedBox, finds the enclosing Tab (the model itself if it is a Tab)
     * and passes the tab's box to setModel. It then activates the tab unless it is already active,
     * firing "simulateEvent" on the box and "selectItem" on currentModel. Both branches make the
     * same switch; they differ only in the condition that selects them.
     */
    protected void setModel(AbstractModel model) {
        if (Utils.isContainedInClass(model, TabbedBox.class)) {
            Tab tab = null;
            if (model instanceof Tab) {
                tab = (Tab) model;
            } else {
                tab = (Tab) Utils.returnItemByClass(model, Tab.class);
            }
            setModel(tab.getTabbedBox());
            if (!(reset() || isEnabled())) {
                if (tab.getTabbedBox().getActiveTab() != null && tab.getTabbedBox().getActiveTab().equals(tab)) {
                    return;
                }
                tab.getTabbedBox().setActiveTab(tab);
                tab.getTabbedBox().firePropertyChange("simulateEvent", tab, true);
                if (currentModel != null) {
                    currentModel.firePropertyChange("selectItem", null, null);
                }
            } else if (tab.getTabbedBox().getActiveTab() == null || !tab.getTabbedBox().getActiveTab().equals(tab)) {
                tab.getTabbedBox().setActiveTab(tab);
                tab.getTabbedBox().firePropertyChange("simulateEvent", tab, true);
                if (currentModel != null) {
                    currentModel.firePropertyChange("selectItem", null, null);
                }
            }
        }
    }

    protected void removeChildVisual(EditPart childEditPart) {
        if (childEditPart == null) {
            return;
        }
        TreeEditPart editPart = (TreeEditPart) childEditPart;
        if (GefResources.editorSuppressed) {
            // With the editor suppressed, a TabbedBoxPart child's tree item has its sub-items
            // removed before the default removal.
            if (editPart instanceof TabbedBoxPart) {
                TreeItem item = (TreeItem) ((TabbedBoxPart) editPart).getWidget();
                item.removeAll();
            }
        }
        super.removeChildVisual(childEditPart);
    }

    /**
     * True when the active shell's data is an OptionsPanel2; false when there is no display or no
     * active shell.
     */
    private boolean isEnabled(){
        if ((Display.getDefault() != null && Display.getDefault().getActiveShell() != null &&
             Display.getDefault().getActiveShell().getData() instanceof OptionsPanel2)){
            return true;
        }
        return false;
    }

    /**
     * The same test, for an ExpressionBuilderDialog.
     */
    private boolean reset(){
        if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null &&
            (Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog)){
            return true;
        }
        return false;
    }
}
