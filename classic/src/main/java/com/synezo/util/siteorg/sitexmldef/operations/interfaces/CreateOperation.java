package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creation operation that can detach the models it created and reattach them on undo. Detaching
 * frees their ids and removes the expression values and event actions tied to them, and the
 * removed items are kept here so they can be restored.
 */
public class CreateOperation extends CreateTeamworkUnitOperation {

    /** The saved event actions. */
    private List<EventAction> savedEventActions = null;

    /** The saved expression values. */
    private List<MutableExpressionValue> savedExpressionValues = null;

    /**
     * Instantiates a new create operation.
     *
     * @param model        the model
     */
    public CreateOperation(AbstractModel model) {
        super(model);

        // Both lists start empty, so a reattach before any detach restores nothing.
        savedEventActions = new ArrayList<>();
        savedExpressionValues = new ArrayList<>();
    }

    /**
     * Free ids.
     */
    public void freeIds() {

        // getModelsCreated() builds a new list on each call, so this loop cannot change the
        // selection list.
        List<AbstractModel> models = getModelsCreated();

        for (AbstractModel model : models) {
            if (model instanceof AbstractIdentifiedModel) {
                ((AbstractIdentifiedModel) model).freeId();
            }
        }
    }

    /**
     * Restore ids.
     */
    public void restoreIds() {
        List<AbstractModel> models = getModelsCreated();


        for (AbstractModel model : models) {
            if (model instanceof AbstractIdentifiedModel) {
                ((AbstractIdentifiedModel) model).restoreId();
            }
        }
    }

    /**
     * Gets the models created.
     *
     * @return the models created
     */
    @Override
    public List<AbstractModel> getModelsCreated() {
        // Created models here are the selection models. Callers get a new list, so clearing or
        // adding to it leaves the operation's own list unchanged.
        List<AbstractModel> models = new ArrayList<>();
        models.addAll(getSelectionModels());

        return models;
    }

    /**
     * Adds a Field to <a>parameters</a>. Method to use when we want to create a group.
     *
     * @param parameters        the parameters
     * @param label                 -> Label of the created group, identifies the group
     * @param clazz                 -> Class type of the child parameters
     * @param nullDefault           -> Value that in case of null indicates what happens to the child parameters
     * @param defaultValue          -> Default value for the child parameters
     * @param generatesExpression   -> Child parameters generated Expression
     */
    protected void addParameter(List parameters, String label, Class clazz, Object nullDefault,
                                Object defaultValue, boolean generatesExpression) {
        OperationParameter param = new OperationParameter();
        param.b(label);
        param.a(clazz);
        param.b(nullDefault);
        param.a(defaultValue);
        param.b(generatesExpression);

        parameters.add(param);
    }

    /**
     * This method is used in detach models to remove event actions.
     * This is for remove all the associations to the models in the units that we want to detach.
     *
     * @param operationModels the operation models
     */
    private void removeEventActions(List<AbstractModel> operationModels) {
        // Only the latest detach is kept: a second detach without a reattach drops the actions
        // saved by the first.
        savedEventActions.clear();

        List<EventAction> eventActions = new ArrayList<>();

        for (AbstractModel currentAbs : operationModels) {

            if (currentAbs instanceof GraphicalLook) {
                eventActions = ((GraphicalLook) currentAbs).getTargetEventActions();
            } else if (currentAbs instanceof BusinessObject) {
                eventActions = ((BusinessObject) currentAbs).getTargetEventActions();
            } else if (currentAbs instanceof Variable) {
                eventActions = ((Variable) currentAbs).getTargetEventActions();
            }

            if (eventActions.isEmpty()) {
                continue;
            }

            // Walks from the end so the loop stays valid if remove() shrinks the list being read.
            for (int k = eventActions.size() - 1; k >= 0; k--) {
                EventAction eventAction = eventActions.get(k);
                savedEventActions.add(eventAction);
                // The owning look is read before remove() so the refresh below reaches the look
                // that held the action.
                GraphicalLook newLook = null;
                if (eventAction.getEvent() != null) {
                    newLook = eventAction.getEvent().getModel().getItem();
                }
                eventAction.remove();

                if (newLook != null) {
                    newLook.firePropertyChange("_name", null, null);
                }

            }

        }
    }

    /**
     * This method is used for undo detach models, to restore removed event actions.
     */
    private void restoreEventActions() {
        // Restores in reverse order of saving, so the last removed action comes back first.
        for (int j = savedEventActions.size() - 1; j >= 0; j--) {
            EventAction eventAction = savedEventActions.get(j);
            eventAction.restore();
            if (eventAction.getEvent() != null) {
                eventAction.getEvent().getModel().getItem().firePropertyChange("_name", null, null);
            }
        }
        // Cleared after restoring, so a second reattach restores nothing more.
        savedEventActions.clear();
    }

    /**
     * This method is used in detach models to remove expressions.
     * This is for remove all the associations to the expression in the units that we want to detach.
     *
     * @param models the models to remove the expressions
     */
    private void removeExpressions(List<AbstractModel> models) {

        // Only the latest detach is kept, as with the saved event actions.
        savedExpressionValues.clear();

        for (AbstractModel model : models) {
            if (model instanceof PropertyHolder) {
                // Raw cast to read getMutables() as ExpressionProperty elements; any other element
                // type fails with ClassCastException here.
                for (ExpressionProperty prop : (List<ExpressionProperty>) (List) ((PropertyHolder) model).getProperties()) {
                    // Iterates over a copy so that value.remove() cannot change the list being
                    // looped over.
                    List<MutableExpressionValue> values = new ArrayList<>();
                    values.addAll(prop.getListExpressionItems());
                    for (MutableExpressionValue value : values) {
                        savedExpressionValues.add(value);
                        value.remove();
                    }
                }
            }
        }
    }

    /**
     * This method is used in undoable operations to restore removed mutable expressions.
     */
    private void restoreExpressions() {
        // Restores in reverse order of removal, then empties the list so repeated calls do
        // nothing.
        for (int i = savedExpressionValues.size() - 1; i >= 0; i--) {
            MutableExpressionValue value = savedExpressionValues.get(i);
            value.restore();
        }

        savedExpressionValues.clear();
    }

    /**
     * Detach models.
     */
    protected void detachModels() {

        List<AbstractModel> models = new ArrayList<>();
        models.addAll(getModelsCreated());

        // Order on detach: ids are freed first, then expression values, then event actions are
        // removed.
        for (AbstractModel model : models) {
            if (model instanceof AbstractIdentifiedModel) {
                ((AbstractIdentifiedModel) model).freeId();
            }
        }

        removeExpressions(models);
        removeEventActions(models);

        // Clears only the local copy, not the operation's selection models.
        models.clear();
    }

    /**
     * Reattach models.
     */
    protected void reattachModels() {

        List<AbstractModel> models = getModelsCreated();


        // Ids come back before expressions and event actions, matching the first step of
        // detachModels().
        for (AbstractModel model : models) {
            if (model instanceof AbstractIdentifiedModel) {
                ((AbstractIdentifiedModel) model).restoreId();
            }
        }

        restoreExpressions();
        restoreEventActions();

    }

}
