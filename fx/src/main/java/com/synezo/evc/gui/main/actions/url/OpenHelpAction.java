/*
 * Opens a fixed support web page through OpenUrlAction and reports the action under the OPEN_HELP
 * metric.
 */
package com.synezo.evc.gui.main.actions.url;

import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.util.metrics.MetricActionNames;

/**
 * Open support page action.
 *
 */
public class OpenHelpAction extends OpenUrlAction {

	public OpenHelpAction() {
		super("https://www.help-portal.example/support/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=support");
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.OPEN_HELP;
	}

}
