/*
 * Edit part for a row cell model, built on ItemGroupFormEditPart. Its tooltip comes from the
 * cell's item group, and its layout policies follow that group's layout type. Scroll bar
 * visibility is read back through the group's item as a RowCell.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import org.eclipse.gef.EditPolicy;

public class RowCellEditPart extends ItemGroupFormEditPart {
	
	public RowCell getRowCell() {
		return (RowCell) getModel();
	}
	
	@Override
	protected String getToolTipText() {
		return getRowCell().getItemGroup().getToolTip();
	}	
		
	@Override
	protected void createEditPolicies() {
		if (getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
     	  	// FREE layout gets child placement and rotation snap feedback; other layout types get
     	  	// LayoutToolsEditPolicy.
     	  	installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());	                   
     	 	installEditPolicy("Snap Feedback", new RotationSnapFeedbackPolicy());	
         } else {
         	installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
         }
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());       
       
		// Event simulation is installed for cells inside a template, whereas GridCellEditPart
		// checks preview instead.
		if (isInTemplate()){
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());   
		}
		// The drop policy is bound to this row cell's model.
		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getRowCell()));
	}
	
	@Override
	public int getHorizontalScrollVisibility() {
		// Requires the group model to be an ItemGroup whose item is a RowCell; otherwise the casts
		// throw ClassCastException.
		return ((RowCell) (Object) ((ItemGroup) getGroupModel()).getItem()).getHorizontalScrollbarVisible();
	}

	@Override
	public int getVerticalScrollVisibility() {
		// Same chain of casts as the horizontal case.
		return ((RowCell) (Object) ((ItemGroup) getGroupModel()).getItem()).getVerticalScrollbarVisible();
	}
}
