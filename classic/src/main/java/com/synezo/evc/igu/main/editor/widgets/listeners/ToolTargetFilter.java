/*
 * Decides whether an edit part may host the operation of an OperationCreationTool: a part that is
 * a custom component or lies inside one is always rejected. Otherwise, only item-group forms that
 * return a target for the tool's request pass.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer.Conditional;

/**
* Helper predicate to check whether an edit part is a valid target to host
* a tool operation
*/
class ToolTargetFilter implements Conditional {
	final OperationCreationTool tool;
	
	ToolTargetFilter(OperationCreationTool tool) {
		this.tool = tool;	
	}
	
	@Override
	public boolean evaluate(EditPart part) {
		// The custom-component exclusion is checked first, so it wins even over a form that would
		// accept the request.
		if(GefHelpers.findAncestorByModelClass(part, CustomComponentItem.class) != null
				|| part instanceof CustomComponentEditPart) {
			return false;	
		}
		else if(part instanceof ItemGroupFormEditPart 
				&& part.getTargetEditPart(OperationCreationTool.requestOf(tool)) != null){
			return true;
		}
		else {
			return false;	
		}
	}
}
