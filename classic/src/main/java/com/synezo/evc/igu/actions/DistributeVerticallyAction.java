/*
 * Runs a DistributeVerticallyOperation over the selected items of the editor's graphical viewer,
 * wrapped in an OperationCommand on the shared Application command stack. As a selection listener
 * it re-evaluates canDistribute on every selection change. The action is therefore enabled only
 * for three or more selected items of an allowed kind that share one parent item group. dispose
 * unregisters the listener and drops the viewer, after which run and canDistribute cannot be used.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.operations.actions.DistributeVerticallyOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

public class DistributeVerticallyAction extends Action implements ISelectionChangedListener
{

	public static final String ID = "com.synezo.evc.igu.actions.kd";		
	private static final ImageDescriptor DISTRIBUTE_ICON = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator + "ui" +   File.separator +  "distributeheight_icondrop.png"); 
	private static final ImageDescriptor DISTRIBUTE_DISABLED_ICON = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator + "ui" +  File.separator +  "distributeheight_icondrop_disabled.png");
	private EditPartViewer viewer;
	
	public DistributeVerticallyAction(AbstractEVCGefEditor editor){
		
		this.viewer = editor.getGraphicalViewer();		
		
		setId(DistributeVerticallyAction.ID);
		
		ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());		
		setImageDescriptor(DISTRIBUTE_ICON);
		setDisabledImageDescriptor(DISTRIBUTE_DISABLED_ICON);
		
		// The tooltip ends with the shortcut text in parentheses: a platform modifier prefix plus
		// a localized key name.
		String hotkeys = "(Ctrl+Alt+";
		if(GefUtilities.macPlatform)
			hotkeys = "(\u2325\u2318";
	
		hotkeys += Messages2.getMessage("TreeFlyoutPaletteComposite.6") + ")";
		String tooltip = bundle.getString("distributeVertically") + " " + hotkeys;
		
		
		setToolTipText(tooltip);		
		setText(bundle.getString("distributeVertically"));
		// The accelerator is Ctrl+Alt+Down, or Command+Alt+Down on Mac, matching the tooltip text.
		int modifier = SWT.CTRL;
		if(GefUtilities.macPlatform)
			modifier = SWT.COMMAND;
				
		setAccelerator(SWT.ALT | modifier | SWT.ARROW_DOWN);
		// Starts disabled until the first selection event runs canDistribute.
		setEnabled(false);
		
		this.viewer.addSelectionChangedListener(this);
	}	
	
	@Override
	public void run() {

						
		List<EditPart> editParts = new ArrayList<EditPart>();
		// Copied into a new list before filtering, so the viewer's own selection list is not
		// passed on.
		editParts.addAll(this.viewer.getSelectedEditParts());
		
		List<EditPart> upLevelParts = EditPartGroupUtils.getTopLevelItems(editParts);
		
		List<Object> models = toModels(upLevelParts);
		
		// The first top-level model anchors the operation, and the full list is then set as its
		// items.
		DistributeVerticallyOperation operation = new DistributeVerticallyOperation((AbstractModel)models.get(0));
		
		operation.setItems(models);
		
		OperationCommand command = new OperationCommand(operation);
		
		
		Application.commandStack.execute(command);
		
	}
	

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		
		
		if(canDistribute())				 	
			this.setEnabled(true);		
		else
			this.setEnabled(false);
	}
	
	public void dispose(){
		
		this.viewer.removeSelectionChangedListener(this);
		this.viewer = null;
		
		
	}	
	
	public boolean canDistribute(){			
		
		// A selection of two or fewer parts keeps the action disabled; three is the minimum.
		if(this.viewer.getSelectedEditParts().size() <= 2){
			return false;
		}
		else{
			
			AbstractItemGroup common = null;		
			
			List<EditPart> editParts = this.viewer.getSelectedEditParts();
				
			for(EditPart editPart : editParts){				
			
				// Each part's model must be an IItem other than a Tab, NavigationItem or TextCell;
				// one failing part disables the action.
				if(!((editPart.getModel() instanceof IItem) && !(editPart.getModel() instanceof Tab)  && !(editPart.getModel() instanceof NavigationItem) && !(editPart.getModel() instanceof TextCell))){
					return false;
				}						
				
				// all selected items must belong to the same item group
				if (common == null){
					common = ((IItem)editPart.getModel()).getParentItemGroup();
				}
				else
				{
					// Each later item's parent group is compared with equals against the first
					// item's group; one mismatch returns false.
					if(!((IItem)editPart.getModel()).getParentItemGroup().equals(common)){
						return false;
					}		
				}
			}			
		}
		
	
		return true;	
	} 
	
	private List<Object> toModels(List<EditPart> editparts){
		
		// Keeps the edit parts' order, so the first model here is the one passed to the operation.
		List<Object> models = new ArrayList<Object>();
		
		for (EditPart editPart : editparts){
			
			models.add(editPart.getModel());
			
		}
		
		return models;
		
	}

}
