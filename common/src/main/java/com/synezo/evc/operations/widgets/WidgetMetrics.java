package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;

/**
 * This special operation is use to send metrics when a new widget is created.
 *
 */
public class WidgetMetrics extends ChangeWidgetParent implements IMetrizable {

    /**
     * Constructor.
     *
     * @param testObject
     *            The widget used by this operation.
     * @param context
     *            The context of this operation.
     */
    public WidgetMetrics(ComponentContainer testObject, ActionComponent context) {
        super(testObject, context);

    }

    @Override
    public TaskStatus doExecute() {
        // The widget is refreshed only after the parent operation has run.
        TaskStatus os = super.doExecute();

        widget.update();

        return os;
    }

    @Override
    public TaskStatus doUndo() {

        // The undo is applied before the modification ends, and redo starts the modification only
        // after the parent redo.
        TaskStatus os = super.doUndo();
        endModification();
        return os;
    }

    @Override
    public TaskStatus doRedo() {

        TaskStatus os = super.doRedo();
        beginModification();
        return os;
    }

    @Override
    public TipsType getTipsType() {

        // The checks run in this order, so the first matching type decides the tip.
        if (widget instanceof ButtonModel
                || widget instanceof RectangleModel) {

            return TipsType.TIP_EVENTS;
        } else if (widget instanceof TabbedBox) {

            // A holder that is an ActionComponent with a non-empty name uses the parent tip. Any
            // other holder gets the dynamic panel tip.
            if (widget instanceof ActionComponent
                    && widget.getName() != null
                    && !widget.getName().equals("")) {

                return super.getTipsType();
            } else {
                return TipsType.TIP_DYNAMIC_PANELS;
            }
        } else if (widget instanceof InputDate) {

            return TipsType.TIP_INPUT_FIELD;
        } else if (widget instanceof AbstractDataView) {

            return TipsType.TIP_DATA_VIEW;
        } else {

            return super.getTipsType();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap<String, Object> getMetricParams() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("model", getComponentType());

        // Add information for custom widgets
        params.put("userWidget",
                getSettings().getParameter(ParameterKeyType.IS_USER_WIDGET.name()));
        params.put("customWidget", 
                getSettings().getParameter(ParameterKeyType.IS_CUSTOM_WIDGET.name()));
        params.put("widgetName", 
                getSettings().getParameter(ParameterKeyType.NAME.name()));
        params.put("library", getSettings().getParameter(ParameterKeyType.WIDGET_LIBRARY.name()));
        params.put("group", getSettings().getParameter(ParameterKeyType.W_GROUP.name()));

        return params;
    }
    
    /**
     * Obtains the model component type, reporting a horizontal line for
     * widgets matching a new group element.
     *
     * @return The model component type.
     */
    private IModelComponent.ModelComponentType getComponentType() {
        // A new ArrowLine is built on each call only to compare descriptors. Any widget with
        // that descriptor is reported as HORIZONTALLINE.
        if (widget.getModelComponentType().equals(new ArrowLine().getModelComponentType())) {
            return IModelComponent.ModelComponentType.HORIZONTALLINE;
        }

        return widget.getModelComponentType();
    }

    @Override
    public MetricActionNames getMetricName() {

        return MetricActionNames.ADD_NEW_ITEM_TO_CONTAINER;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

}
