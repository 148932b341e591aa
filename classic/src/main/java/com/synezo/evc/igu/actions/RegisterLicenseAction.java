/*
 * Activates a product license. The run method checks that the license folder is writable, asks for
 * a key, deactivates any current license, and passes the key to activate. The activate method runs
 * a RegisterLicenseTask inside a RegisterLicenseDialog and then acts on the state field: it shows
 * the key, offers more copies, or warns. Other classes in the package read the key and set the
 * state through the static licenseNumberOf and setState helpers. A restart state makes run restart
 * the workbench.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.KeyEncoder;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.RegisterKeyDialog;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.widgets.BrowserLauncher;
import dev.error.FacadeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class RegisterLicenseAction extends Action implements MetricsSource {

	private String licenseNumber;

	public static String ID = "com.synezo.evc.igu.actions.bf";

	/**
	 * These are the state codes held in state. The field starts at STATE_ERROR, so an activation
	 * that never changes it is reported as an error.
	 */
	public static final int STATE_RESTART = 1;

	public static final int STATE_ACTIVATED = 2;

	public static final int STATE_TOO_MANY = 3;

	public static final int STATE_ERROR = 4;

	private int state = STATE_ERROR;

	/**
	 * This is the text shown in the too-many and error dialogs. The run method clears it to null,
	 * and this class sets it nowhere else.
	 */
	protected String message;

	/**
	 * Returns the license number.
	 * 
	 * @return the license number
	 */
	public String getLicenseNumber() {
		return licenseNumber;
	}

	/**
	 * Default constructor. Set the ID of this action.
	 */
	public RegisterLicenseAction() {
		setText(Messages2.getMessage("RegisterLicenseAction.0"));
		this.setId(ID);
	}

	/**
	 * Runs this action.
	 */
	@Override
	public void run() {

		message = null;

		// When the folder check fails, it has already shown the error, so run ends without opening
		// the key dialog.
		if (!canWriteToWorkspace()) {
			return;
		}

		final RegisterKeyDialog licenseKeyDialog = new RegisterKeyDialog(Application.getMainShell());
		int returGetNumber = licenseKeyDialog.openDialog();

		// Only return code 0 from the key dialog leads to activation; any other code skips it.
		switch (returGetNumber) {
		case 0:
			// An install that is already licensed is deactivated first; its status is read but
			// changes nothing.
			if (Application.licenseManager.isLicensed()) {
				DeactivateLicenseAction tmp = new DeactivateLicenseAction();
				tmp.run();
				switch (tmp.getStatus()) {
				default:
					break;
				}
			}
			licenseNumber = licenseKeyDialog.getKey();

			activate(licenseNumber);
			break;
		default:
			break;
		}

		// The run method clears message but not state, so this check sees the value left by the
		// latest activate call.
		if (state == STATE_RESTART) {
			MessageDialog2.showInformation(Display.getDefault().getActiveShell(),
					Messages2.getMessage("RegisterLicenseAction.13"),
					Messages2.getMessage("RegisterLicenseAction.14"));
			// The restart is attempted only while a workbench is running; otherwise only the
			// message is shown.
			if (PlatformUI.isWorkbenchRunning()) {
				PlatformUI.getWorkbench().restart();
			}
		}
	}

	/**
	 * Returns the state.
	 * 
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * Returns the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Public activate operation.
	 * 
	 * @param licenseNumber
	 *            the license number
	 */
	public void activate(String licenseNumber) {
		// Stored first so that licenseNumberOf and getMetricParams see this key.
		this.licenseNumber = licenseNumber;

		ShellDialog shellDialog = new RegisterLicenseDialog(this, Application.getMainShell());
		try {
			shellDialog.run(true, true, new RegisterLicenseTask(this));
			// Metrics are sent after every task run that returns normally, before the state is
			// examined; getMetricParams supplies the hashed key.
			saveMetrics(null);
			// STATE_RESTART and any other value fall to the default case here and are handled back
			// in run.
			switch (state) {
			case STATE_ACTIVATED:
				OpenDialogAction licenseKey = new OpenDialogAction(this.licenseNumber, Application.getMainShell());
				licenseKey.run();
				break;

			case STATE_TOO_MANY:
				MessageDialog2 moreLicense = new MessageDialog2(Application.getMainShell(), "Too many registrations",
						DialogType.WARNING, message, new String[] { "Get more copies", "Cancel" }, 0, 0);
				// Button 0 opens the purchase page in the browser; Cancel and any other result do
				// nothing.
				int tmp = moreLicense.openDialog();
				switch (tmp) {
				case 0:
					BrowserLauncher.openWithBrowser(
							"https://shop.example/buy?utm_source=prototyper&utm_medium=trialbuy&utm_campaign=trial");
					break;
				default:
					break;
				}
				break;

			case STATE_ERROR:
				MessageDialog2.showWarning(Application.getMainShell(),
						Messages2.getMessage("RegisterLicenseAction.10"),
						message);
				break;
			default:
				break;
			}
		} catch (InvocationTargetException e) {
			// Only a FacadeException whose cause text contains "SerialNumberException" is handled.
			// For it, a warning is shown and run starts over, repeating the folder check and the
			// key prompt. Any other cause is ignored, and state stays as it was.
			if (e.getCause() instanceof FacadeException
					&& ((FacadeException) e.getCause()).getCause().toString().contains("SerialNumberException")) {
				MessageDialog2.showWarning(Display.getDefault().getActiveShell(),
						Messages2.getMessage("RegisterLicenseAction.11"),
						Messages2.getMessage("RegisterLicenseAction.12"));
				this.run();
			}
		} catch (Exception e) {
			// Other failures only set the error state, with no dialog shown here.
			state = STATE_ERROR;
		}
	}

	/*
	 * Check if write site file is possible.
	 * 
	 * @return true, if successful
	 */
	private boolean canWriteToWorkspace() {
		try {
			// Probes write access by creating and deleting a file named "test" in the license
			// folder. If that file already exists, createNewFile returns false without an
			// exception and the check still passes.
			final File testFile = new File(Application.licenseManager.getLicenseHost().getLicenseReader().getLicenseFolder() + File.separator + "test");
			// We may have permissions problems
			testFile.createNewFile();
			testFile.delete();
			return true;
		} catch (SecurityException e) {
			MessageDialog2.showError(Display.getDefault().getActiveShell(),
					Messages2.getMessage("RegisterLicenseAction.15"),
					Messages2.getMessage("RegisterLicenseAction.16"));
			return false;
		} catch (IOException e) {
			MessageDialog2.showError(Display.getDefault().getActiveShell(),
					Messages2.getMessage("RegisterLicenseAction.15"),
					Messages2.getMessage("RegisterLicenseAction.16"));
			return false;
		}

	}

	/**
	 * Posts urlParameter as a form body and returns the whole response body as bytes.
	 */
	private byte[] postRequest(String urlStr, String urlParameter, String username, String password)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		connection.setRequestMethod("POST");

		connection.setDoOutput(true);
		connection.setDoInput(true);

		// Add headers
		if (username != null && !username.equals("")) {
			String authStr = username + ":" + password;
			String encoded = KeyEncoder.base64Encode(authStr.getBytes());
			connection.setRequestProperty("Authorization", "Basic " + encoded);
		}

		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		connection.setRequestProperty("Content-Length", Integer.toString(urlParameter.getBytes().length));

		// Send the request
		OutputStream op = connection.getOutputStream();
		op.write(urlParameter.getBytes("UTF-8"));
		op.flush();
		op.close();

		// Get response
		InputStream content = connection.getInputStream();
		ByteArrayOutputStream outContent = new ByteArrayOutputStream();
		// Reads in 16 KiB chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[16 * 1024];
		int len;
		while ((len = content.read(buffer, 0, buffer.length)) != -1) {
			outContent.write(buffer, 0, len);
		}

		outContent.flush();
		content.close();

		return outContent.toByteArray();

	}

	@Override
	public String getMetricName() {
		return UserAction.ACTIVATE_LICENSE.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> parameters) {
		// The parameter list is ignored; the map's only entry is the hashed license number.
		HashMap map = new HashMap();
		map.put("newLicense", MetricsReporter.getInstance().hashLicense(licenseNumber));
		return map;
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> parameters) {
		MetricsReporter.getInstance().sendOperationMetric(this, parameters);

	}

	static String licenseNumberOf(RegisterLicenseAction action) {
		return action.licenseNumber;
	}

	static void setState(RegisterLicenseAction action, int state) {
		action.state = state;
	}

}
