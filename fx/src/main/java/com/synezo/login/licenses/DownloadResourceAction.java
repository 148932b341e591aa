/*
 * Downloads a resource through the shared UsernoteClient and remembers where the fetched file was
 * stored. run normalizes the URL and hands the task from createDownloadTask to runWithResult; a
 * successful task fills downloadedPath, which getDownloadedFile reads later.
 */
package com.synezo.login.licenses;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.HttpResponse2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.io.IOException;

/**
 * Action to download a resource from the given URL.
 */
public class DownloadResourceAction extends UserNoteAction {

	public final static String ID = "com.synezo.login.licenses.a";
	private String url;
	private String downloadedPath;

	public DownloadResourceAction(String url) {
		super();
		this.url = url;
	}

	/** {@inheritDoc} */
	@Override
	public ActionStatus undo() {
		super.undo();
		// After the base undo, the result depends on the same "number=" test that isAvailable
		// uses.
		if (url.contains("number=")) {
			return ActionStatus.SUCCESS;
		} else {
			return ActionStatus.FAILED;
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getProgressText() {
		return Messages.getMessage("DownloadResourceAction.lic");
	}

	/** {@inheritDoc} */
	@Override
	public ActionStatus run() {
		String protocol = url.substring(0, url.indexOf("//")).replace(":", "");
		// Writes back to the field, so later isAvailable and undo calls see the rebuilt URL.
		url = protocol + "://" + url.substring(url.indexOf("//") + 2, url.length());
		return runWithResult(createDownloadTask(url));
	}

	public StatusTask createDownloadTask(final String url) {
		return () -> {
			try {
				HttpResponse2 resp = UsernoteClient.getInstance().fetchResponse(url);
				// A status other than 200 is only logged and then ends as FAILED at the bottom, as
				// does a body that is not a File.
				if (!Integer.valueOf(resp.getStatusCode()).equals(200)) {
					AppLoggers.prototyperLogger.info( "ERROR downloading from: " + url);
				} else {
					File file = null;

					if (resp.getBody() instanceof File){
						file = (File) resp.getBody();		
					}
					
					if (file != null) {
						downloadedPath = file.getAbsolutePath();
						// The file is removed when the JVM exits, so callers must use it within
						// this session.
						file.deleteOnExit();
						return ActionStatus.SUCCESS;
					}
				}
			} catch (IOException e) {
				return ActionStatus.FAILED;
			}
			return ActionStatus.FAILED;
		};
	}

	/**
	 * Gets the file with the content of the downloaded file.
	 * 
	 * @return the downloaded file. Returns null if the file does not exist.
	 */
	public File getDownloadedFile() {
		// Needs a successful run first; until then downloadedPath is null and the File constructor
		// throws NullPointerException.
		File f = new File(downloadedPath);
		if (f.exists()) {
			return f;
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("DownloadResourceAction.name");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAvailable() {
		return url.contains("number=");
	}

	/** {@inheritDoc} */
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOfflineMode() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isConnectionRequired() {
		return false;
	}

}
