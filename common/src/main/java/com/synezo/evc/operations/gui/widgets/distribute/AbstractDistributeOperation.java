/*
 * Spreads three or more selected canvas components so the free space between neighbours is the
 * same along one axis, with the subclass choosing that axis through four abstract hooks for size,
 * position, repositioning and total extent. doExecute records the current positions and then runs
 * doRedo, which calls distributeItems. distributeItems sorts the items by their position on the
 * axis, keeps the first one where it is, and lays out each following item after the previous one
 * plus a constant gap. Undo writes the recorded points back. The selection is read once from the
 * operation settings and cached, so every later step works on the same list.
 */
package com.synezo.evc.operations.gui.widgets.distribute;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * Base class for horizontal and vertical distribute operations. Distributes
 * selected elements with equal gaps along the relevant axis.
 */
public abstract class AbstractDistributeOperation extends EvcBaseOperation
        implements Enableable {

    /**
     * Filled on first use by getSelectedItems; read it through that method, since the field stays
     * null until then.
     */
    protected List<ActionComponent> selectedItems;
    /**
     * Positions captured by doExecute. For a container only its children become keys, so undo
     * restores the children and never the container's own position.
     */
    protected Hashtable<ActionComponent, Point> originalPositions = new Hashtable<>();

    public AbstractDistributeOperation(ModelElement contextModel) {
        super(contextModel);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean canExecute() {
        // Two or fewer items return false. This keeps the divisor in distributeItems, the selected
        // count minus one, at two or more.
        if (getSelectedItems().size() <= 2) {
            return false;
        }
        // All items must belong to the same parent container
        ComponentContainer parent = null;
        for (Object item : getSelectedItems()) {
            // Every item must be an ActionComponent that is neither a TabPanel nor a NavigationComponent.
            if (!(item instanceof ActionComponent)
                    || item instanceof TabPanel || item instanceof NavigationComponent) {
                return false;
            }
            // The first item's action type becomes the reference, and each later item must return
            // an equal value.
            if (parent == null) {
                parent = ((ActionComponent) item).getActionType();
            } else if (!((Object) ((ActionComponent) item).getActionType()).equals(parent)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Cleared first so a repeated execute does not keep entries from an earlier selection.
        originalPositions.clear();
        for (ActionComponent item : getSelectedItems()) {
            // A container is recorded through its direct children only, because setItemPosition
            // moves containers by shifting their children.
            if (item instanceof ComponentContainer) {
                // For groups only the children positions are recorded
                for (Object child : ((ComponentContainer) item).getChildren2()) {
                    if (child instanceof ModelElement) {
                        originalPositions.put((ActionComponent) child, ((CanvasComponentModel) child).getPosition());
                    }
                }
                continue;
            }
            if (item instanceof ModelElement) {
                originalPositions.put(item, ((CanvasComponentModel) item).getPosition());
            }
        }

        // The first run and every redo share the same layout code.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        restoreOriginalPositions();
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        distributeItems();
        return TaskStatus.OK;
    }

    protected List<ActionComponent> getSelectedItems() {
        if (selectedItems == null) {
            // The settings list is copied once, so later calls return this same list even if the
            // setting changes.
            selectedItems = new ArrayList<>(
                    getSettings().getTyped(List.class, ParameterKeyType.SELECTED.name()));
        }
        return selectedItems;
    }

    /**
     * The union of the items' rotated bounds. The loop needs at least one item, which canExecute
     * ensures.
     */
    protected Size computeSelectionBounds() {
        Bounds envelope = null;
        for (ActionComponent item : getSelectedItems()) {
            Bounds bounds = ((CanvasComponentModel) item).getRotatedBounds();
            if (envelope == null) {
                envelope = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
            } else {
                envelope = envelope.union(new Bounds(bounds.x, bounds.y, bounds.width, bounds.height));
            }
        }
        return new Size(envelope.width, envelope.height);
    }

    /**
     * Distributes items along the relevant axis with equal gaps.
     */
    protected void distributeItems() {
        // Example with an extent of 300 and widths 50, 60 and 40: the sizes sum to 150, so the gap
        // is (300-150)/2 = 75. If the first item is at x=10, the items land at 10, 135 and 270,
        // and the last one ends at 310.
        double totalExtent = getTotalExtent();
        double accumulatedSize = 0;
        List<ModelElement> elements = new ArrayList<>();
        HashMap<ModelElement, Double> positions = new HashMap<>();

        for (ActionComponent item : getSelectedItems()) {
            if (item instanceof ModelElement) {
                ModelElement element = (ModelElement) item;
                double elementSize = getItemSize(element);
                accumulatedSize += elementSize;
                positions.put(element, getItemPosition(element));
                elements.add(element);
            }
        }

        // Sort elements along the distribution axis
        elements.sort((e1, e2) -> {
            double p1 = positions.get(e1);
            double p2 = positions.get(e2);
            if (p1 > p2) return 1;
            if (p2 > p1) return -1;
            return 0;
        });

        // Divides by the selected count rather than the count of ModelElement items.
        double gap = (totalExtent - accumulatedSize) / (getSelectedItems().size() - 1);
        if (elements.size() > 0) {
            // The lowest item stays in place and anchors the run.
            double currentPosition = positions.get(elements.get(0));
            for (ModelElement element : elements) {
                setItemPosition(element, currentPosition);
                // The item's size is read again after the move, so the next start is the new start
                // plus this size plus the gap.
                currentPosition += gap + getItemSize(element);
                addUndoEntry(new Binding(element,
                        CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            }
        }
    }

    protected void restoreOriginalPositions() {
        // Hashtable gives no fixed iteration order; each entry is restored on its own, so the
        // order does not matter.
        for (Map.Entry<ActionComponent, Point> entry : originalPositions.entrySet()) {
            if (entry.getKey() instanceof ModelElement) {
                ((CanvasComponentModel) entry.getKey()).setPosition(entry.getValue());
                addRedoEntry(new Binding((ModelElement) entry.getKey(),
                        CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(), null, entry.getValue()));
            }
        }
    }

    protected abstract double getItemSize(ModelElement element);
    protected abstract double getItemPosition(ModelElement element);
    protected abstract void setItemPosition(ModelElement element, double position);
    protected abstract double getTotalExtent();

    @Override
    public List<ModelElement> getSourceModels() {
        ArrayList<ModelElement> models = new ArrayList<>();
        // Each selected item is cast to ModelElement, so a non-ModelElement item would throw
        // ClassCastException.
        getSelectedItems().forEach(item -> models.add((ModelElement) item));
        return models;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        // The models read are also the models changed, so sources and targets are the same list.
        return getSourceModels();
    }

    /**
     * Moves all children of a group by the given delta, recording undo entries.
     *
     * @param delta How far to move each child
     * @param group The container whose children should be moved
     */
    protected void moveGroupChildren(Point delta, ComponentContainer group) {
        // The raw cast lets the children be iterated as ActionComponent.
        for (ActionComponent child : (List<ActionComponent>) (List) group.getChildren2()) {
            if (child instanceof ModelElement) {
                // The pinned position is copied before translate, then converted with
                // toRelativePosition before it is stored.
                Point currentPos = ((CanvasComponentModel) child).getPinnedPosition().copy();
                Point newPos = ((CanvasComponentModel) child).toRelativePosition(currentPos.translate(delta), null, null);
                ((CanvasComponentModel) child).setPosition(newPos);
                addUndoEntry(new Binding(child,
                        CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(), null, newPos));
            }
        }
    }
}
