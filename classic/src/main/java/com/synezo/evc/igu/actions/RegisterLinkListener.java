/*
 * Sends the single selected item to the back of its parent item group. On each selection change it
 * moves its property listener to the parent container of the first selected graphical look. It is
 * enabled only when exactly one item is selected, that item is not a Tab, NavigationItem or
 * TextCell, its group uses free layout, and it is not at position 0. A "children_order_change"
 * event from the observed container reruns the same check. run finds the matching operation on the
 * selected part and executes it through an OperationCommand on the shared command stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.operations.actions.OrderSendToBackOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * With this action the user is able to send an element to back in its parent AbstaractItemGroup
 * <br>
 * 
 *
 */
public class RegisterLinkListener extends Action implements ISelectionChangedListener, PropertyChangeListener {


    public static final String ID = "com.synezo.evc.igu.actions.SendToBackAction";
    private EditPartViewer viewer;
    /**
     * These static fields are resolved once, when the class loads, using the locale current at
     * that time.
     */
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); 
    private static final ImageDescriptor sendToBackIcon = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bringback_icondrop.png");
    private static final ImageDescriptor sendToBackDisabledIcon = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "bringback_icondrop_disabled.png");
    
    /**
     * Containers currently observed; the selection loop breaks after the first look, so it holds
     * at most one.
     */
    private List<IItemContainer> containers;

    
    public RegisterLinkListener(AbstractEVCGefEditor editor) {
        this.containers = new ArrayList<IItemContainer>();
        viewer = editor.getGraphicalViewer();
    
        setId(ID);
        setActionDefinitionId("com.synezo.evc.operations.actions.OrderSendToBackOperation.command");
        setText(Messages2.getMessage("OrderSendToBackAction.0"));
        setImageDescriptor(sendToBackIcon);
        setDisabledImageDescriptor(sendToBackDisabledIcon);
        setToolTipText(operationsBundle.getString("sendToBack"));
        
        // dispose removes this listener together with the container listeners.
        viewer.addSelectionChangedListener(this);
    }

    public void run() {
        try {
            OrderSendToBackOperation op = null;
        
            List<EditPart> selection = new ArrayList<EditPart>();
            selection.addAll(viewer.getSelectedEditParts());
            // Only a single selection is handled; that part is cast to ModelEditPart, so it must
            // be one.
            if(selection.size() == 1) {
                ModelEditPart part = (ModelEditPart)selection.get(0);
                List<Operation> operations = part.getOperations();
                for(Operation operation: operations) {
                    // The first operation that has this type and is an OrderSendToBackOperation is
                    // used.
                    if(operation.getType() == 41 && operation instanceof OrderSendToBackOperation) {
                        op = (OrderSendToBackOperation)operation;
                        break;
                    }
                }
            }
            
            
            
            // Availability is checked again at run time, separately from the enabled state
            // computed on selection.
            if(op != null && op.isAvailable()) {
                command = new OperationCommand(op);
                Application.commandStack.execute(command);
            }
        } catch(Exception e) {
            // Failures are only printed to standard error, and nothing is executed.
            e.printStackTrace();
        }
    }

    /**
     * Holds the last executed command.
     */
    Command command;
   
    public void selectionChanged(SelectionChangedEvent event) {
        // Old container listeners are dropped before rebinding, so no container is ever observed
        // twice.
        List<EditPart> resolvedSelection = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        for(IItemContainer container: containers) {
            if(container != null) {
                container.removePropertyChangeListener(this);
            }
        }
        containers.clear();
        if(resolvedSelection.size() >= 1) {
            for(Object data: resolvedSelection) {
                if(data instanceof EditPart && ((EditPart)data).getModel() instanceof GraphicalLook) {
                    GraphicalLook look = (GraphicalLook) ((EditPart)data).getModel();
                    if(look.getContainerParent() != null && ! containers.contains(look.getContainerParent())) {
                        look.getContainerParent().addPropertyChangeListener(this);
                        containers.add(look.getContainerParent());
                    }
                    break;
                }
            }
        }
        
        
        // The enabled check uses the raw viewer selection, not the resolved one.
        List<EditPart> selection = new ArrayList<EditPart>();
        selection.addAll(viewer.getSelectedEditParts());
        if(selection.size() == 1) {
            Object selectionData = ((GraphicalEditPart)selection.get(0)).getModel();
            // For example, an item at position 2 in a free-layout group enables the action, while
            // the same item at position 0, or in a group with any other layout type, disables it.
            if(selectionData instanceof IItem  && !(selectionData instanceof Tab) && !(selectionData instanceof NavigationItem) && !(selectionData instanceof TextCell) && ((IItem)selectionData).getParentItemGroup().getLayoutType().equals(LayoutType.FREE) && ((IItem)selectionData).getParentItemGroup().getIItemPosition((IItem)selectionData) != 0) {
                setEnabled(true);
                return;
            }
        }
        setEnabled(false);
    }


    /**
     * Removes the selection listener from the viewer.
     */
    public void dispose() {
        // Same cleanup as in selectionChanged; the viewer is then cleared, so the action must not
        // be used after disposal.
        for(IItemContainer container: containers) {
            if(container != null) {
                container.removePropertyChangeListener(this);
            }
        }
        containers.clear();
        viewer.removeSelectionChangedListener(this);
        viewer = null;
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("children_order_change")) {
            // selectionChanged ignores its event argument and reads the viewer directly, so
            // passing null is accepted.
            selectionChanged(null);
        }
    }
}
