/*
 * Creates a callout with empty text in an item group and supports undo and redo. doOperation reads
 * entry 0 as an optional previous item, entry 1 as the position, entry 2 as an optional size and
 * entry 3 as a viewer flag. It styles the callout from its group's template, then calls redo to
 * insert it and record property changes. undo and redo reuse the same callout and previousItem, so
 * doOperation must run first. Most fields are protected, so subclasses can read them.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.ItemContainer;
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

public class NewCalloutOperation extends ViewerParametersOperation {

	protected ResourceBundle parameterBundle;
	protected ResourceBundle operationBundle;
	protected AbstractItemGroup itemGroup;
	protected Callout callout;
	private IItem previousItem;

	public NewCalloutOperation(final AbstractModel model) {
		super(model);
		if (model instanceof ItemContainer) {
			// An ItemContainer contributes its item group; any other model must be an
			// AbstractItemGroup or the cast throws.
			this.itemGroup = ((ItemContainer) model).getItemGroup();
		} else {
			this.itemGroup = (AbstractItemGroup) model;
		}

		parameterBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());
		operationBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		// The item group must also be a ComponentContainer. The look-and-feel is a clone of the
		// parent group's template for the callout's component type, set before the autofit check
		// reads it.
		callout = new Callout((ComponentContainer) itemGroup);
		callout.setLookNFeel(callout.getParentItemGroup()
				.getLnFTemplateFor(callout.getLnFComponentType()).getClone());
		// The size applies only when a third entry exists and holds an EVCDimension; otherwise the
		// template's size stands.
		if (parameters.size() >= 3 && parameters.get(2).getValue() instanceof EVCDimension) {
			callout.setSize((EVCDimension) parameters.get(2).getValue());
		}
		callout.setPosition((EVCPoint) parameters.get(1).getValue());
		callout.setText("");
		// A set fourth parameter turns autofit text off when the template
		// is in autofit text mode
		if (parameters.size() == 4) {
			// Only a list of exactly four entries gets here. With true and an autofit template,
			// autofit is switched off and the lock set to NONE, so redo adds no autofit_text
			// record.
			boolean viewerTemplate = (Boolean) parameters.get(3).getValue();
	
			if (viewerTemplate && callout.getLookNFeel().getDimensionStyle().isAutoFit()) {
				callout.getLookNFeel().getDimensionStyle().setAutoFit(false);
				callout.setLockedType(LockType.NONE);
			}
	
		}
		// previousItem is kept only outside free layout and only when entry 0 holds an IItem.
		// Otherwise it keeps its current value, null on a first run.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE)
				&& parameters.get(0).getValue() instanceof IItem) {
			previousItem = (IItem) parameters.get(0).getValue();
		}

		return redo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return operationBundle.getString("newAttributeFormDescription");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "newAttributeForm";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<OperationParameter> getParametersToShow() {
		final List<OperationParameter> parameters = new Vector<OperationParameter>();
		addParameter(parameters, "previousItem", IFormItem.class, "", "", false);

		return parameters;
	}

	@Override
	public int undo() {
		// Models are detached first. The parent is captured so the undo record names the container
		// the callout left.
		detachModels();
		final IItemContainer parent = callout.getContainerParent();
		parent.removeIItem(callout);
		addUndoProperty(new PropertyChangeRecord(parent,
				"remove child"));
		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// Outside free layout the stored previousItem goes to the two-argument addIItem. The
		// add-child record is always written, autofit_text only while autofit remains on, and
		// models are reattached last.
		if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
			callout.getContainerParent().addIItem(callout, previousItem);
		} else {
			callout.getContainerParent().addIItem(callout);
		}
		addRedoProperty(new PropertyChangeRecord(callout.getContainerParent(),
				"add child"));
		if (callout.getLookNFeel().getDimensionStyle().isAutoFit()) {
            addRedoProperty(new PropertyChangeRecord(callout, "autofit_text"));
        }
		reattachModels();

		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		final List<AbstractModel> list = new ArrayList<AbstractModel>();
		list.add(callout);
		return list;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		// After undo, focus returns to the owning item group rather than to the removed callout.
		return itemGroup;
	}
}
