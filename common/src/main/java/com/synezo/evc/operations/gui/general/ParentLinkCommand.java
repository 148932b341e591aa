package com.synezo.evc.operations.gui.general;

import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Enableable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * This works as an inverse link: execute and redo remove the item, and undo adds it back.
 */
public class ParentLinkCommand extends AbstractComponentOperation implements Enableable, LayoutAware{
	/** Source element from model */
	protected ModelElement sourceItem;
	/** Parent model */
	protected ContainerComponent parent;


	/**
	 * Constructor. It sets {@value #sourceItem} source attribute with the item.
	 * 
	 * @param source Item model
	 */
	public ParentLinkCommand(ModelElement source) {
		super(source);
		sourceItem = source;
	}


	/**
	 * Stores the parent of the source item and executes {@value #doRedo()} to
	 * remove the item.
	 */
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// The parent is captured before removal so that getItems still knows which container held
		// the item.
		this.parent	= ((ActionComponent) sourceItem).getActionType();
		return doRedo();
	}

	/**
	 * It adds {@value #sourceItem} item again.
	 */
	@Override
	public TaskStatus doUndo() throws ExecutionException {
			addElement(sourceItem);
		return TaskStatus.OK;
	}

	/**
	 * Removes {@value #sourceItem}.
	 */
	@Override
	public TaskStatus doRedo() throws ExecutionException {
			removeElement(sourceItem);
		
		return TaskStatus.OK;
	}

	/**
	 * Returns the root model of {@value #sourceItem} as the first source model.
	 */
	@Override
	public ModelElement getFirstSourceModel() {
		// This returns null when no item is set.
		return sourceItem!=null?((CanvasComponentModel) sourceItem).getCanvas():null;
	}


	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public List<ModelElement> getItems() {
		List<ModelElement> result = LayoutAware.super.getItems();
		// When the parent uses a non-free layout, the container is also reported, or its content
		// for a ClippingMask.
		if (LayoutAware.hasNonFreeLayout((ModelElement)parent)) {
			ModelElement item = (ModelElement)parent;
			if (item instanceof ClippingMask) {
				item = (ModelElement) ((ClippingMask)item).getStartPoint().getComponent();
			}
			result.add(item);
		}
		return result;
	}
}
