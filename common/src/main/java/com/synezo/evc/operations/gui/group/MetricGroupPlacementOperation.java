/*
 * Adds usage-metric reporting to GroupPlacementOperation without changing what it places or
 * rotates. Each override runs the parent step first and then one extra call. getMetricParams,
 * getMetricName and getMetricType describe the event, and the customWidget flag chooses between a
 * user-widget event and a data-master-form event.
 */
package com.synezo.evc.operations.gui.group;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;

public class MetricGroupPlacementOperation extends GroupPlacementOperation
		implements IMetrizable {

	/**
	 * False until setCustomWidget(true) is called; while false, the metric params map stays empty.
	 */
	private boolean customWidget;

	public MetricGroupPlacementOperation(ComponentContainer owner,
			ActionComponent parameters) {
		super(owner, parameters);
	}

	@Override
	public TaskStatus doExecute() {
		TaskStatus superExecute = super.doExecute();
		widget.getStyle();
		return superExecute;
	}

	@Override
	public TaskStatus doUndo() {
		TaskStatus doUndo = super.doUndo();
		// beginModification follows the parent undo, and endModification follows the parent redo.
		beginModification();
		return doUndo;
	}

	@Override
	public TaskStatus doRedo() {
		TaskStatus doRedo = super.doRedo();
		endModification();
		return doRedo;
	}

	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// With the flag set, the map holds five keys: the widget's model type and four values read
		// from the settings.
		if (customWidget) {
			params.put("model", widget.getModelComponentType());
			params.put("customWidget",
					getSettings().getValue(
							ParameterKeyType.IS_CUSTOM_WIDGET.name()));
			params.put("widgetName",
					getSettings().getValue(ParameterKeyType.NAME.name()));
			params.put("library",
					getSettings().getValue(
							ParameterKeyType.WIDGET_LIBRARY.name()));
			params.put("group",
					getSettings().getValue(ParameterKeyType.W_GROUP.name()));
		}
		return params;
	}

	@Override
	public MetricActionNames getMetricName() {
		if (customWidget)
			return MetricActionNames.NEW_USER_WIDGET;
		// Any placement not flagged as a custom widget is reported under this name.
		return MetricActionNames.NEW_DATA_MASTER_FORM;
	}

	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.JP_OP;
	}

	public void setCustomWidget(boolean b) {
		customWidget = b;
	}

}
