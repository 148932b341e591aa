/*
 * Registers a new account. A dialog collects the user's data, and runOperation sends it to the
 * sign-up service. On success runOperation stores the user name and the encrypted password in the
 * plugin preferences, and run then signs in with a new connect action. A failure message from the
 * service or from encryption is kept in errorMessage, and run shows it when the result code is -1.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.presentation.SignUpDialog;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernote.model.PrintablePage;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.synezo.util.BlowFish;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;

public class SignUpAction
	extends com.synezo.usernote.shared.UsernoteConnectAction
	implements MetricsSource
{
	public static String actionId4= "com.synezo.evc.igu.actions.UsernoteSignUp";
	/**
	 * These preference keys match SignInAction's, so the saved credentials are the ones it later
	 * reads.
	 */
	public static final String PASSWORD_PREF_KEY = "usernoteAccountPassword";
	public static final String USERNAME_PREF_KEY = "usernoteAccountUsername";
	private PrintablePage signUpData;
	/**
	 * Starts empty; runOperation sets it only on failure.
	 */
	private String errorMessage= "";
	
	public SignUpAction(ScenarioProjectModel project)
	{
		ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

		setText("Sign up");

		setId(actionId4);
		currentProject= project;
	}

	@Override
	public void run()
	{
		SignUpDialog dialog= new SignUpDialog(this.getShell());
		// A canceled dialog sets result code 2 and does nothing else.
		switch(dialog.openDialog())
		{
			case IDialogConstants.CANCEL_ID:
			{
				this.resultCode= 2;
				break;
				
			}
			case IDialogConstants.OK_ID:
			{
				this.signUpData= dialog.getUser();
				super.run();
				// Only -1 and 0 are handled; any other code left after super.run() shows no
				// message.
				switch(resultCode)
				{
					case -1:
					{
						MessageDialog2.showError(this.getShell(), "Error", this.errorMessage);
						break;
					}
					case 0:
					{
						// The sign-in runs first, so the success message appears only after that
						// action's run returns.
						ConnectToUsernoteAction newSignIn= new ConnectToUsernoteAction(currentProject);
						newSignIn.run();
						MessageDialog2.showInformation(this.getShell(), "Success", "The sign up has been completed successfully.");
						break;
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected int runOperation(IProgressMonitor monitor)
	{
		// Pair.first holds an ErrorInfo when the service rejects the request; a null first means
		// success.
		Pair response= UsernoteService.initJaxb().signUp(signUpData);
		if(response.first!= null)
		{
			this.errorMessage= ((ErrorInfo) response.first).getMessage();
			return -1;
		}
		else
		{
			try
			{
				// The page subtitle is saved as the user name, and the footer, encrypted with
				// BlowFish, as the password; an exception here returns -1 with its message.
				EVCPlugin.getDefault().getPreferenceStore().setValue(USERNAME_PREF_KEY, signUpData.getSubtitle());
				BlowFish blowFish= new BlowFish(BlowFish.getBlowK());
				EVCPlugin.getDefault().getPreferenceStore().setValue(PASSWORD_PREF_KEY, blowFish.encrypt(signUpData.getFooter()));
				return 0;
			}
			catch (Exception e)
			{
				this.errorMessage= e.getMessage();
				return -1;
			}
		}
	}
	
	@Override
	public int getResultCode()
	{
		return this.resultCode;
	}

	@Override
	public String getMetricName() 
	{
		return UserAction.SIGN_UP.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> operationParameters)
	{
		HashMap params=new HashMap();
		params.put("username",UsernoteSession.getInstance().getUsername());
		return params;
	}

	@Override
	public MetricEventType getMetricType() 
	{
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> params)
	{
		MetricsReporter.getInstance().sendOperationMetric(this,params);
	}
}
