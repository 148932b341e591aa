/*
 * Replaces one element of a path model and can also set its position, for both redo and undo.
 * Execute records the element at the index and a copy of the position, then applies the change
 * through doRedo. The index counts elements across all subpaths, and PathUtils maps it to a
 * subpath and a position inside it.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * An operation for replacing a path element on a path. The old element is saved, so that
 * undo can return the previous (old) element. This class also saves the old position style,
 * and it has undo capabilities.
 */
public class PathElementSetOperation extends SiteOperation {
	private JPPathElement newElement;
	private JPPathElement oldElement;
	private int index;
	private Position oldState;
	private Position newState;

	public PathElementSetOperation(PathModel target, JPPathElement newElement, int index, Position state) {
		super(target);

		this.newElement = newElement;
		this.index = index;
		newState = state;
	}

	@Override
	public String getLabel() {
		return null;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
        // The old element is captured before doRedo overwrites that slot.
        oldElement = PathUtils.getElementAt(getTarget().getSubPaths(), index);
        oldState = new Position(getTarget().getPosition());
		
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
        // The subpath and the local index are resolved again on every call. They follow the
        // target's current subpaths, not the ones present at construction.
        Subpath point = PathUtils.getSubpathAt(getTarget().getSubPaths(), index);
        int segIndex = PathUtils.getElementIndexInSubpath(getTarget().getSubPaths(), index);
		// Replaces the element in place in the subpath's own list.
		point.getElements().set(segIndex, newElement);
		if (newState != null)
			getTarget().setPosition(newState);

		addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
        Subpath point = PathUtils.getSubpathAt(getTarget().getSubPaths(), index);
        int segIndex = PathUtils.getElementIndexInSubpath(getTarget().getSubPaths(), index);
		point.getElements().set(segIndex, oldElement);
		// The test is on newState: the old position is put back only if redo set a new one,
		// although oldState is always captured.
		if (newState != null)
			getTarget().setPosition(oldState);

		addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

		return TaskStatus.OK;
	}

	@Override
	public PathModel getTarget() {
		return (PathModel) super.getTarget();
	}
}
