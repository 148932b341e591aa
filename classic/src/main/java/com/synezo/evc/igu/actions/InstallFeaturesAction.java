/*
 * Runs the download and install dialog over a list of feature operations, then acts on its result.
 * On success it reports an install-update metric and restarts the workbench. On any other result
 * it clears the system proxy properties, and on error it also warns the user. As a MetricsSource
 * it reports the update's target version.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.updates.InstallUpdatesDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.ProxySettings;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.operations.IInstallFeatureOperation;

public class InstallFeaturesAction extends Action implements MetricsSource
{

	private List<IInstallFeatureOperation> operations;
	
	public InstallFeaturesAction(List<IInstallFeatureOperation> operations, PluginVersionIdentifier identifier) 
	{
		this.operations = operations;		
	}

	@Override
	public void run() 
	{		
		InstallUpdatesDialog downloadsDialog = new InstallUpdatesDialog(Application.getMainShell(), operations);
		
		try 
		{
			downloadsDialog.run(true, false, null);
		}
		catch (Exception e) 
		{
			// A failure to run the dialog shows the warning and returns without reaching the
			// result switch.
			MessageDialog2.showWarning(Application.getMainShell(), Messages2.getMessage("SearchUpdates.8"), Messages2.getMessage("SearchUpdates.9"));
			return;
		}
		
	
		switch (downloadsDialog.getInstallResult()) 
		{
			case OK:
			{
				// Metrics are sent before the restart, with no operation parameters.
				saveMetrics(null);
				
				PlatformUI.getWorkbench().restart();
				break;
			}
			case CANCEL:
			{
				ProxySettings.clearSystemProxyProperties();
				break;
			}
			case ERROR:
			{
				ProxySettings.clearSystemProxyProperties();
				MessageDialog2.showWarning(Application.getMainShell(), Messages2.getMessage("SearchUpdates.8"), Messages2.getMessage("SearchUpdates.9"));
				break;
			}
			default:
			{
				ProxySettings.clearSystemProxyProperties();
				break;
			}
		}		
	}

	@Override
	public String getMetricName() 
	{
		return UserAction.INSTALL_UPDATE.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> params) 
	{
		HashMap params2 = new HashMap();
		
		// Expects at least one operation and reports the version of the last operation's feature,
		// so with three operations the third one's version becomes to_version.
		params2.put("to_version", operations.get(operations.size() - 1).getFeature().getVersionedIdentifier().getVersion().toString());
		
		return params2;
	}

	@Override
	public MetricEventType getMetricType() 
	{
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> params) 
	{
		MetricsReporter.getInstance().sendOperationMetric(this, params);
	}	
}
