package com.synezo.evc.operations.gui.navigationcomponents;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation used to add a navigation node
 */
public class AddNavigationNodeOperation extends EvcBaseOperation implements Enableable {

	private NavigationTreeNode newNode;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            Source model.
	 */
	public AddNavigationNodeOperation(ModelElement source) {

		super(source);
	}

	@Override
	public String getLabel() {

		return null;
	}

	/**
	 * The target must be a NavigationParent, or this cast throws ClassCastException.
	 */
	private NavigationParent getParentNode() {

		return (NavigationParent) this.getTarget();
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// create the new node
		this.newNode = new NavigationTreeNode(this.getParentNode());
		this.newNode.setStyle(this.getTarget().getCanvas().getTemplate().get(this.newNode.getLnFComponentType()).copy());
		this.newNode.setName("New Node");
		// its id and display name in the canvas (setRoot), as the placed tree's entries have them: the save writes both
		this.newNode.setRoot(this.getTarget().getCanvas());
		this.newNode.setPosition(0.0, 0.0);
		this.newNode.getProperty(MutablePropertyType.VISIBLE).setValue(false);
		this.newNode.setLocked(true);

		return this.doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		// add the child to the parent node
		this.getParentNode().addChild(this.newNode);

		this.newNode.getProperties();
		// add the bindings
		addUndoEntry(new Binding(this.target, "add child"));
		addUndoEntry(new Binding(this.target, "newItem"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// remove the child from the parent node
		this.getParentNode().removeChild(this.newNode);
		// Detached from the parent after removal; a later redo adds the same node back with
		// addChild.
		this.newNode.setParent((NavigationParent) null);
		// add the bindings
		addRedoEntry(new Binding(this.target, "remove child"));

		return TaskStatus.OK;
	}

	@Override
	public List<ModelElement> getSourceModels() {

		List<ModelElement> models = new ArrayList<ModelElement>();
		// Before doExecute, newNode is null and the list holds a single null.
		models.add(this.newNode);
		return models;
	}

	@Override
	public List<Binding> getRefreshEntries() {

		List<Binding> bindings = new ArrayList<Binding>();
		// Reports only the add-child binding on the parent, whatever redo or undo last did.
		bindings.add(new Binding(this.target, "add child"));
		return bindings;
	}
	
	@Override
	protected void buildPostProcessors() {
		super.buildPostProcessors();
		
		// The target is cast to NavigationParent here as well.
		postProcessors.add(new NotifyNodeTreesResizePostprocess((NavigationParent)this.target));
	}

}
