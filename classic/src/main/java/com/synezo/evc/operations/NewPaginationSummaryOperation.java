/*
 * Adds a pagination summary to an item group with undo and redo. doOperation builds the component
 * with the group's text box look-and-feel, positions it, gives it an explicit or a fixed default
 * size, records its neighbour and then calls redo, which performs the insertion for the first run
 * and for every later redo. undo removes the summary from its parent container.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewPaginationSummaryOperation extends ViewerParametersOperation {

	/**
	 * Null until doOperation runs; undo and redo both dereference it.
	 */
	PaginationSummary paginationSummary = null;
	AbstractItemGroup itemGroup;
	/**
	 * Assigned only in non-FREE layouts when parameter 0 holds an IItem; otherwise it keeps its
	 * earlier value, null at first.
	 */
	private IItem previousItem;

	public NewPaginationSummaryOperation(AbstractModel model) {
		super(model);
		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		} else {
			itemGroup = (AbstractItemGroup) model;
		}

	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		// Only the hidden previousItem slot is declared; doOperation also reads a position at
		// index 1 and an optional size at index 2.
		final Vector<OperationParameter> params = new Vector<OperationParameter>();
		this.addParameter(params, "previousItem", IItem.class, "", "", false,
				false);
		return params;
	}

	protected void addParameter(Vector params, String name, Class clas,
			Object defVal, Object value, boolean editable, boolean visible) {
		final OperationParameter param = new OperationParameter();
		param.b(name);
		param.a(clas);
		param.b(defVal);
		param.a(value);
		param.b(editable);
		param.a(visible);
		params.add(param);
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {

		// The item group is cast to ComponentContainer, so a group that is not one fails here.
		paginationSummary = new PaginationSummary((ComponentContainer) itemGroup);
		paginationSummary.setLookNFeel(itemGroup.getCanvasObject()
				.getLnFTemplate().getTextBox().getClone());
		paginationSummary.setPosition((EVCPoint) parameters.get(1).h());

		// Autofit is turned off before sizing, so BOTHSIZES is locked below only if autofit is on
		// again by that check.
		paginationSummary.getLookNFeel().getDimensionStyle()
				.setAutoFit(false);

		// Exactly three parameters with an EVCDimension at index 2 set the size; every other call
		// gets a fixed 180 by 18 size.
		if (parameters.size() == 3
				&& parameters.get(2).h() instanceof EVCDimension) {
			paginationSummary.setSize((EVCDimension) parameters.get(2).h());
		} else {
			paginationSummary.setSize(180, 18);
		}

		if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
			if (parameters.get(0).h() instanceof IItem) {
				previousItem = (IItem) parameters.get(0).h();
			}
		}
		if (paginationSummary.getLookNFeel().getDimensionStyle().isAutoFit()) {
			paginationSummary.setLockedType(LockType.BOTHSIZES);
		}

		redo();
		return 0;
	}

	@Override
	public int undo() {
		detachModels();
		// The parent is captured before removal so the remove child record names the container the
		// summary left.
		IItemContainer parentContainer = paginationSummary.getContainerParent();
		paginationSummary.getContainerParent().removeIItem(paginationSummary);
		addUndoProperty(new PropertyChangeRecord(parentContainer,
				"remove child"));

		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// Non-FREE layouts insert after previousItem; FREE layouts add the summary without a
		// neighbour.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
			paginationSummary.getContainerParent().addIItem(paginationSummary,
					previousItem);
		} else {
			paginationSummary.getContainerParent().addIItem(paginationSummary);
		}

		addRedoProperty(new PropertyChangeRecord(paginationSummary
				.getContainerParent(), "add child"));

		reattachModels();
		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		final List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add((AbstractModel) this.paginationSummary);
		return models;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return this.itemGroup;
	}

}
