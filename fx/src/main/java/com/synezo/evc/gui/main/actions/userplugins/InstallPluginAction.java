/*
 * Lets the user pick a plugin jar and installs it. run shows an open-file dialog limited to jar
 * files and returns CANCEL when no file comes back. Otherwise it asks the plugin manager whether
 * the file can be loaded; if so, it installs the plugin, adds a menu item for it and returns OK,
 * else ERROR. filterStatus turns an ERROR result into an error dialog before handing the status to
 * the superclass.
 */
package com.synezo.evc.gui.main.actions.userplugins;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.PluginManager;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.prototyper.api.plugins.IPlugin;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;

/**
 * This action opens a file chooser to select an external plugin jar
 * and installs the selected plugin.
 * 
 */
public class InstallPluginAction extends ParameterizedAction {

	@Override
	public ActionStatus run() {
		PluginManager pluginManager = Application.instance.getPluginManager();
		// The dialog opens over the primary stage, with the jar directory and jar filter options.
		File selected = FileChooserUtils.getInstance().showDialog(
				FileChooserUtils.FileChooserType.SHOW_OPEN,
				Application.instance.getPrimaryStage(),
				Messages.getMessage("InstallPluginAction.fileChooser"),
				null,
				FileChooserUtils.FileDirectory.FILE_DIRECTORY_JAR,
				FileChooserUtils.FileFilter.FILE_FILTER_JAR);

		if (selected == null) {
			return ActionStatus.CANCEL;
		}
		// A file that fails canLoad is not installed; the ERROR result is later reported by
		// filterStatus.
		if (pluginManager.canLoad(selected)) {
			IPlugin plugin = pluginManager.installPlugin(selected);
			// The jar's file name, for example tools.jar, becomes the label of the plugin's menu
			// item.
			Application.instance.getWorkbench().addPluginMenuItem(selected.getName(), plugin);
			return ActionStatus.OK;
		} else {
			return ActionStatus.ERROR;
		}
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		if (status.isError()) {
			IconMessageDialog.showError(
					Messages.getMessage("InstallPluginAction.errorTitle"),
					Messages.getMessage("InstallPluginAction.errorMessage"));	
		}
		return super.filterStatus(status);
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.INSTALL_PLUGIN;
	}
}
