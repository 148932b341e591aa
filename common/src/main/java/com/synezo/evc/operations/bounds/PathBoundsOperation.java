/*
 * Replaces a path model's subpaths and resizes the model to the bounds of the new subpaths. It can
 * also set a rotation and a position. Execute snapshots the rotation, the subpath list, the
 * position and the size, so undo can put them back. When updateSubOperations is set, a
 * ParentLinkCommand is created if the target holds at most one element, and its undo or redo
 * entries are merged into this operation's own. The skipEndpoints, refreshPath and segmentIndex
 * settings choose which refresh binding is queued for the view.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Tag;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class PathBoundsOperation extends SiteOperation implements Tag {
	/**
	 * Sub-operation created during execute. Later redos redo it and undos undo it; while it is
	 * set, the position and refresh bindings are skipped.
	 */
	private ParentLinkCommand elementOp;
	/**
	 * Sub-operation created during undo when execute made none. The next redo undoes it to reverse
	 * its effect.
	 */
	private ParentLinkCommand altOp;
	private Position element;
	private Position savedState;
	private Size originalSize;
	private List<Subpath> pathElements;
	private List<Subpath> originalPathElements;
	private boolean updateSubOperations;
	private boolean skipEndpoints;
	private boolean refreshPath = true;
	private Double angle = null;
	private Double originalAngle;
	/**
	 * -1 means no segment is selected. Any other value makes redo and undo queue an endpoint
	 * refresh instead of a full path refresh.
	 */
	private int segmentIndex = -1;

	public PathBoundsOperation(PathModel target, Position element, List<Subpath> elements) {
		// Delegates with updateSubOperations set to true. The two assignments below repeat what
		// the delegate already did.
		this(target, element, elements, true);

		this.element = element;
		pathElements = elements;
	}

	public PathBoundsOperation(PathModel target, Position element, List<Subpath> elements, boolean updateSubOperations) {
		super(target);

		this.element = element;
		pathElements = elements;
		this.updateSubOperations = updateSubOperations;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		Double angleValue = settings.getTyped(Double.class, ParameterKeyType.ANGLE.name());
		// Without an ANGLE setting, angle stays null, and neither apply nor undo touches the
		// rotation.
		if (angleValue != null) {
			angle = angleValue;
		}

		originalAngle = getTarget().getRotation();
		// Copies the current subpath list so that undo restores the old entries.
		originalPathElements = new ArrayList<Subpath>(getTarget().getSubPaths());
		savedState = new Position(getTarget().getPosition());
		originalSize = getTarget().getSize();
		applyPathState(false);

		return TaskStatus.OK;
	}

	private void applyPathState(boolean redo) throws ExecutionException {
		// Add path elements
		getTarget().setSubPaths(pathElements);

		if (updateSubOperations) {
			if (altOp != null || elementOp != null) {
				// elementOp exists only if execute created one; otherwise altOp comes from an
				// undo, and undoing it reverses what it did there.
				if (elementOp != null) {
					elementOp.doRedo();
					elementOp.getUndoEntries().stream().forEach(it -> addUndoEntry(it));
				} else {
					altOp.doUndo();
					altOp.getRedoEntries().stream().forEach(it -> addUndoEntry(it));
				}
			} else {
				// The subpaths were replaced just above, so createSubOperation counts the new
				// elements.
				elementOp = createSubOperation();
				if (elementOp != null)
					elementOp.getUndoEntries().stream().forEach(it -> addUndoEntry(it));
			}
		}

		// Update bounds
		Bounds bounds = PathUtils.getSubpathBounds(pathElements);
		getTarget().setSize(bounds.getSize());

		// Update angle
		if (angle != null)
			getTarget().setRotation(angle);

		// With a sub-operation no position style or refresh entries are applied
		if (elementOp != null)
			return;

		if (element != null) {
			// Add position style
			getTarget().setPosition(element);
		}

		// For example, execute passes redo false, so with skipEndpoints false and refreshPath true
		// it queues "p_refresh_path". A redo with segmentIndex 2 queues "p_refresh_endpoints"
		// instead. With skipEndpoints false, redo false and refreshPath false, no refresh binding
		// is queued.
		if (!skipEndpoints && (!redo || segmentIndex == -1)) {
			if (refreshPath) {
				addUndoEntry(new Binding(getTarget(), "p_refresh_path"));
			}
		} else {
			addUndoEntry(new Binding(getTarget(), "p_refresh_endpoints"));
		}
		// Queued whenever no sub-operation exists, regardless of the branch taken above.
		addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		applyPathState(true);

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Restore path elements
		getTarget().setSubPaths(originalPathElements);
		getTarget().setSize(originalSize);

		// The rotation is restored only if an angle was applied.
		if (angle != null)
			getTarget().setRotation(originalAngle);

		if (element != null) {
			// Restore position style
			getTarget().setPosition(savedState);
		}

		// This test differs from the apply branch. With the defaults (skipEndpoints false,
		// segmentIndex -1, refreshPath true) it queues an endpoint refresh. It skips one only when
		// refreshPath is false and the other two are at their defaults.
		if (skipEndpoints || segmentIndex != -1 || refreshPath) {
			addRedoEntry(new Binding(getTarget(), "p_refresh_endpoints"));
		}
		addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		// Runs after the original subpaths are restored, so a new altOp is counted against them.
		if (updateSubOperations) {
			if (elementOp != null) {
				elementOp.doUndo();
				elementOp.getRedoEntries().stream().forEach(it -> addRedoEntry(it));
			} else {
				altOp = createSubOperation();
				if (altOp != null) {
					altOp.getUndoEntries().stream().forEach(it -> addRedoEntry(it));
				}
			}
		}
		return TaskStatus.OK;
	}

	@Override
	public PathModel getTarget() {
		return (PathModel) super.getTarget();
	}

	public Position getElement() {
		return element;
	}

	public List<Subpath> getPathElements() {
		return pathElements;
	}

	public void setSkipEndpoints(boolean skipEndpoints) {
		this.skipEndpoints = skipEndpoints;
	}

	public void setRefreshPath(boolean refreshPath) {
		this.refreshPath = refreshPath;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	public int getSegmentIndex() {
		return segmentIndex;
	}

	private ParentLinkCommand createSubOperation() throws ExecutionException {
		// Builds and executes the command only when the current subpaths hold at most one element;
		// otherwise it returns null and the callers skip merging.
		if (PathUtils.countElements(getTarget().getSubPaths()) <= 1) {
			ParentLinkCommand sub = new ParentLinkCommand(getTarget());
			sub.doExecute();
			return sub;
		}

		return null;
	}
}
