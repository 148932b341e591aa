/*
 * Runs a user plugin that setPlugin supplies, and reports OK once the plugin's run returns.
 */
package com.synezo.evc.gui.main.actions.userplugins;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.prototyper.api.plugins.IPlugin;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Run a user plugin.
 * 
 */
public class RunPluginAction extends ParameterizedAction {
	/**
	 * Must be set through setPlugin before run, which calls it without a null check.
	 */
	protected IPlugin plugin;

	@Override
	public ActionStatus run() {
		plugin.run();
		return ActionStatus.OK;
	}

	public void setPlugin(IPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public MetricActionNames getMetricName() {
		// This action reports no metric name.
		return null;
	}
}
