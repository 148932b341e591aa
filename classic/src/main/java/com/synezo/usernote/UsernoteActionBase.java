/*
 * Gives Usernote-linked actions shared steps: signing in, fetching the user's notebooks, exporting
 * a project to a file, and reporting outcomes in dialogs. run signs the user in and records in
 * success whether that worked. listProjects and exportPrototypeFile write the shared status field,
 * which getStatus exposes to callers. A status of zero or below is treated as an error code, which
 * the dialog methods turn into localized text through UsernoteErrorCode. Every dialog uses the
 * active editor shell as its parent.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernote.model.Note;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.BrowserLauncher;
import com.synezo.evc.Messages2;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import java.io.File;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 
 * Actions that have Usernote integration should extend this class to have
 * common methods.
 * 
 */
public abstract class UsernoteActionBase extends Action {

	/** Status. */
	protected int status = 0;

	/** Success status */
	protected boolean success;

	/** {@inheritDoc} */
	public void run() {
		final UsernoteSignInAction authenticate = new UsernoteSignInAction();
		authenticate.run();
		// A sign-in result above zero counts as success; zero or any negative error code leaves
		// success false.
		success = authenticate.getResult() > 0;
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Lists the projects attached to the current user.
	 * 
	 * @return projects list.
	 */
	protected List<Notebook> listProjects() {
		// Starts empty, so an error status returns an empty list rather than null, and an
		// exception returns only the projects parsed before it.
		List<Notebook> projects = new ArrayList<Notebook>();
		final UsernoteResult usernoteResult = UsernoteClient.getInstance()
				.getProjectList();
		try {
			// Kept in the shared field so getStatus reports it afterwards; a value above zero
			// means the response holds the project XML.
			status = usernoteResult.getStatus();
			if (status > 0) {
	
				final SAXBuilder sb = new SAXBuilder();
				// Any external entity or DTD the response refers to is read as empty input instead
				// of being fetched.
				sb.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				// The response is cast to String; any other type throws ClassCastException, which
				// the catch below handles.
				final Document doc = sb.build(new StringReader((String)usernoteResult.getResponse()));
				final Element rootEl = doc.getRootElement();
				// Expected shape: a root holding project elements with id and name attributes,
				// each holding prototype elements with the same attributes. For example, a project
				// with id="3" name="A" containing a prototype with id="7" name="B" gives Notebook
				// 3 "A" with one Note 7 "B".
				for(final Object obj : rootEl.getChildren("project")) {
					final Element el = (Element) obj;
					// A missing id or name attribute throws NullPointerException, and a
					// non-numeric id throws NumberFormatException; both go to the catch.
					final Notebook proj = new Notebook(Long.parseLong(el.getAttribute("id").getValue()), el.getAttribute("name").getValue());
					for(final Object obj2 : el.getChildren("prototype")) {
						final Element prEl = (Element) obj2;
						// Each Note is built with the enclosing notebook as its third argument and
						// is then added to that notebook.
						proj.addChild(new Note(Long.parseLong(prEl.getAttribute("id").getValue()), prEl.getAttribute("name").getValue(),
								proj));
					}
					projects.add(proj);
				}
			} else {
				// Internal server error (-500) and connection failure (-1) go to
				// showErrorDialogForCode. Every other status uses the link dialog, so -4 shows the
				// prototype-too-big text in UsernoteLinkErrorDialog.
				if(status == UsernoteErrorCode.ERROR_INTERNAL_SERVER_ERROR.getErrorCode() ||
						status == UsernoteErrorCode.ERROR_CONNECTION.getErrorCode()) {
					showErrorDialogForCode(status);
				} else {
					showErrorDialog(status);
				}
			}
		} catch (final Exception e) {
			// Any parse, cast or attribute failure is reported as an internal server error, and
			// projects already added stay in the returned list.
			showErrorDialogForCode(UsernoteErrorCode.ERROR_INTERNAL_SERVER_ERROR.getErrorCode());
		}
		return projects;
	}

	/**
	 * Show an error dialog for Usernote Class.
	 * 
	 * @param errorCode
	 *            The code of the error.
	 */
	protected void showErrorDialog(final int errorCode) {
		// The message is this description line, a newline, then the code's own text; unknown codes
		// fall back to the ERROR_USERNOTE text.
		final String initErrorMessage = Messages2.getMessage("UsernoteExpireErrorDialog.errorDescription");
		final String errorCodeMessage = Messages2.getMessage(UsernoteErrorCode.getErrorTypeByCode(errorCode).getErrorString());
		final String errorMessage = initErrorMessage.concat("\n").
			concat(errorCodeMessage);
		final String[] labels = new String[] {
				Messages2.getMessage("UsernoteErrorDialog.cancel"), };
		// Unlike showErrorDialogForCode, this uses UsernoteLinkErrorDialog, which also receives
		// this action, and it offers a single cancel button at index 0.
		final MessageDialog dialog = new UsernoteLinkErrorDialog(
				this,
				getShell(),
				Messages2
						.getMessage("UsernoteSignInDialog.title"), //$NON-NLS-1$
				null, errorMessage, MessageDialog.ERROR, labels, 0);
		dialog.open();

	}
	
	/**
	 * Show an error dialog for Usernote Class.
	 * 
	 * @param errorCode
	 *            The code of the error.
	 */
	protected void showErrorDialogForCode(final Integer errorCode) {
		// Builds the same two-line message as showErrorDialog, but under a different description
		// key.
		final String initErrorMessage = Messages2.getMessage("UsernoteErrorDialog.errorDescription");
		final UsernoteErrorCode errorType = UsernoteErrorCode.getErrorTypeByCode(errorCode); 
		final String errorCodeMessage = Messages2.getMessage(errorType.getErrorString());
		final String errorMessage = initErrorMessage.concat("\n").
			concat(errorCodeMessage);
		// Only these three codes get an upgrade button, at index 0, with cancel at index 1.
		if(errorType == UsernoteErrorCode.ERROR_TOO_MANY_PROTOTYPES ||
				errorType == UsernoteErrorCode.ERROR_PROTOTYPE_TOO_BIG ||
				errorType == UsernoteErrorCode.ERROR_TRIAL_EXPIRED ) {
			final String[] labels = new String[] {
					Messages2.getMessage("UsernoteErrorDialog.upgradePlan"),
					Messages2.getMessage("UsernoteErrorDialog.cancel"), };
			final MessageDialog dialog = new MessageDialog(
					getShell(),
					Messages2
							.getMessage("UsernoteSignInDialog.title"), //$NON-NLS-1$
					null, errorMessage, MessageDialog.ERROR, labels, 0);
			// open returns the pressed button's index, so only 0, the upgrade button, opens the
			// account settings page in the browser. Cancel or closing the window gives a different
			// code and nothing happens.
			if (dialog.open() == 0)
				if (dialog.getReturnCode() == 0) {
					BrowserLauncher.openUrl(UsernoteClient.getInstance().getAccountSettingsURL());
				}
		} else {
			// Every other code shows only a cancel button.
			final String[] labels = new String[] {
					Messages2.getMessage("UsernoteErrorDialog.cancel"), };
			final MessageDialog dialog = new MessageDialog(
					getShell(),
					Messages2
							.getMessage("UsernoteSignInDialog.title"), //$NON-NLS-1$
					null, errorMessage, MessageDialog.ERROR, labels, 0);
			dialog.open();
		}

	}

	protected void showSuccessDialog(UsernoteResult usernoteResult, String prototypeName) {
		// The prototype name fills argument 0 of the localized MessageFormat pattern.
		final String message = new MessageFormat(
				Messages2.getMessage("UsernoteSuccessDialog.successDescription")).format(new Object[] {
						prototypeName });
		final String[] labels = new String[] {
				Messages2.getMessage("UsernoteSuccessDialog.view"),
				Messages2.getMessage("UsernoteSuccessDialog.cancel"), };
		final MessageDialog dialog = new MessageDialog(
				getShell(),
				Messages2
						.getMessage("UsernoteSignInDialog.title"), //$NON-NLS-1$
				null, message, MessageDialog.CONFIRM, labels, 0);
		// Button 0 is view; choosing it opens the result's response, cast to String, as a URL in
		// the browser.
		if (dialog.open() == 0)
			if (dialog.getReturnCode() == 0) {
				BrowserLauncher.openUrl((String)usernoteResult.getResponse());
			}
	}

	/**
	 * Gets the SWT shell.
	 * 
	 * @return the shell
	 */
	protected org.eclipse.swt.widgets.Shell getShell() {
		return EditorManager.getActiveShell();
	}

	/**
	 * Exports the project file to disk.
	 * 
	 * @param project
	 *            EVCProjectModel.
	 * @param outputFilePrefix
	 *            the file name prefix
	 * @return the file created
	 */
	protected File exportPrototypeFile(EVCProjectModel project,
			String outputFilePrefix) {

		File result = null;

		// The project's current path and name are saved first because the export runs under a
		// temporary name, and both are put back in the finally block.
		final String appDir = GefResources.getAppDataDir();
		final String dir = project.getPathFile();
		final String pName = project.getName();

		project.setName(outputFilePrefix);
		// For example, prefix "draft" with app data directory D gives D, the platform separator,
		// then draft.vp.
		final String fullPath = appDir + File.separator + outputFilePrefix
				+ ".vp";
		final ExportEvcProjectOperation op = new ExportEvcProjectOperation(
				project);
		OperationParameter param = new OperationParameter();

		param.setValue(fullPath);
		List oparams = new Vector();
		// The export operation receives the target path as the first and only entry of its
		// parameter list.
		oparams.add(0, param);

		GefResources.LOGGER.info("Upload prototype to Usernote");
		try {
			// The look-and-feel refresh runs inside the try, so a failure there also sets status
			// to -1.
			SaveProjectAction.refreshLookAndFeel(project);
			op.doOperation(oparams);
		} catch (final Exception e) {
			// Sets status to -1, the same number as ERROR_CONNECTION, and the method still goes on
			// to return a File.
			status = -1;
		} finally {
			// Runs whether or not the export threw, so the project keeps its original name and
			// path.
			project.setName(pName);
			project.setPathFile(dir);
		}

		// The File is built from the path whatever happened above; after a failure status is -1
		// and the file may not exist.
		result = new File(fullPath);

		return result;
	}

}
