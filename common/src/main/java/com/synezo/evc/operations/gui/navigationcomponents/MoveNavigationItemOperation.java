package com.synezo.evc.operations.gui.navigationcomponents;

import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Moves a navigation item within its parent or into another parent, possibly in another tree. Undo
 * puts it back at its original index and restores its size.
 */
public class MoveNavigationItemOperation extends EvcBaseOperation implements Enableable {

	private int originalIndex;
	private int insertIndex;

	// for moving it 'into'
	private NavigationParent targetParent;

	// for cross-moves from tree to tree
	private NavigationParent sourceParent;
	
	// size of the moved item, restored on undo
	private Size savedState;

	public MoveNavigationItemOperation(ModelElement source) {

		super(source);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public NavigationComponent getTarget() {

		return (NavigationComponent) this.target;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// Without INSERT_INDEX, insertIndex keeps its default of 0.
		if (this.getSettings().get(ParameterKeyType.INSERT_INDEX.name()) != null) {
			this.insertIndex = (int) this.getSettings().getTyped(Integer.class, ParameterKeyType.INSERT_INDEX.name());
		}

		this.sourceParent = this.getTarget().getParent();
		// Gives -1 if the target is not among its parent's children.
		this.originalIndex = this.sourceParent.getChildren4().indexOf(this.getTarget());
		this.savedState = this.getTarget().getSize();
		
		// INSERT_INTO is required: the index arithmetic below dereferences targetParent.
		this.targetParent = null;

		if (this.getSettings().get(ParameterKeyType.INSERT_INTO.name()) != null) {
			this.targetParent = this.getSettings().getTyped(NavigationParent.class, ParameterKeyType.INSERT_INTO.name());
		}

		// INSERT_INDEX counts from the end, and -1 means last. With 4 children, -1 gives 3. With 5
		// children, 1 gives 4 for a new parent, or 3 for the same parent, because the item is
		// already one of the 5.
		if (this.insertIndex == -1) {
			this.insertIndex = this.targetParent.getChildren4().size() - 1;
		}
		else {
			this.insertIndex = this.targetParent.getChildren4().size() - this.insertIndex - ((this.sourceParent.equals(this.targetParent)) ? 1 : 0);
		}
		// Clamped at 0 so an oversized INSERT_INDEX inserts at the front.
		this.insertIndex = (this.insertIndex < 0) ? 0 : this.insertIndex;
		return this.doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		moveItem(this.sourceParent, this.targetParent, this.insertIndex);
		// tell the target to refresh its properties
		addUndoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
		// tell the new parent that its children have changed
		addUndoEntry(new Binding((ModelElement) this.targetParent, "add child"));
		// tell the old parent that its children have changed
		addUndoEntry(new Binding((ModelElement) this.sourceParent, "remove child"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		moveItem(this.targetParent, this.sourceParent, this.originalIndex);
		this.getTarget().setSize(this.savedState);
		// tell the target to refresh its properties
		addRedoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
		// tell the old parent that its children have changed
		addRedoEntry(new Binding((ModelElement) this.sourceParent, "add child"));
		// tell the new parent that its children have changed
		addRedoEntry(new Binding((ModelElement) this.targetParent, "remove child"));

		return TaskStatus.OK;
	}

	/**
	 * With the same parent nothing is removed first, so insertChild alone has to handle the
	 * reorder.
	 */
	private void moveItem(NavigationParent sourceParent, NavigationParent targetParent, int index) {

		// if the source and target are not the same we remove it from its
		// old parent and add it to its new parent
		if (!targetParent.equals(sourceParent)) {
			sourceParent.removeChild(this.getTarget());
		}
		targetParent.insertChild(getTarget(), index);
	}
	
	@Override
	protected void buildPostProcessors() {
		super.buildPostProcessors();
		
		if (this.target instanceof NavigationTreeNode) {
			// Both trees get a resize notification, and only for NavigationTreeNode targets.
			postProcessors.add(new NotifyNodeTreesResizePostprocess(this.targetParent, this.sourceParent));
		}
	}
}
