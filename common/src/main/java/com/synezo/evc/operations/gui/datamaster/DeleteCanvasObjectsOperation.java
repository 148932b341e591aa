/*
 * Deletes a data master together with what depends on it, and supports undo and redo. doExecute
 * only records state: one wrapper per canvas component, the dependent expression values, the
 * attribute expression values and the event actions that target the data master. It also notes
 * whether the open canvas uses one of those canvases as its template. doRedo then deletes the
 * components, detaches the values, removes the markers and queues refresh notifications. doUndo
 * reverses those steps in the opposite order, and both methods finish by calling the base delete
 * class.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ProjectItemsProvider;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.evc.operations.gui.canvas.delete.AbstractDeleteOperation;
import com.synezo.evc.operations.gui.general.DeleteCanvasObjectWrapper;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteCanvasObjectsOperation extends AbstractDeleteOperation implements ProjectItemsProvider {

    /**
     * Holds one wrapper per canvas component of the data master. doRedo executes them and doUndo
     * undoes them, both in list order, and getProjects reads their canvases.
     */
    private List<DeleteCanvasObjectWrapper> wrappers;
    /**
     * This list and the two below are filled once in doExecute, so undo reattaches the same
     * objects that redo detached.
     */
    private List<MutableExpressionValue> expressionValues;
    private List<ObjectAttributeExpressionValue> attributeValues;
    private List<EventAction> markers;
    /**
     * Holds the project items that own a reference to the deleted values or markers. doRedo
     * rebuilds it each time, and because it is a set, an item reached several ways is listed once.
     */
    private HashSet<ProjectElement> referencedObjects;
    private EVCProjectModel projectModel;

    /**
     * Set to true when the open canvas is a ScreenAction whose getTemplate2() equals a
     * TemplateAction canvas of one of the components. Once true, it stays true for the rest of the
     * loop.
     */
    private boolean canvasFound;
    private AbstractCanvas actualCanvas;

    public DeleteCanvasObjectsOperation(BusinessObject target) {
        super(target);
        this.wrappers = new ArrayList<DeleteCanvasObjectWrapper>();
        this.expressionValues = new ArrayList<MutableExpressionValue>();
        this.attributeValues = new ArrayList<ObjectAttributeExpressionValue>();
        this.markers = new ArrayList<EventAction>();
        this.referencedObjects = new HashSet<ProjectElement>();
        this.projectModel = target.getProject();
        this.canvasFound = false;
    }

    private BusinessObject getDataMaster()
    {
        return (BusinessObject) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        final BusinessObject dataMaster = getDataMaster();

        // Looked up before doRedo changes anything, so the folder is found while the data master
        // is still in the object tree.
        folder = projectModel.getObjectTree().getFolderFor(getDataMaster());

        // May be null when no canvas is open; both the "add child" and "remove child"
        // notifications are then skipped.
        actualCanvas = this.settings.getTyped(AbstractCanvas.class, ParameterKeyType.ACTUAL_CANVAS.name());
        for(final CanvasComponentModel component : dataMaster.getActions())
        {
            AbstractCanvas foundCanvas = component.getCanvas();

            // Remember whether the actual canvas is based on one of the component canvases
            if(!this.canvasFound && this.actualCanvas != null &&
                    this.actualCanvas instanceof ScreenAction && foundCanvas instanceof TemplateAction && foundCanvas.equals(((ScreenAction) this.actualCanvas).getTemplate2()))
            {
                this.canvasFound = true;
            }

            // Every component gets a wrapper, whether or not its canvas matched the open one.
            this.wrappers.add(new DeleteCanvasObjectWrapper(component));
        }

        // Dependents are gathered before anything is detached, so later changes to the live lists
        // do not affect what gets restored.
        for(final ExpressionProperty businessLogicManager : dataMaster.getProperties())
            this.expressionValues.addAll(businessLogicManager.getDependents());

        for(final ObjectAttribute attribute : dataMaster.getFields())
            this.attributeValues.addAll(attribute.getExpressionValues());

        for(final EventAction marker : dataMaster.getTargetEventActions())
            this.markers.add(marker);

        // All changes happen in doRedo, so the first execution and every later redo take the same
        // path.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        final BusinessObject dataMaster = this.getDataMaster();
        // Each wrapper is undone first, then its redo notifications are copied into this
        // operation's own queue.
        for(final DeleteCanvasObjectWrapper deleteCanvasObjectWrapper : this.wrappers)
        {
            deleteCanvasObjectWrapper.doUndo();
            for(final RefreshNotification op : deleteCanvasObjectWrapper.getRedoEntries())
                this.addRedoEntry(op);
        }

        // Restore expression values
        dataMaster.resetValue();
        // Walks back to front, the reverse of the order doRedo detached in.
        for(int i = this.expressionValues.size() - 1; i >= 0; --i)
        {
            MutableExpressionValue expressionValue = this.expressionValues.get(i);
            expressionValue.onAttach();
        }

        // Restore object-attribute expression values
        for(int i = this.attributeValues.size() - 1; i >= 0; --i)
        {
            ObjectAttributeExpressionValue attributeExpressionValue = this.attributeValues.get(i);
            attributeExpressionValue.onAttach();
        }

        // Restore markers
        for(int i = this.markers.size() - 1; i >= 0; --i)
        {
            // The refresh goes to the element that fires the event, cast to ModelElement, the same
            // element doRedo refreshed.
            EventAction action = this.markers.get(i);
            action.restore();
            addRedoEntry(new RefreshNotification((ModelElement) action.getEvent().getApiFirer(), "_refreshMarker"));
        }

        // Refresh field editors
        for(ObjectAttribute field : dataMaster.getFields())
        {
            for(AttributedComponent attributeEditor : field.getBoundComponents())
                addRedoEntry(new RefreshNotification((ModelElement) attributeEditor, "_refresh_properties"));
        }

        // Refresh bound elements
        for(ActionComponent element : dataMaster.getBoundElements())
        {
            addRedoEntry(new RefreshNotification(element, "_refresh_properties"));
        }

        // Notify the project
        addRedoEntry(new RefreshNotification(this.projectModel, "p_bo_create", null, this.target));

        // Notify the actual canvas
        if(this.actualCanvas != null && this.canvasFound)
        {
            // Sent only when the deleted data master supplied the template of the open canvas; it
            // mirrors "remove child" in doRedo.
            addRedoEntry(new RefreshNotification(this.actualCanvas, "add child"));
        }

        // The base class undo runs after every dependent has been reattached.
        return super.doUndo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Cleared first so a redo after an undo does not keep project items from an earlier run.
        this.referencedObjects.clear();

        final BusinessObject dataMaster = this.getDataMaster();
        for(final DeleteCanvasObjectWrapper deleteCanvasObjectWrapper : this.wrappers)
        {
            deleteCanvasObjectWrapper.doExecute();
            for(final RefreshNotification op : deleteCanvasObjectWrapper.getUndoEntries())
                this.addUndoEntry(op);
        }

        for(final MutableExpressionValue expressionValue : this.expressionValues)
        {
            // Records the owner's project item only when the reference exists and has a project
            // item. getOwner() is called without a null check.
            if(expressionValue.getReference() != null && expressionValue.getReference().getOwner().getProjectItem() != null)
                this.referencedObjects.add(expressionValue.getReference().getOwner().getProjectItem());
            expressionValue.detach();
        }

        for(final ObjectAttributeExpressionValue attributeExpressionValue : this.attributeValues)
        {
            if(attributeExpressionValue.getReference() != null && attributeExpressionValue.getReference().getOwner().getProjectItem() != null)
                this.referencedObjects.add(attributeExpressionValue.getReference().getOwner().getProjectItem());
            attributeExpressionValue.detach();
        }

        for(final EventAction action : this.markers)
        {
            // The firing element's project item is recorded before action.remove() detaches the
            // marker.
            final ModelElement flag = (ModelElement) action.getEvent().getApiFirer();

            if(flag.getProjectItem() != null)
                this.referencedObjects.add(flag.getProjectItem());

            action.remove();
            this.addUndoEntry(new RefreshNotification(flag, "_refreshMarker"));
        }

        // Refresh field editors
        for(ObjectAttribute field : dataMaster.getFields())
        {
            for(AttributedComponent attributeEditor : field.getBoundComponents())
                addUndoEntry(new RefreshNotification((ModelElement) attributeEditor, "_refresh_properties"));
        }

        // Refresh bound elements
        for(ActionComponent element : dataMaster.getBoundElements())
        {
            addUndoEntry(new RefreshNotification(element, "_refresh_properties"));
        }

        // Notify the project
        dataMaster.getProperties();
        // The data master sits in the other argument slot than in doUndo, which passes null and
        // the target in the opposite order.
        this.addUndoEntry(new RefreshNotification(this.projectModel, "p_bo_create", this.target, null));

        // Notify the actual canvas
        if(this.actualCanvas != null && this.canvasFound)
        {
            this.addUndoEntry(new RefreshNotification(this.actualCanvas, "remove child"));
        }

        // The base class delete runs last, after every dependent has been detached.
        return super.doRedo();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<ProjectElement> getProjects() {
        // Lists the canvas of each wrapper whose target is a CanvasComponentModel, followed by
        // every project item recorded by the last doRedo.
        List<ProjectElement> projects = new ArrayList<ProjectElement>();
        for(DeleteCanvasObjectWrapper wrps : this.wrappers)
            if(wrps.getTarget() instanceof CanvasComponentModel)
                projects.add((ProjectElement) wrps.getTarget().getCanvas());

        projects.addAll(this.referencedObjects);
        return projects;
    }
}
