/*
 * Edits the signed-in user's profile. A dialog collects the new first name, surname and picture
 * into an updated Page, and runOperation sends the old and new profiles to the server. After a
 * non-negative result code, run saves the user info and fires a connection-state event so
 * listeners can refresh. The picture travels as a Base64 string in the page summary.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.presentation.EditProfileDialog;
import com.synezo.evc.operations.actions.UsernoteModifyProfileOperation;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.usernote.model.Page;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class ModifyProfileAction
	extends com.synezo.usernote.shared.UsernoteConnectAction
	implements MetricsSource
{
	public static String actionId3= "com.synezo.evc.igu.actions.UsernoteModifyProfile";
	
	/**
	 * profile is the page being edited. updatedProfile is built by showEditDialog and stays null
	 * until the dialog is confirmed, which makes runOperation return -1.
	 */
	private Page profile, updatedProfile;
	
	public ModifyProfileAction(Page profile)
	{
		ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

		setText(messages.getString("publishOnDemand"));

		setId(actionId3);
		// The command definition id is the action id with the suffix .command.
		setActionDefinitionId(actionId3+".command");		
		this.profile= profile;
	}

	@Override
	public void run()
	{
		int result= this.showEditDialog();
		
		if(result== 0)
		{			
			super.run();
			if(this.getResultCode()>= 0)
			{
				this.saveUserInfo();
				// Null old and new values still fire, since PropertyChangeSupport skips an event
				// only when both values are non-null and equal.
				UsernoteSession.getInstance().firePropertyChange(UsernoteSession.CONNECTION_STATE_EVENT,null,null);
			}
		}
	}
	
	/**
	 * Returns the value of openDialog, which run compares with 0; the updated page is built only
	 * when getReturnCode is 0.
	 */
	private int showEditDialog()
	{
		EditProfileDialog modifyProfileDialog= new EditProfileDialog(Application.getMainShell(),profile);
		int result= modifyProfileDialog.openDialog();
		if(modifyProfileDialog.getReturnCode()== 0)
		{
			String picName= modifyProfileDialog.getImagePath();
			String picture= profile.getSummary(); // By default, we do not modify the picture
			
			// A chosen file that exists is read and Base64-encoded. A read error keeps the old
			// picture, and so does a path to a missing file. An empty or null path clears the
			// picture to an empty string.
			if((picName!= null)&&(!picName.equals("")))
			{
				File image= new File(picName);
				if(image.exists())
				{
					try
					{
						FileInputStream fis= new FileInputStream(image);
						try
						{
							byte[] photoData= IOUtils.toByteArray(fis);
							picture= new String(BASE64EncoderStream.encode(photoData));
						}
						finally
						{
							fis.close();
						}
					}
					catch (Exception e)
					{	
					}										
				}
			}
			else
			{
				picture= "";
			}
			updatedProfile= new Page(profile.getId(),
								     profile.getSubtitle(),
								     profile.getLabel(),
								     modifyProfileDialog.getFirstName(),
								     modifyProfileDialog.getSurname(),
								     null); 
			updatedProfile.setSummary(picture);
			// Dirty marks that a picture is being sent; an empty picture, as after clearing,
			// leaves it false.
			if((picture!= null)&&(!picture.equals("")))
			{
				updatedProfile.setDirty(true);
			}
			else
			{
				updatedProfile.setDirty(false);
			}
		}
		return result;
	}
	
	/**
	 * A negative note id fails with -1. A positive one refreshes the profile view and sends the
	 * EDIT_PROFILE metric. A note id of 0 returns success without doing either. Exceptions are
	 * reported through onConnectError(-1).
	 */
	private int modifyProfile(IProgressMonitor monitor,Page oldProfile,Page newProfile)
	{
		try
		{
			UsernoteModifyProfileOperation operation = new UsernoteModifyProfileOperation(oldProfile,newProfile);

			monitor.setTaskName(operation.getDescription());
			this.executeOperation(operation);
			if(operation.getNoteId()< 0)
				return -1;
			
			if(operation.getNoteId()> 0)
			{
				refreshProfileView();	
				this.saveMetrics(null);
			}
			return 0;
		}
		catch (Exception e)
		{
			this.onConnectError(-1);
			return -1;
		}
		
	}
	
	protected void refreshProfileView() 
	{
		// syncExec makes the calling thread wait until EditProfileSuccessTask has run on the UI
		// thread.
		Display.getDefault().syncExec(new EditProfileSuccessTask(this));
	}
	
	/**
	 * Needs a connection, a non-negative resultCode and a confirmed dialog; if any of these is
	 * missing it returns -1.
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) 
	{
		super.runOperation(monitor);
		if(!isConnected())
			return -1;
		
		if(resultCode>= 0)
		{
			if(updatedProfile!= null)
			{
				return modifyProfile(monitor,profile,updatedProfile);
			}	
		}
		return -1;
	}

	@Override
	public String getMetricName() 
	{
		return UserAction.EDIT_PROFILE.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> operationParameters)
	{
		// Reports the session's current user name with the metric.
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
