/*
 * Splits a path model at chosen element indices into several new path models, each a run of
 * consecutive elements, and keeps any untouched sub-paths on the original. doExecute works on
 * copies of the target's sub-paths. It groups the split indices by sub-path and cuts every
 * affected sub-path into pieces, restarting closed ones so a cut point ends the ring. It then
 * drops those sub-paths from the working list and builds the commands that apply the result.
 * doRedo inserts the new paths before changing the target, and doUndo reverses both; the entry
 * getters read splitOperation, so doExecute must run first.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

public class SplitPathOperation extends SiteOperation implements IMetrizable, Enableable {

    /**
     * Indices counted across all of the target's sub-paths together; doExecute maps each one to
     * its sub-path and to a position inside that sub-path.
     */
    private List<Integer> splitIndices;
    /**
     * Filled by doExecute with one model per piece; empty until then, and it is what
     * getSourceModels reports.
     */
    private List<PathModel> newPaths = new ArrayList<PathModel>();
    /**
     * Set by doExecute to a PathBoundsOperation for the leftover sub-paths, or to a
     * ParentLinkCommand on the target when none are left; null before that.
     */
    private EvcBaseOperation splitOperation;
    /**
     * doUndo appends one ParentLinkCommand per new path each time it runs; getRedoEntries gathers
     * their redo entries.
     */
    private List<ParentLinkCommand> pathOperations = new ArrayList<ParentLinkCommand>();
    /**
     * Insert commands built in doExecute, one per new path; doRedo executes them.
     */
    private List<ChangeWidgetParent> widgetOperations = new ArrayList<ChangeWidgetParent>();

    /**
     * Constructor of the class
     * @param target Path target
     * @param splitIndices List of paths points indexis to split
     */
    public SplitPathOperation(PathModel target, List<Integer> splitIndices) {
        super(target);
        this.splitIndices = splitIndices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Refreshes the target before its sub-paths are copied, so the copies start from its
        // current state.
        getTarget().refresh();

        List<Subpath> path = new ArrayList<Subpath>();

        for (Subpath e : getTarget().getSubPaths()) {
            // Works on copies, because the loop below inserts and removes elements and drops whole
            // sub-paths from the working list.
            path.add(e.copy());
        }
        path = PathUtils.normalizeSubpaths(path, getTarget());

        // Center of the whole working path, taken before any cut; it is the pivot used to place
        // every piece and the leftover path when the target is rotated.
        Point center = PathUtils.getSubpathBounds(path).getCenter();

        // Get the ranges to split the path
        HashMap<Subpath, List<Integer>> splitRanges = new HashMap<Subpath, List<Integer>>();
        for (int pe : splitIndices) {
            Subpath point = PathUtils.getSubpathAt(path, pe);
            int subpe = PathUtils.getElementIndexInSubpath(path, pe);
            // Groups the global indices by the sub-path they fall in. A repeated index is stored
            // twice, which changes nothing because pieces are cut with a contains test.
            if (splitRanges.get(point) != null) {
                splitRanges.get(point).add(subpe);
            } else {
                splitRanges.put(point, new ArrayList<Integer>(Arrays.asList(subpe)));
            }
        }

        // Iterate over the points to check if we need to split each segment
        List<JPPathElement> pe = new ArrayList<JPPathElement>();
        for (Map.Entry<Subpath, List<Integer>> entry : splitRanges.entrySet()) {
            List<JPPathElement> pathPoint = entry.getKey().getElements();
            boolean closed = PathUtils.isClosed(entry.getKey());

            // A closed sub-path drops its final element so it can be cut as a ring. When
            // needsClosingSegment is true, a ClosePathElement to the first point is inserted
            // before that element so the edge back to the start is kept.
            if (closed) {
                if (PathUtils.hasSmoothClosing(entry.getKey())) {
                    pathPoint.add(pathPoint.size() - 1, new ClosePathElement(pathPoint.get(0).getPoint().copy()));
                }
                pathPoint.remove(pathPoint.size() - 1);
            }

            // We search for the point which starts the point list
            int startPointIndex = Arrays.stream(entry.getValue().stream().mapToInt(Integer::intValue).toArray()).summaryStatistics().getMax();

            // startPointIndex is the largest split index in this sub-path. A closed sub-path is
            // restarted there so that cut becomes its final element, while an open one keeps its
            // order in this copy.
            List<JPPathElement> rotatedPathPoint = new ArrayList<JPPathElement>(pathPoint);

            if (closed) {
                rotatedPathPoint.clear();
                rotatedPathPoint.addAll(rotatePath(pathPoint, entry.getValue(), startPointIndex));
                // Adjust split indices
                for (int spi = 0; spi < entry.getValue().size(); spi++) {
                    // Shifts each index into the rotated order, which has the same length n. With
                    // n = 6 and startPointIndex = 4 the shift is 1, so index 2 becomes 3 and index
                    // 4 becomes 5, the last element; floorMod keeps results in 0..n-1.
                    entry.getValue().set(spi, Math.floorMod(entry.getValue().get(spi) + (rotatedPathPoint.size() - 1 - startPointIndex), rotatedPathPoint.size()));
                }
            }

            // A piece is closed at every split index and at the final element. For example, a
            // sub-path [M0, L1, L2, L3] split at 1 gives a piece ending with L1 and a piece that
            // starts with a move to L1's point, followed by L2 and L3.
            for (int i = 0; i < rotatedPathPoint.size(); i++) {
                JPPathElement f = rotatedPathPoint.get(i);
                pe.add(f);
                // If in split indices, split point
                if (entry.getValue().contains(i) || i == rotatedPathPoint.size() - 1) {

                    // Each piece becomes a PathModel of the target's action type with a copied
                    // style and copied elements, so it shares no element objects with the working
                    // list.
                    PathModel e = new PathModel(getTarget().getActionType());

                    e.setStyle(getTarget().getStyle().copy());

                    e.setElements(new ArrayList<JPPathElement>(pe.stream().map(elem -> elem.copy()).collect(Collectors.toList())), true);

                    Bounds b = PathUtils.getSubpathBounds(e.getSubPaths());
                    // By default the position is the top-left of the piece's own bounds.
                    Point pt = new Point(b.x, b.y);
                    if (e.getRotation() != 0) {
                        Point temp = ComponentUtils.rotatedBoundsAround(b, center, -getTarget().getRotation()).getCenter();
                        // Centers a box of the piece's size on its bounds' center rotated about
                        // the path center by minus the target's rotation. For a 40 by 20 piece
                        // whose rotated center is (100, 50), the position is (80, 40).
                        pt = new Point(temp.x - b.width / 2.0, temp.y - b.height / 2.0);
                    }
                    e.setPosition(pt);

                    newPaths.add(e);

                    //We reconnect the next point of the path with the current one
                    pe.clear();
                    // The next piece restarts with a move to this element's point, so consecutive
                    // pieces meet at the cut point.
                    pe.add(new MovePathElement(f.getPoint()));
                }
            }
            // A cut sub-path leaves the working list; whatever remains after the loop stays on the
            // target.
            path.remove(entry.getKey());
        }

        // Generate the to add paths
        if (!path.isEmpty()){
            // Leftover sub-paths are applied to the target through PathBoundsOperation and
            // positioned the same way as the pieces.
            Bounds pathBounds = PathUtils.getSubpathBounds(path);
            Point pt = pathBounds.getTopLeft();

            if (getTarget().getRotation() != 0) {
                Point temp = ComponentUtils.rotatedBoundsAround(pathBounds, center, -getTarget().getRotation()).getCenter();
                pt = new Point(temp.x - pathBounds.width / 2.0, temp.y - pathBounds.height / 2.0);
            }

            splitOperation = new PathBoundsOperation(getTarget(), new Position(pt), path);
        } else {
            // With no sub-path left, the target goes to a ParentLinkCommand, the same command type
            // that doUndo runs on each new path.
            splitOperation = new ParentLinkCommand(getTarget());
        }

        for (PathModel p : newPaths) {
            ChangeWidgetParent operation = new ChangeWidgetParent(getTarget().getActionType(), p);
            // Every insert uses the target's index as read at this moment.
            operation.getSettings().setParameter(ParameterKeyType.INSERT_INDEX.name(), getTarget().getIndex());
            widgetOperations.add(operation);
        }

        // Applies the result through doRedo, so the first execution and every redo follow the same
        // order.
        return doRedo();
    }

    /**
     * Rotates the path to set a segment at the beginning of the path
     * @param pathPoint List of JPPathElement
     * @param splitRange Range on which we split the path
     * @param startIndex Index in which the path starts
     * @return Rotated path
     */
    private List<JPPathElement> rotatePath(List<JPPathElement> pathPoint, List<Integer> splitRange, int startIndex) {
        // The result keeps the input size n: a move to the start element's point, then the
        // elements after startIndex, then elements 1 to startIndex. Element 0 is left out because
        // the new move takes its place, so [e0..e5] with startIndex 4 gives [M(e4), e5, e1, e2,
        // e3, e4].
        List<JPPathElement> rotatedPathPoint = new ArrayList<JPPathElement>();

        JPPathElement startPoint = pathPoint.get(startIndex);

        rotatedPathPoint.add(0, new MovePathElement(startPoint.getPoint()));

        for (int i = startIndex + 1; i < pathPoint.size(); i++) {
            rotatedPathPoint.add(pathPoint.get(i));
        }

        for (int i = 1; i <= startIndex; i++) {
            rotatedPathPoint.add(pathPoint.get(i));
        }

        return rotatedPathPoint;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // First reverses the change to the target, then runs a fresh ParentLinkCommand on each new
        // path; the entries these produce are kept as this operation's redo entries.
        splitOperation.doUndo();
        for (Binding b : splitOperation.getRedoEntries()) {
            addRedoEntry(b);
        }

        for (PathModel p : newPaths) {
            ParentLinkCommand operation = new ParentLinkCommand(p);
            pathOperations.add(operation);
            operation.doExecute();
            for (Binding b : operation.getUndoEntries()) {
                addRedoEntry(b);
            }
        }

        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // The new paths are inserted before splitOperation changes the target, and each redo
        // executes the stored commands again.
        for (EvcBaseOperation operation : widgetOperations) {
            operation.doExecute();
        }

        splitOperation.doExecute();

        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Binding> getUndoEntries() {
        // splitOperation is dereferenced here, so this needs doExecute to have run.
        List<Binding> bindings = super.getUndoEntries();

        bindings.addAll(splitOperation.getUndoEntries());

        for (EvcBaseOperation e : widgetOperations) {
            bindings.addAll(e.getUndoEntries());
        }

        return bindings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Binding> getRedoEntries() {
        List<Binding> bindings = super.getRedoEntries();

        bindings.addAll(splitOperation.getRedoEntries());

        // pathOperations fills only during doUndo, so before any undo only splitOperation adds
        // redo entries here.
        for (EvcBaseOperation e : pathOperations) {
            bindings.addAll(e.getRedoEntries());
        }

        return bindings;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // A fresh list of the new paths, empty before doExecute.
        return new ArrayList<ModelElement>(newPaths);
    }

    @Override
    public List<ModelElement> getTargetModels() {
        return Arrays.asList(getTarget());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PathModel getTarget() {
        return (PathModel) super.getTarget();
    }

    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.SPLIT_PATH;
    }

    /**
     * {@inheritDoc}
     */
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

}
