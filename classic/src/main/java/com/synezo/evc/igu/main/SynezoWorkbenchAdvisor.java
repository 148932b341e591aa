/*
 * Controls the workbench lifecycle. It supplies the window advisor, the initial perspective and
 * the main preference page, and it handles startup, event-loop errors and shutdown. initialize
 * turns on save and restore, sets up actions and the locale, and checks the license key; a freshly
 * installed key or a canceled installation closes the workbench. An unhandled event-loop exception
 * sets exceptionOccurred, is logged, and leads either to a normal close after an error report or
 * to an emergency close. That flag is later passed to CloseProjectAction in preShutdown, and
 * closing metrics are sent only while the license state is NO_LICENSE.
 */
package com.synezo.evc.igu.main;

import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;

import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;

/**
 * This class controls all aspects of the application's execution and is
 * responsible creating the ApplicationWorkbenchWindowAdvisor.
 *
 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor
 */
public class SynezoWorkbenchAdvisor extends WorkbenchAdvisor
{
	private static final String PERSPECTIVE_ID = "com.synezo.evc.igu.main.perspective";
	/**
	 * Set only by eventLoopException; read by preShutdown and hasExceptionOccurred.
	 */
	private boolean exceptionOccurred=false;
	private IEditorPart activeEditor;

	/**
	 * Replaced by the result of the key check in initialize; postShutdown uses it to decide
	 * whether to send metrics.
	 */
	private LicenseStatus licenseState = LicenseStatus.NO_LICENSE;
	/**
	 * Saved in initialize so that postStartup can reach the configurer.
	 */
	private IWorkbenchConfigurer workbenchConfigurer;

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer)
	{
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}


	@Override
	public void initialize(IWorkbenchConfigurer configurer)
	{
		super.initialize(configurer);
		workbenchConfigurer = configurer ;

		configurer.setSaveAndRestore(true);

		// On macOS, closing the last window does not exit during initialization; preStartup and
		// postStartup set this back to true.
		if (GefUtilities.macPlatform)
		{
			configurer.setExitOnLastWindowClose (false);
		}

		new ApplicationActionContributionManager();

		ApplicationWorkbenchWindowAdvisor.initLocale();

		//we need to check the license key state
		licenseState = Application.checkLicenseKey(Application.getLicenseKey());
		// the workbench is closed after a key was installed or its installation was canceled
		switch (licenseState)
		{
			// No action; startup continues normally.
			case NO_LICENSE:
				break;
			case LICENSE_INSTALLED :
				MessageDialog2.showInformation(Application.getMainShell (), "Sampleware key registered successfully",
						"The Sampleware key has been registered successfully. The application needs to close to finish the changes."   );
				// Closing is attempted only while the workbench is running; otherwise only the
				// message is shown.
				if ( PlatformUI.isWorkbenchRunning() )
				{
					PlatformUI.getWorkbench().close();
				}
				break;
			case LICENSE_INSTALL_CANCELED:
				if ( PlatformUI.isWorkbenchRunning() )
				{
					PlatformUI.getWorkbench().close();
				}
				break;
		}
	}

	@Override
	public void preStartup()
	{
		if (GefUtilities.macPlatform)
		{
			getWorkbenchConfigurer().setExitOnLastWindowClose (true);
		}

		super.preStartup();
	}

	@Override
	public String getMainPreferencePageId()
	{
		return "com.synezo.evc.igu.main.GeneralPreferencePage";
	}

	@Override
	public String getInitialWindowPerspectiveId()
	{
		return PERSPECTIVE_ID;
	}
	public IEditorPart getActiveEditor()
	{
		return activeEditor;
	}
	@Override
	public void eventLoopException(Throwable exception)
	{
		Throwable realException = exception;
		// A null exception is ignored, and the flag stays unset.
		if (realException == null)
		{
			return;
		}
		try
		{
			exceptionOccurred=true;
			// The bundle is loaded but not used. If it is missing, the exception goes to the catch
			// below and the rest of the handling is skipped.
			ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
				String message = realException.getMessage();
				// Some throwables have no message, so toString supplies at least the class name
				// for the log status.
				if (message == null)
				{
					message = realException.toString();
				}
				WorkbenchPlugin.log("Unhandled event loop exception",
						new Status(IStatus.ERROR, PlatformUI.PLUGIN_ID, 0, message, realException));
				if (WorkbenchPlugin.DEBUG)
				{
					realException.printStackTrace();
				}
				GefUtilities.prototyperLogger.error(this, realException);
					IWorkbenchWindow activeWorkbenchWindow = PlatformUI
					.getWorkbench().getActiveWorkbenchWindow();

				// With no active window there is no shell to close normally, so the workbench is
				// shut down through emergencyClose.
				if (activeWorkbenchWindow == null)
				{
					getWorkbenchConfigurer().emergencyClose();
				}
				else
				{
					//  we need a shell to auto close
					if (activeWorkbenchWindow.getShell() != null)
					{
						ErrorReporter.reportFatalError(realException);
						PlatformUI.getWorkbench ().close ();
						// Returning here skips the preShutdown call below; the normal close runs
						// preShutdown through the workbench.
						return;
					}
					else
					{
						getWorkbenchConfigurer().emergencyClose();
					}
				}
				// Reached only after an emergency close. CloseProjectAction then runs with
				// exceptionOccurred already true, if a window and the command stack exist.
				preShutdown();
		}
		catch (Throwable t)
		{
			// If handling itself fails, both the original and the new throwable are printed to
			// standard error.
			System.err.println("Error while logging event loop exception:");
			realException.printStackTrace();
			System.err.println("Logging exception:");
			t.printStackTrace();
		}
	}
	@Override
	public void postStartup()
	{
	    super.postStartup();
	    if (GefUtilities.macPlatform)
	    {
	    	workbenchConfigurer.setExitOnLastWindowClose (true);
	    }
	}
	@Override
	public boolean preShutdown()
	{

		// The project is closed only when a window is active and a command stack exists; otherwise
		// the default behavior decides.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null && Application.commandStack != null)
		{
			CloseProjectAction closeProjectAction = new CloseProjectAction( PlatformUI.getWorkbench().getActiveWorkbenchWindow(), false, exceptionOccurred,false);
			closeProjectAction.run ();
			boolean projectClosed = closeProjectAction.isProjectClosed();
			// Shutdown goes on only if the superclass agrees and the project was closed. If the
			// superclass refuses, the method falls through to return false.
			if  (super.preShutdown() == true)
			{
				if (!projectClosed)
				{
					return false;
				}
				return true;
			}
		}
		else
		{
			return super.preShutdown();
		}

		return false;

	}

	/**
	 * Collects the dirty parts of all pages in all windows that need saving on close. Editors are
	 * deduplicated by editor input, and parts that are not editors are always added. For example,
	 * two dirty editors on the same input plus one dirty view give a list of two: the first editor
	 * and the view.
	 */
	public ArrayList getDirtyParts4()
	{
		ArrayList list = new ArrayList();
		ArrayList parts = new ArrayList();
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench()
				.getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++)
		{
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				// Casts to the internal WorkbenchPage type to use getDirtyParts, so every page is
				// assumed to be that class.
				WorkbenchPage page = (WorkbenchPage) pages[j];

				ISaveablePart[] dirtyParts = page.getDirtyParts();
				for (int k = 0; k < dirtyParts.length; k++)
				{
					ISaveablePart part = dirtyParts[k];
					// don't include parts which are never saved
					if (part.isSaveOnCloseNeeded())
					{
						if(part instanceof IEditorPart){
							IEditorPart editorPart = (IEditorPart)part;
							
							// contains compares with equals over the list, so editor inputs that
							// are equal count as the same input.
							if(!parts.contains(editorPart.getEditorInput())){
								list.add(editorPart);
								parts.add(editorPart.getEditorInput());
							}
						}else{
							list.add(part);
						}
					}
				}
			}
		}
		return list;
	}

	@Override
	public void eventLoopIdle(final Display display)
	{
		if (GefUtilities.macPlatform)
		{
			// On macOS, each idle pass opens a project that was requested while the application
			// was busy.
			Application.macOpenHandler.openPendingProject();
		}
		super.eventLoopIdle (display);
		//Called when the SWT <code>Display</code> is about to block

	}

	public boolean hasExceptionOccurred()
	{
		return exceptionOccurred;
	}

	@Override
	public void postShutdown()
	{
		// Metrics are sent only when the state is NO_LICENSE, so runs that closed after a key was
		// installed or after an installation was canceled send none.
		if(licenseState==LicenseStatus.NO_LICENSE)
		{
			MetricsReporter.getInstance().sendEvent(MetricEventType.CLOSED);
			MetricsReporter.getInstance().sendPendingMetrics();
		}

		super.postShutdown();
	}

}
