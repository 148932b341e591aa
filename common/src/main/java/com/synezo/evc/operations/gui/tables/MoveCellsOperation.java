package com.synezo.evc.operations.gui.tables;

import com.synezo.util.datamanage.ModelDataUtils;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Moves the selected cells of a table into one primary cell, with undo and redo.
 * primary cell: the cell picked from the selection
 * secondary cells: the other selected cells, whose events and relations pass to the primary one
 */
public class MoveCellsOperation extends EvcBaseOperation implements Enableable {

    /** The first model. */
    private CanvasComponentModel firstModel;

    /** The table. */
    private TextTable table;

    /** The models. */
    List<CanvasComponentModel> models;

    /** The primary model. */
    CanvasComponentModel primaryModel;

    /** The view table. */
    protected TextTable viewTable;

    /** The cells. */
    protected Matrix<CanvasComponentModel> cells;

    /** Parent of each item (Map actionItem:parent). */
    protected HashMap<ActionComponent, ComponentContainer> parentByItem;

    /** The value by item. */
    protected HashMap<ActionComponent, Point> valueByItem;

    /** The texts by item. */
    protected HashMap<ActionComponent, List<TextRange>> textsByItem;

    /** The labels by item. */
    protected HashMap<ActionComponent, String> labelsByItem;

    /** The old first list. */
    protected List oldFirstList;

    /** The old second list. */
    protected List oldSecondList;

    /** The old events. */
    private HashMap<ModelElement, List<EventCase>> oldEvents;

    /** The new events. */
    private HashMap<ModelElement, List<EventCase>> newEvents;

    /** The old relations. */
    private HashMap<ModelElement, List<EventAction>> oldRelations;

    /** The old values. */
    private HashMap<ModelElement, List<MutableExpressionValue>> oldValues;

    /** The selected. */
    private List selected = new ArrayList();

    /**
     * Instantiates a new move cells operation.
     */
    public MoveCellsOperation(List<ModelElement> models) {
        // The first element becomes the operation's source, so the list must not be empty. toCells
        // keeps only wrappers' cells and CanvasComponentModel entries.
        super(models.get(0));
        this.selected.addAll(toCells(models));
        this.parentByItem = new HashMap<ActionComponent, ComponentContainer>();
        this.valueByItem = new HashMap<ActionComponent, Point>();
        this.textsByItem = new HashMap<ActionComponent, List<TextRange>>();
        this.labelsByItem = new HashMap<ActionComponent, String>();
        this.oldEvents = new HashMap<ModelElement, List<EventCase>>();
        this.newEvents = new HashMap<ModelElement, List<EventCase>>();
        this.oldRelations = new HashMap<ModelElement, List<EventAction>>();
        this.oldValues = new HashMap<ModelElement, List<MutableExpressionValue>>();
    }

    /**
     * Turns wrappers into their cells and keeps CanvasComponentModel entries; every other element is
     * dropped. Order and duplicates are kept.
     */
    public List<CanvasComponentModel> toCells(List<ModelElement> ls) {
        List result = new ArrayList();
        for (Object obj : ls) {
            if (obj instanceof ActionWrapper) {
                result.add(((ActionWrapper) obj).getCell());
            } else if (obj instanceof CanvasComponentModel) {
                result.add((CanvasComponentModel) obj);
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doExecute()
     */
    @SuppressWarnings("unchecked")
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The table is taken from the picked cell only, so all selected cells are expected to
        // belong to that table.
        CanvasComponentModel tmp = (CanvasComponentModel) this.selected.get(0);
        table = ((TextCell) tmp).getParent();

        //copy of the table, used as snapshot for undo
        List vector = new ArrayList();
        vector.add(table);
        // copyModels returns a value whose getFirst() is a list; the first entry of that list is
        // the copy of the table.
        viewTable = (TextTable) ((List) ComponentCloner.copyComponents(vector).getFirst()).get(0);
        ComponentNameUtils.copyValues(table, viewTable);

        //the current cells, used in doUndo method
        cells = new Matrix<CanvasComponentModel>(table.getRowCount(), table.getColumnCount());
        // These are the cell objects themselves; doUndo puts them back at the positions recorded
        // in viewTable.
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                CanvasComponentModel model = (CanvasComponentModel) table.getCells().get(i, j);
                cells.setElement(i, j, model);
            }
        }

        //the headers of both lists, also kept for undo
        oldFirstList = new ArrayList();
        List<TableLine> childheaders = table.getColumnLines();
        for (TableLine model : childheaders) {
            oldFirstList.add(model.copy());
        }
        oldSecondList = new ArrayList();
        childheaders = table.getRowLines();
        for (TableLine model : childheaders) {
            oldSecondList.add(model.copy());
        }
        //end of snapshot...

        this.models = new ArrayList<CanvasComponentModel>();
        //the picked cell becomes the primary model
        primaryModel = tmp;
        // Everything is recorded before any secondary cell is touched. This covers each selected
        // cell's parent bindings and the primary's event cases before it receives the other cells'
        // events.
        for (CanvasComponentModel model : (List<CanvasComponentModel>) this.selected) {
            this.models.add(model);
            //for undo
            recordParentBindings(model);

            List<EventCase> eventCases = new ArrayList<EventCase>();
            for (EventTypeCases event : (List<EventTypeCases>) (List) ((ModelElement) primaryModel).getEvents().getAllEvents()) {
                eventCases.addAll(event.getCases());
            }
            oldEvents.put((ModelElement) primaryModel, eventCases);
        }
        // Events are copied onto the primary before relations are moved; the primary itself is
        // skipped.
        for (CanvasComponentModel model : (List<CanvasComponentModel>) this.selected) {
            if (!model.equals(primaryModel)) {
                //reassign events & related events
                reassignChildren(model, primaryModel);

                //reassign relations
                relinkParent(model, primaryModel);
            }
        }

        // The primary's cases after the merge, which doRedo restores.
        List<EventCase> eventCases = new ArrayList<EventCase>();
        for (EventTypeCases event : (List<EventTypeCases>) (List) ((ModelElement) primaryModel).getEvents().getAllEvents()) {
            eventCases.addAll(event.getCases());
        }
        newEvents.put((ModelElement) primaryModel, eventCases);

        //deactivate all the moved cells
        for (CanvasComponentModel model : models) {
            ((ActionComponent) model).removeFromParent();
        }
        //reactivate the primary cell and give it all the moved cells
        ((ActionComponent) primaryModel).activate();
        // The primary cell is also in models, so the loop above deactivated it too; it is
        // reactivated just before it receives the moved cells.
        setChildren(primaryModel, models);
        addUndoEntry(new Binding(table, "remove child"));
        addUndoEntry(new Binding(table, "_rebuild_table"));
        if (primaryModel instanceof GridCell) {
            addUndoEntry(new Binding((GridCell) primaryModel, "children_order_change"));
        }
        return TaskStatus.OK;
    }

    /**
     * Reassigns all relations and related values from oldParent to parent.
     */
    private void relinkParent(CanvasComponentModel oldParent, CanvasComponentModel parent) {
        // For grid cells, relations point at the container rather than the cell itself, so the
        // containers are swapped.
        ModelElement oldParentModel = (ModelElement) oldParent;
        ModelElement parentModel = (ModelElement) parent;

        if (oldParent instanceof GridCell) {
            oldParentModel = ((GridCell) oldParent).getSiteComponent();
        }
        if (parent instanceof GridCell) {
            parentModel = ((GridCell) parent).getSiteComponent();
        }

        //save the old relations
        List<EventAction> actions = new ArrayList<EventAction>(((CanvasComponentModel) oldParentModel).getEventHandlers());
        // Recorded before replaceRelations so doUndo can retarget them. Relations and values are
        // both keyed by container.
        oldRelations.put(oldParentModel, actions);

        ModelDataUtils.relinkAllActions((CanvasComponentModel) oldParentModel, (CanvasComponentModel) parentModel);

        //save the old values
        List<MutableExpressionValue> values = ModelDataUtils.rebindValues((CanvasComponentModel) oldParentModel, (CanvasComponentModel) parentModel);
        oldValues.put(oldParentModel, values);
    }

    /**
     * Sets the children.
     */
    private void setChildren(CanvasComponentModel parent, List<CanvasComponentModel> children) {
        // The table gets a new list holding the children, not the models field itself.
        List models = new ArrayList();
        models.addAll(children);
        table.mergeCells((TextCell) parent, models);
        if (parent instanceof TextCell && ((TextCell) parent).hasTextId()) {
            addUndoEntry(new Binding((TextCell) parent, "_changeID"));
        }
    }

    /**
     * Passes the events of child to parent, records the child's event cases
     * for undo and redo, and then clears the child's events.
     */
    private void reassignChildren(CanvasComponentModel child, CanvasComponentModel parent) {

        ((ModelElement) parent).getEvents().copyFrom(((ModelElement) child).getEvents());

        // Containers are mapped only when both cells are grid cells; otherwise the cells
        // themselves are mapped, even if one of them is a grid cell.
        HashMap<ModelElement, ModelElement> mapModel = new HashMap<ModelElement, ModelElement>();
        if (child instanceof GridCell && parent instanceof GridCell) {
            mapModel.put(((GridCell) child).getSiteComponent(), ((GridCell) parent).getSiteComponent());
        } else {
            mapModel.put((ModelElement) child, (ModelElement) parent);
        }
        ModelDataUtils.remapEventTargets(new HashMap(mapModel));
        // The child's cases are recorded after its events were copied and remapped, but before
        // clear() empties its container.
        List<EventCase> eventCases = new ArrayList<EventCase>();
        for (EventTypeCases event : (List<EventTypeCases>) (List) ((ModelElement) child).getEvents().getAllEvents()) {
            eventCases.addAll(event.getCases());
        }

        oldEvents.put((ModelElement) child, eventCases);
        ((ModelElement) child).getEvents().reset();

        // newEvents holds no cases for the child, since its events were cleared.
        newEvents.put((ModelElement) child, new ArrayList<EventCase>());
    }

    /**
     * Records the parents and positions of a grid cell's items,
     * or the text ranges and label of a text cell.
     */
    private void recordParentBindings(CanvasComponentModel model) {
        // For grid cells, each child item is mapped to the container and, if it is a ModelElement,
        // to its location. For text cells, copies of the ranges and the text are kept.
        if (model instanceof GridCell) {
            for (int i = 0; i < ((GridCell) model).getSiteComponent().getChildren().size(); i++) {
                ActionComponent item = (ActionComponent) ((GridCell) model).getSiteComponent().getChildren().get(i);
                this.parentByItem.put(item, ((GridCell) model).getSiteComponent());
                if (item instanceof ModelElement) {
                    this.valueByItem.put(item, ((CanvasComponentModel) item).getPosition());
                }
            }
        } else if (model instanceof TextCell) {
            List texts = new ArrayList();
            List<TextRange> ls = ((TextCell) model).getRanges();
            for (TextRange range : ls) {
                texts.add(range.copyWithOwner((TextCell) model));
            }
            this.textsByItem.put((TextCell) model, texts);
            this.labelsByItem.put((TextCell) model, ((TextCell) model).getText());
        }
    }

    @Override
    public TaskStatus doUndo() {
        // reposition the cells inside the datagrid
        table.getCells().removeRows(table.getCells().rows);
        table.getCells().removeColumns(table.getCells().columns);
        table.getColumnLines().clear();
        table.getRowLines().clear();
        // The matrix is now empty. It is grown to viewTable's size, which matches cells because
        // both were taken at execute.
        for (int i = 0; i < viewTable.getCells().rows; i++) {
            table.getCells().addRow();
        }
        for (int i = 0; i < viewTable.getCells().columns; i++) {
            table.getCells().addColumn();
        }
        // give the original cells the positions and sizes of the saved snapshot
        for (int i = 0; i < table.getRowCount(); i++) {
            for (int j = 0; j < table.getColumnCount(); j++) {
                CanvasComponentModel model = cells.get(i, j);
                CanvasComponentModel oldModel = (CanvasComponentModel) viewTable.getCells().get(i, j);
                ((TextCell) model).setColumn(((TextCell) oldModel).getColumn());
                ((TextCell) model).setRow(((TextCell) oldModel).getRow());
                ((TextCell) model).setColSpan(((TextCell) oldModel).getColSpan());
                ((TextCell) model).setRowSpan(((TextCell) oldModel).getRowSpan());
                model.setLocation(oldModel.getPosition());
                model.setSize(oldModel.getSize());
                table.getCells().setElement(i, j, (TextCell) model);
            }
        }
        // restore the previous headers
        List headerItems = table.getRowLines();
        for (int i = 0; i < oldSecondList.size(); i++) {
            headerItems.add(oldSecondList.get(i));
        }
        headerItems = table.getColumnLines();
        for (int i = 0; i < oldFirstList.size(); i++) {
            headerItems.add(oldFirstList.get(i));
        }
        if (primaryModel instanceof GridCell) {
            addRedoEntry(new Binding((GridCell) primaryModel, "remove child"));
        }

        //parents recovery
        for (ActionComponent item : this.parentByItem.keySet()) {
            // Each item leaves its current parent and returns to the container recorded at
            // execute; its current parent must not be null here.
            item.getActionType().removeChild(item);
            item.setParent(this.parentByItem.get(item));
            item.getActionType().addChild(item);
            addRedoEntry(new Binding(item.getActionType(), "add child"));
        }
        //recover values
        for (ActionComponent item : this.valueByItem.keySet()) {
            ((CanvasComponentModel) item).setLocation(this.valueByItem.get(item));
        }
        //recover text ranges
        for (ActionComponent item : this.textsByItem.keySet()) {
            // Fresh copies are added so the stored ranges stay untouched for a later undo.
            List oldRanges = this.textsByItem.get(item);
            ((TextCell) item).removeAllRanges();
            for (TextRange range : (List<TextRange>) oldRanges) {
                ((TextCell) item).addRange(range.copyWithOwner((TextCell) item));
            }
        }
        //recover labels
        for (ActionComponent item : this.labelsByItem.keySet()) {
            ((TextCell) item).setText(this.labelsByItem.get(item));
            // The id is refreshed only after the text has been restored.
            if (((TextCell) item).hasTextId()) {
                ((TextCell) item).updateId();
                addRedoEntry(new Binding((TextCell) item, "_changeID"));
            }
        }

        //events
        ((ModelElement) primaryModel).getEvents().reset();
        // The primary's events were cleared above. Every recorded case is restored, last first,
        // covering the primary's pre-merge cases and each child's cases.
        for (List<EventCase> cases : oldEvents.values()) {
            //iterate backwards
            for (int i = cases.size() - 1; i >= 0; i--) {
                cases.get(i).restore();
            }
        }

        //relations
        //iterate backwards
        for (ModelElement parent : this.oldRelations.keySet()) {
            List<EventAction> relations = this.oldRelations.get(parent);
            for (int i = relations.size() - 1; i >= 0; i--) {
                // Each relation loses the primary cell as a target and gets back the key it was
                // recorded under.
                relations.get(i).getTargets().remove(primaryModel);
                relations.get(i).getTargets().add(parent);
            }
        }

        //values
        for (ModelElement parent : this.oldValues.keySet()) {
            List<MutableExpressionValue> values = this.oldValues.get(parent);
            for (int i = values.size() - 1; i >= 0; i--) {
                // Values are restored onto the element they were recorded for, last first.
                ModelDataUtils.rebindValue(values.get(i), (CanvasComponentModel) parent);
            }
        }

        //deactivate the snapshot and reactivate the table
        viewTable.removeFromParent();
        // viewTable only served as a reference for positions, so it stays inactive.
        table.activate();
        addRedoEntry(new Binding(table, "remove child"));
        addRedoEntry(new Binding(table, "_rebuild_table"));
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canRedo() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#doRedo()
     */
    @SuppressWarnings("unchecked")
    @Override
    public TaskStatus doRedo() {
        ComponentNameUtils.copyValues(table, viewTable);
        // Headers are copied again from the restored table, so the next undo brings back this
        // state.
        oldFirstList = new ArrayList();
        List<TableLine> childheaders = table.getColumnLines();
        for (TableLine model : childheaders) {
            oldFirstList.add(model.copy());
        }
        oldSecondList = new ArrayList();
        childheaders = table.getRowLines();
        for (TableLine model : childheaders) {
            oldSecondList.add(model.copy());
        }
        // restore the event cases recorded after the move
        for (ModelElement parent : newEvents.keySet()) {
            // Each recorded element is cleared and its recorded cases are restored, last first.
            parent.getEvents().reset();
            List<EventCase> cases = this.newEvents.get(parent);
            for (int i = cases.size() - 1; i >= 0; i--) {
                cases.get(i).restore();
            }
        }

        // relinkParent runs again and overwrites the relation and value records used by the next
        // undo. The primary is deactivated here too and reactivated after the loop.
        for (CanvasComponentModel model : models) {
            if (!model.equals(primaryModel)) {
                //relations
                relinkParent(model, primaryModel);
            }
            ((ActionComponent) model).removeFromParent();
        }
        ((ActionComponent) primaryModel).activate();
        setChildren(primaryModel, models);
        addUndoEntry(new Binding(table, "remove child"));
        addUndoEntry(new Binding(table, "_rebuild_table"));
        if (primaryModel instanceof GridCell) {
            addUndoEntry(new Binding((GridCell) primaryModel, "add child"));
        }
        return TaskStatus.OK;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#getSourceModels()
     */
    @Override
    public List<ModelElement> getSourceModels() {
        List list = new ArrayList();
        // Only the primary cell counts as a source; getTargetModels returns every selected cell,
        // the primary included.
        list.add((ModelElement) primaryModel);
        return list;
    }

    /*
     * (non-Javadoc)
     * @see com.synezo.evc.operations.EvcBaseOperation#getTargetModels()
     */
    @Override
    public List<ModelElement> getTargetModels() {
        List list = new ArrayList();
        for (ModelElement model : (List<ModelElement>) this.selected) {
            list.add(model);
        }
        return list;
    }

    @Override
    public String getLabel() {
        return null;
    }

}
