/*
 * Downloads a prototype by id through CommentCache inside a StatusTask that the base class runs
 * with runWithResult. On success the returned file is kept for getPrototypeFile; otherwise the
 * error status is passed back unchanged and the file stays null. fullCopy is forwarded to the
 * fetch as given.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.CommentCache;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;

public class DownloadPrototypeAction extends TeamworkActionBase {

	protected Long prototypeId;
	
	private File prototypeFile;
	
	private boolean fullCopy;	
	
	/**
	 * Constructor
	 * 
	 * @param prototypeId
	 * @param fullCopy
	 */
	public DownloadPrototypeAction(Long prototypeId, boolean fullCopy) {
		super();
		this.prototypeId = prototypeId;
		this.fullCopy = fullCopy;
	}
	
	@Override
	public String getAccountId() {
		return Messages.getMessage("TeamworkOpenProject.1"); //$NON-NLS-1$
	}

	@Override
	public ActionStatus run() {
		
		return runWithResult(fetchPrototype());

	}
	
	private StatusTask fetchPrototype() {
		return new StatusTask() {

			@Override
			public ActionStatus call() {
				Pair<ActionStatus, File> result = CommentCache.getInstance().fetchPrototype(prototypeId, fullCopy);
				// A null first value means success; only then is the file stored and the download
				// logged.
				if (result.first == null) {
					prototypeFile = result.second;
					AppLoggers.prototyperLogger.info("Prototype GET completed: " + prototypeId); //$NON-NLS-1$
					return ActionStatus.OK;
				}
				else {
					return result.first;
				}
			}
			
		};
	}

	/**
	 * Null until a run has succeeded.
	 */
	public File getPrototypeFile() {
		return prototypeFile;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
