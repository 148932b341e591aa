/*
 * Lets the user pick a .jar file and copies it into the plugins folder under the application root.
 * It then sends an operation metric and asks whether to restart the workbench. As a MetricsSource,
 * it supplies its metric name, type and params to MetricsReporter through saveMetrics.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class InstallPluginAction extends Action implements MetricsSource {

	public static String ID = "com.synezo.evc.igu.actions.je";

	public InstallPluginAction() {
		super();
		setText(Messages2.getMessage("mainmenu.plugins.installplugin"));
		setId(ID);
	}

	@Override
	public void run() {
		try {
			String rootPath = EVCPlugin.getRootPath() + File.separator
					+ "plugins";
			PFileDialog fd = new PFileDialog(Application
					.getMainShell());
			fd.setFilterExtensions(new String[] { "*.jar" });
			// Returns null when the dialog is cancelled, and then nothing further happens.
			String path = fd.open();
			if (path != null) {
				FileUtils.copyFileTo(new File(path), new File(rootPath));
				// Sent only after the copy returned without an IOException, and with null
				// parameters.
				saveMetrics(null);
				// The question dialog is shown first; the restart happens only if the user answers
				// yes and the workbench is running.
				if (MessageDialog2
						.showQuestion(
								Application
										.getMainShell(),
								"Plug-in installed successfully",
								Messages2
										.getMessage("mainmenu.plugins.installplugin.installed"))
						&& PlatformUI.isWorkbenchRunning()) {
					PlatformUI.getWorkbench().restart();
				}
			}
		} catch (IOException e) {
			// A failed copy sends no metric and shows the exception message in an error dialog.
			e.printStackTrace();
			MessageDialog2.showError(Application.getMainShell(),
					"Plug-in installation failed", e.getMessage());
		}
	}

	@Override
	public String getMetricName() {
		return UserAction.INSTALL_PLUGIN.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> parameter) {
		// No extra parameters are reported for this action.
		return null;
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> parameter) {
		MetricsReporter.getInstance().sendOperationMetric(this, parameter);
	}

}
