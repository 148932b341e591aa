/*
 * Adds a pagination index item to an item group as an undoable operation. The constructor resolves
 * the target group; doOperation builds the item with a cloned text-box look from the canvas
 * template, places and sizes it from the parameter list, then hands the insertion to redo, so the
 * first run and every redo follow one path. redo and undo share the created item and the
 * remembered previous item, so doOperation must run before either of them.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.List;
import java.util.Vector;

public class AddPaginationIndexOperation extends ViewerParametersOperation {

	PaginationIndex paginationIndex = null;
	AbstractItemGroup itemGroup;
	private IItem previousItem;

	public AddPaginationIndexOperation(AbstractModel source) {
		super(source);
		// An ItemContainer source contributes the group it holds; any other source is cast
		// straight to AbstractItemGroup and throws ClassCastException if it is not one.
		if(source instanceof ItemContainer)
			itemGroup = ((ItemContainer) source).getItemGroup();
		else
			itemGroup = (AbstractItemGroup) source;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
	 * #getParametersToShow()
	 */
	public List<OperationParameter> getParametersToShow() {
		Vector<OperationParameter> parameters = new Vector<OperationParameter>();
		// Only the previous item is offered to the user; the position and optional size at indexes
		// 1 and 2 of the list doOperation receives come from elsewhere.
		addParameter(parameters, "previousItem", IItem.class, "", "", false, false);
		return parameters;
	}
	
	protected void addParameter(Vector<OperationParameter> parameters, String paramName,
			Class<?> classType, Object nameButton, Object valuesAllowed,
			boolean manuallyIntroduced, boolean manuallyIntroducedValues) {
		OperationParameter p = new OperationParameter();
		p.b(paramName);
		p.a(classType);
		p.b(nameButton);
		p.a(valuesAllowed);
		p.b(manuallyIntroduced);
		p.a(manuallyIntroducedValues);
		parameters.add(p);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation
	 * #doOperation(java.util.List)
	 */
	public int doOperation(List<OperationParameter> parameters) {
		paginationIndex = new PaginationIndex((ComponentContainer) itemGroup);
		paginationIndex.setLookNFeel(itemGroup.getCanvasObject().getLnFTemplate().getTextBox().getClone());
		// Index 0 holds the previous item, index 1 the position and index 2 an optional size, so
		// at least two parameters are required and index 1 must hold an EVCPoint.
		paginationIndex.setPosition((EVCPoint)parameters.get(1).h());
		// The given size applies only when exactly three parameters arrive and the third is an
		// EVCDimension; otherwise the item gets the default 130 by 20.
		if(parameters.size() == 3 && parameters.get(2).h() instanceof EVCDimension)
			paginationIndex.setSize((EVCDimension) parameters.get(2).h());
		else
			paginationIndex.setSize(130, 20);
		
		// In a free layout no anchor is kept and previousItem stays null; otherwise it is recorded
		// for redo to pass as the insertion anchor.
		if(!itemGroup.getLayoutType().equals(LayoutType.FREE))
			if(parameters.get(0).h() instanceof IItem)
				this.previousItem = (IItem) parameters.get(0).h();
		// Firing selectItem after redo means listeners see the item only once it is already in its
		// container.
		redo();
		paginationIndex.firePropertyChange("selectItem", null, null);
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#undo()
	 */
	public int undo() {
		g();
		// Removes the item from the container that redo added it to, then tells listeners of vb
		// that the children changed.
		paginationIndex.getContainerParent().removeIItem(paginationIndex);
		vb.firePropertyChange("_children",null,null);
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#canRedo()
	 */
	public boolean canRedo() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#redo()
	 */
	public int redo() {
		// The layout type is read again on every redo, so the anchored insert is used only while
		// the group is not free at that moment.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE))
			paginationIndex.getContainerParent().addIItem(paginationIndex, this.previousItem);
		else
			paginationIndex.getContainerParent().addIItem(paginationIndex);
		h_3();
		vb.firePropertyChange("_children",null,null);
		return 0;
	}


	/**
	 * Returns the created index, which is null until doOperation has run.
	 */
	public AbstractModel i() {
		return paginationIndex;
	}

}
