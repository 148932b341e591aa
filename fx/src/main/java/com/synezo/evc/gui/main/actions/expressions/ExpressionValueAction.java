/*
 * Loads a model element into the shared expression viewer as an expression and switches that
 * viewer to its creation tool. run turns the element into an expression item according to its
 * type. It hands that item and the canvas set through setCanvas to the viewer's
 * SelectedExpressionHolder adapter, or clears that adapter when no item can be built. It then
 * requests CREATION_TOOL2 from the viewer's ExpressionModel adapter. Both adapters are looked up
 * through GefContext from the viewer returned by ExpressionViewerBinder on each run.
 */
package com.synezo.evc.gui.main.actions.expressions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModel;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ActionTargetElement;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ExpressionValueAction extends Action {
    /**
     * Element whose value is shown in the viewer; its runtime type decides how the expression item
     * is built.
     */
    protected ModelElement item;

    /**
     * Context passed to the selected-expression holder; it stays null unless setCanvas is called
     * before run.
     */
    private ModelElement canvas;


    //==========
    // Control
    //==========

    public ExpressionValueAction(ModelElement item) {
        this.item = item;
    }


    public void setCanvas(ModelElement canvas) {
        this.canvas = canvas;
    }


    //==========
    // Shared methods
    //==========

    @Override
    public ActionStatus run() {
        // objectContext is built only when this adapter and a current editor both exist. Otherwise
        // it stays null and the viewer, when it has this adapter, is cleared below.
        SelectedExpressionHolder expressionViewerAdapter = GefContext.getAdapterFor(
                                ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer()).getAdapter(SelectedExpressionHolder.class);
        AbstractExpressionItem objectContext = null;

        if (expressionViewerAdapter != null && Application.instance.getEditorManager().getCurrentEditor() != null) {
            // The type checks run in this order, so an element that is both an expression item and
            // a property holder is used directly and never wrapped.
            if (item instanceof AbstractExpressionItem) {
                objectContext = (AbstractExpressionItem) item;
            }
            else if (item instanceof ModelVariable) {
                // Variables and object attributes are not used as they are; each is wrapped in a
                // new value object whose first constructor argument is null.
                objectContext = new VariableExpressionValue(null, (ModelVariable) item);
            }
            else if (item instanceof ObjectAttribute) {
                objectContext = new ObjectAttributeExpressionValue(null, (ObjectAttribute) item);
            }
            else if (item instanceof PropertyHolder) {
                MutableExpressionValue value = null;

                ExpressionProperty rule = null;

                // An ActionWrapper that is neither an ActionTargetElement nor a CustomComponent
                // takes its rule from its canvas, and that canvas becomes the rule's owner. Every
                // other property holder supplies its own first property and becomes its owner.
                if(item instanceof ActionWrapper && !((Object) item instanceof ActionTargetElement)  && !(item instanceof CustomComponent)) {
                    rule = ((ActionWrapper) item).getCanvas().getProperties().get(0);

                    rule.setOwner(((ActionWrapper)item).getCanvas());
                }
                else {
                    // Only the first property is used, so the holder must have at least one
                    // property or get(0) throws.
                    rule = ((PropertyHolder) item).getProperties().get(0);
                    rule.setOwner(item);
                }

                value = new MutableExpressionValue(null, rule);
                objectContext = value;
            }
        }

        // With no expression built, a viewer that has the adapter is cleared instead of keeping the
        // previous expression. The canvas is set before the expression is handed over.
        if (objectContext != null) {
            expressionViewerAdapter.setContext(canvas);
            expressionViewerAdapter.setItem(objectContext);
        }
        else if (expressionViewerAdapter != null) {
            expressionViewerAdapter.clear();
        }

        ExpressionViewer expressionViewer = GefContext.getAdapterFor(
                                ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer());

        ExpressionModel modeAdapter = expressionViewer.getAdapter(ExpressionModel.class);

        // The tool is requested whether or not an expression was loaded, and the action always
        // reports SUCCESS.
        modeAdapter.setRequestedTool(ExpressionTool.CREATION_TOOL2);

        return ActionStatus.SUCCESS;
    }


    //==========
    // Specific Methods
    //==========

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
