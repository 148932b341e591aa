/*
 * Converts between one map of selected prototype parts and two separate list parameters. getParams
 * packs the SCREEN_LIST and SCENARIO_LIST values into a map keyed by PrototypePart and stores it
 * under SELECTED. run unpacks that map back into the two list parameters. createOperation adds a
 * validation error when the map under SELECTED holds no screens, so at least one screen must be
 * selected.
 */
package com.synezo.evc.gui.main.actions.visualization;

import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the selected prototype parts into the screen and scenario lists and
 * requires at least one selected screen.
 * 
 */
public class SelectPrototypePartAction extends ParameterizedAction {

	@Override
	public ActionStatus run() {
		// SELECTED must hold a HashMap, as getParams puts there; another Map type would fail the
		// cast.
		@SuppressWarnings("unchecked")
		Map<PrototypePart, List<ModelElement>> map = (HashMap<PrototypePart, List<ModelElement>>) params
		.get(ParameterKeyType.SELECTED.name());
		// A part missing from the map stores null for its list.
		params.put(
				ParameterKeyType.SCREEN_LIST.name(),
				map.get(PrototypePart.SCREENS));
		params.put(
				ParameterKeyType.SCENARIO_LIST.name(),
				map.get(PrototypePart.SCENARIOS));
		return ActionStatus.OK;
	}

	@SuppressWarnings("unchecked")
	@Override
	public OperationParameters getParams() {
		// A new map is built on each call, so SELECTED always reflects the current list
		// parameters.
		Map<PrototypePart, List<ModelElement>> map = new HashMap<PrototypePart, List<ModelElement>>();
		map.put(
				PrototypePart.SCREENS,
				(List<ModelElement>) params.get(
						List.class,
						ParameterKeyType.SCREEN_LIST.name()));
		map.put(
				PrototypePart.SCENARIOS,
				(List<ModelElement>) params.get(
						List.class,
						ParameterKeyType.SCENARIO_LIST.name()));
		params.put(ParameterKeyType.SELECTED.name(), map);
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ValidationResult createOperation(OperationParameters opParams) {
		// The superclass result is extended, so any errors it already holds are kept.
		ValidationResult result = super.createOperation(opParams);

		Map<PrototypePart, List<ModelElement>> map = (HashMap<PrototypePart, List<ModelElement>>) opParams
		.get(ParameterKeyType.SELECTED.name());
		List<ModelElement> screens = map.get(PrototypePart.SCREENS);
		// A null list and an empty list both count as no screen; the error is keyed on SCREEN with
		// ANY_SCREEN_SELECTED.
		if (screens == null || screens.isEmpty()) {
			result.addError(
					ParameterKeyType.SCREEN.name(),
					ErrorKeyType.ANY_SCREEN_SELECTED.name());
		}
		return result;

	}

	@Override
	public MetricActionNames getMetricName() {
		// This action reports no metric name.
		return null;
	}

}
