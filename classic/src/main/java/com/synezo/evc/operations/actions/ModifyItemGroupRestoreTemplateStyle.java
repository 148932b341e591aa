/*
 * Resets an item group's look-and-feel to a clone of its canvas's template cell, keeping the
 * group's current positioning and dimension styles, and can undo this. doOperation saves a clone
 * of the old style before replacing it, and undo puts that clone back. Both steps take the
 * placement styles from the current look-and-feel and report a property change on the canvas
 * object, which is also the selection after doing and undoing.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyItemGroupRestoreTemplateStyle extends Operation {
	
	AbstractItemGroup itemGroup;		
	LnFCell originalStyle;		
	protected ResourceBundle bundle;
	
	public ModifyItemGroupRestoreTemplateStyle(AbstractModel model) {
		super(model);		
		itemGroup = (AbstractItemGroup) model;		
		bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {		
		//create new style for the items
		originalStyle = (LnFCell)itemGroup.getLookNFeel().getClone();
				
		LnFCell newStyle = null;		
		// The template cell is cloned so edits to the group's style do not reach the template.
		newStyle = (LnFCell) itemGroup.getCanvasObject().getLnFTemplate().getCell().getClone();
		PositioningStyle positionStyle = ((LnFCell)itemGroup.getLookNFeel()).getPositioningStyle();
		DimensionStyle dimensionStyle = ((LnFCell)itemGroup.getLookNFeel()).getDimensionStyle();
		// The group keeps its place and size; only the remaining style parts come from the
		// template.
		newStyle.setPositioningStyle(positionStyle);
		newStyle.setDimensionStyle(dimensionStyle);
		itemGroup.setLookNFeel( newStyle);		
		addRedoProperty(new PropertyChangeRecord(itemGroup.getCanvasObject(), "_property"));		
		return 0;
	}

	@Override
	public String getDescription() {
		return bundle.getString("modifyFormItemsGroupDescription");
	}

	@Override
	public String getName() {		
		return "restoreTemplateStyle";
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		//no parameters
		return new ArrayList<OperationParameter>();
	}

	@Override
	public int getType() {
		return 32;
	}

	@Override
	public int undo() {		
		// Placement is read at undo time, so the group keeps its current position and size while
		// the other style parts return to the saved original.
		PositioningStyle positionStyle = ((LnFCell)itemGroup.getLookNFeel()).getPositioningStyle();
		DimensionStyle dimensionStyle = ((LnFCell)itemGroup.getLookNFeel()).getDimensionStyle();
		originalStyle.setPositioningStyle(positionStyle);
		originalStyle.setDimensionStyle(dimensionStyle);
		itemGroup.setLookNFeel( originalStyle );
		addUndoProperty(new PropertyChangeRecord(itemGroup.getCanvasObject(), "_property"));
	
		return 0;
	}
	
	@Override
	public boolean isAvailable(){
		return Application.edition.hasFeature("1");		
	}
	
	@Override
	public List<AbstractModel> getSelectionModels(){
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(itemGroup.getCanvasObject());
		return models;				
	}
	
	@Override
	public List<AbstractModel> getSelectionModelsUndo(){
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(itemGroup.getCanvasObject());
		return models;				
	}
}
