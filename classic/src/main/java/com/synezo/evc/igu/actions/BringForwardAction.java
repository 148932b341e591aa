/*
 * Moves the single selected item one position forward within its parent group. It does this by
 * running that edit part's OrderBringForwardOperation through the application command stack.
 * selectionChanged decides whether the action is enabled. It also re-registers this action as a
 * property listener on the container of the first selected look, so a children_order_change from
 * that container repeats the check. dispose removes the selection listener and every container
 * listener.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.operations.actions.OrderBringForwardOperation;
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
 * Action which brings the selected item one position forward inside its container.
 */
public class BringForwardAction extends Action implements ISelectionChangedListener, PropertyChangeListener{
	/**
	 * ID of the action bringForward
	 */
	public static final String BRING_FORWARD_ID = "com.synezo.evc.igu.actions.BringForwardAction";
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private static final ImageDescriptor icon = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+
			File.separator+"moveforward_icondrop.png");
	private static final ImageDescriptor disabledIcon = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+
			File.separator+"ui"+File.separator+"moveforward_icondrop_disabled.png");	

	/**
	 * Containers this action currently listens to; emptied on each selection change and refilled
	 * with at most one entry.
	 */
	private List<IItemContainer> containers = new ArrayList<IItemContainer>();
	private EditPartViewer viewer;

	Command command;
	
	/**
	 * Main constructor
	 */
	public BringForwardAction(AbstractEVCGefEditor editor) {
		viewer = editor.getGraphicalViewer();

		setId(BRING_FORWARD_ID);
		setActionDefinitionId(OrderBringForwardOperation.class.getName() + ".command");
		setText(Messages2.getMessage("OrderBringForwardAction.0"));
		setImageDescriptor(icon);
		setDisabledImageDescriptor(disabledIcon);
		setToolTipText(bundle.getString("bringForward"));
		
		viewer.addSelectionChangedListener(this);

	}

	@Override
	public void run() {
		try{
			List<EditPart> ep = new ArrayList<EditPart>();
			ep.addAll(viewer.getSelectedEditParts());
			OrderBringForwardOperation op = null;
			// Only a single selected part is searched; with zero or several parts op stays null
			// and nothing runs. The first operation with type 41 that is an
			// OrderBringForwardOperation is taken.
			if (ep.size()==1){
				for (Object item : ((ModelEditPart)ep.get(0)).getOperations()) {
					Operation operation = (Operation) item;
					if (operation.getType()==41 && operation instanceof OrderBringForwardOperation){
						op = (OrderBringForwardOperation) operation;
						break;
					}
				}
			}
			// The command is only built and executed when an operation was found and reports
			// itself active.
			if (op!=null && op.isActive()){
				command = new OperationCommand(op);
				Application.commandStack.execute(command);
			}
		}catch (Exception e){
			// Any failure here, such as a selected part that is not a ModelEditPart, is only
			// printed and nothing is executed.
			e.printStackTrace();
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// The listener setup uses the list from resolveSelection, while the enablement check below
		// uses the viewer's raw selection.
		List editParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		
		// Listeners from the previous selection are removed first.
		for (IItemContainer container : containers) {
			if(container!=null)
				container.removePropertyChangeListener(this);
		}
		containers.clear();

		if(editParts.size()<1){
		}
		else{
			// only the container of the first selected look is listened to
			for (Object ppe : editParts) {
				if(ppe instanceof EditPart && ((EditPart)ppe).getModel() instanceof GraphicalLook){
					GraphicalLook look = (GraphicalLook) ((EditPart)ppe).getModel();
					if(look.getContainerParent()!=null && !containers.contains(look.getContainerParent())){
						look.getContainerParent().addPropertyChangeListener(this);
						containers.add(look.getContainerParent());
					}
					break;
				}
			}
		}

		List<Object> modelList = new ArrayList<Object>();
		modelList.addAll(viewer.getSelectedEditParts());
		// Enabling requires exactly one selected part.
		if (modelList.size() != 1) {
			setEnabled(false);
			return;
		}
		Object element = ((GraphicalEditPart) modelList.get(0)).getModel();
		// The element must be an IItem other than a Tab, NavigationItem or TextCell, and its
		// parent group must use the FREE layout; anything else falls through to disabled.
		if (element instanceof IItem && !(element instanceof Tab) &&
				!(element instanceof NavigationItem) && !(element instanceof TextCell) &&
				(((IItem)element).getParentItemGroup().getLayoutType().equals(LayoutType.FREE)))

		{
			// An item already at the last index cannot move forward. Example: in a group of three
			// items, position 2 equals 3-1, so the action is disabled; position 0 or 1 enables it.
			if(((IItem)element).getParentItemGroup().getIItemPosition((IItem) element)==
				((IItem)element).getParentItemGroup().getIItems().size()-1){
				setEnabled(false);
				return;
			}
			else{
				setEnabled(true);
				return;
			}
		}
		setEnabled(false);
	}

	/**
	 * Removes the listeners.
	 */
	public void dispose() {
		viewer.removeSelectionChangedListener(this);
		for (IItemContainer container : containers) {
			if(container!=null)
				container.removePropertyChangeListener(this);
		}
		containers.clear();
		viewer=null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Only children_order_change is handled; selectionChanged ignores its event argument, so
		// passing null recomputes enablement against the new order.
		if(pce.getPropertyName().equals("children_order_change")){
			this.selectionChanged(null);
		}
	}
}
