/*
 * Signs in, then opens the Usernote project list in the browser and reports a metric. Passing a
 * null model and clearing fetchAccountsFirst keeps the inherited sign from also fetching accounts.
 */
package com.synezo.usernote;

import com.synezo.metrics.UserAction;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;

public class ManageProjectsAction extends AbstractUsernoteOperation {

	public static String MANAGE_PROJECTS_ID = "com.synezo.evc.igu.actions.UsernoteManageProjects"; //$NON-NLS-1$
	
	public ManageProjectsAction() {
		super(null);
		setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("usernoteManageProjects"));
		setId(MANAGE_PROJECTS_ID);
		fetchAccountsFirst = false;		
	}	
	
	@Override
	protected int sign(IProgressMonitor monitor) {
		super.sign(monitor);
		
		// failed is true only when the sign-in result code was positive; any other result ends
		// here with -1 and no browser.
		if (!failed) {
			return -1;
		} else {
			BrowserLauncher.openWithBrowser(UsernoteClient.getInstance().getListProjectsURL());
			saveMetrics(null);
			return 0;
		}
	}
	
	@Override
	public String getMetricName(){
		return UserAction.MANAGE_PROTOTYPES.name();
	}
}
