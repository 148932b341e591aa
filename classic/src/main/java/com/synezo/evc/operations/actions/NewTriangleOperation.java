/*
 * Creates a triangle in the item group taken from the constructor's model and inserts it through
 * the same redo path used for later redos. doOperation builds the triangle with a look and feel
 * taken from its parent group's template, reads size, position and an optional auto-fit flag from
 * the parameter list, and keeps a reference item for non-FREE layouts. undo removes the triangle
 * from its container parent and redo adds it back, each recording a PropertyChangeRecord for that
 * parent.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;
import com.synezo.evc.model.actions.ComponentContainer;

public class NewTriangleOperation extends ViewerParametersOperation {


	/**
	 * Internationalized text
	 */
	protected ResourceBundle parametersBundle;
	protected ResourceBundle operationsBundle;
	

	/**
	 * Container where the new triangle will be added
	 */
	protected AbstractItemGroup itemGroup;
	

	/**
	 * Triangle to add in the page
	 */
	protected TriangleModel triangle;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            where the new triangle will be placed
	 */
	public NewTriangleOperation(AbstractModel model) {
		super(model);

		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		}else {
			itemGroup = (AbstractItemGroup) model;
		}

		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	
	@Override
	public int doOperation(List<OperationParameter> parms) {

		// itemGroup must also be a ComponentContainer, or this cast throws ClassCastException.
		triangle = new TriangleModel ((ComponentContainer) itemGroup);
		
		// The template is chosen by the triangle's own component type from its parent item group,
		// then passed through getClone before being set.
		triangle.setLookNFeel(triangle.getParentItemGroup().getLnFTemplateFor(
				triangle.getLnFComponentType()).getClone());
		
		// Unlike the attribute-form operations, any list of three or more entries may carry a
		// size, provided the third value is an EVCDimension.
		if(parms.size()>=3){
			if(parms.get(2).getValue() instanceof EVCDimension) {
				triangle.setSize((EVCDimension) parms.get(2).getValue());
			}
		}
		
		// The size is applied before the position; parameter 1 must hold an EVCPoint.
		triangle.setPosition((EVCPoint) parms.get(1).getValue());
			
		triangle.setText("");
		
		// A fourth entry must hold a Boolean. When it is true and the triangle's style auto-fits,
		// auto-fit is turned off and the lock type set to NONE. A null value here throws
		// NullPointerException on unboxing.
		if (parms.size() == 4 && (Boolean) parms.get(3).getValue() && triangle.getLookNFeel().getDimensionStyle().isAutoFit()) {
			triangle.getLookNFeel ().getDimensionStyle().setAutoFit(false);
			triangle.setLockedType (LockType.NONE);
		}
		
		// Outside FREE layout, parameter 0 supplies the reference item used by redo; otherwise
		// previousItem is left unchanged.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
		{
			if (parms.get(0).getValue() instanceof IItem) {
				previousItem = (IItem) parms.get(0).getValue();
			}
		}
		
		return redo();
		
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newAttributeFormDescription");
	}

	@Override
	public String getName() {
		return "newAttributeForm";
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		Vector<OperationParameter> result = new Vector<OperationParameter>();
		addParameter(result, "previousItem", IFormItem.class, "", "", false);
		return result;
	}

	@Override
	public int undo()
	{
		detachModels();
		
		IItemContainer icParent = triangle.getContainerParent();
		icParent.removeIItem(triangle);
		
		addUndoProperty(new PropertyChangeRecord(icParent, "remove child"));
		return 0;

	}

	@Override
	public boolean canRedo()
	{
		return true;
	}
	
	@Override
	public int redo()
	{		
		// The layout is rechecked on each redo, so previousItem is passed to addIItem only while
		// the group is not FREE.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
		{
			triangle.getContainerParent().addIItem(triangle, previousItem);
		}
		else
		{
			triangle.getContainerParent().addIItem(triangle);
		}
		addRedoProperty(new PropertyChangeRecord(triangle.getContainerParent(), "add child"));
		reattachModels();
			
		return 0;
		
	}
	
	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> result = new ArrayList<AbstractModel>();
		result.add(triangle);
		return result;
	}

	private IItem previousItem;
	@Override
	public AbstractModel getFocusModelUndo() {
		return itemGroup;
	}
}
