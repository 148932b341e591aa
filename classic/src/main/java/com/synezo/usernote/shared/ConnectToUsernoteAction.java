/*
 * Action that either runs the inherited connect flow or disconnects from the Usernote service.
 * Disconnecting clears libraries, teamwork state, local user files and the session. run picks the
 * path from its flags: it connects when busy, or when connecting is not forced and the session is
 * not remembered. Otherwise it disconnects if a disconnect was requested, asking first unless
 * skipConfirm is set, and just finishes if none was requested. ConnectLibrariesTask sets
 * forceConnect, disconnectRequested and skipConfirm before run to get a disconnect with no
 * question.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.teamwork.DisconnectTeamworkOperation;
import com.synezo.evc.operations.widgets.shared.DisconnectLibrariesOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.teamwork.ClosePrototypeAction;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.file.FileUtils;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ConnectToUsernoteAction extends UsernoteConnectAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.ConnectToUsernoteAction";

	ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private boolean needsConnect;
	private boolean busy;
	private boolean forceConnect;
	private boolean disconnectRequested;
	private boolean skipConfirm;

	public ConnectToUsernoteAction(ScenarioProjectModel currentProject) {
		this.currentProject = currentProject;
		this.setText(bundle.getString("connectUsernote"));
		this.setId(ACTION_ID);
		this.setAutoConnect(true);
	}

	@Override
	public void run() {
		// Example: with forceConnect true and busy false, needsConnect is false whether or not the
		// session is remembered, so control goes to the disconnect check.
		if (busy || (!forceConnect && !UsernoteSession.getInstance().isRemembered())) {
			this.needsConnect = true;
		} else {
			this.needsConnect = false;
		}

		if (needsConnect) {
			super.run();

			if (isConnected()) {

			}
		} else if (disconnectRequested) {
			boolean disconnect = true;
			if (!skipConfirm) {
				disconnect = confirmDisconnect();
			}
			if (disconnect) {
				System.gc();
				new DisconnectLibrariesOperation().execute2(new ArrayList(), false);
				// Teamwork is disconnected and the prototype closed without a question only when a
				// project is set and its teamwork manager is enabled.
				if (currentProject != null && currentProject.getTeamworkManager().isEnabled()) {
					new DisconnectTeamworkOperation(currentProject).execute2(new ArrayList(), false);
					ClosePrototypeAction packClose = new ClosePrototypeAction(currentProject);
					packClose.setKeepOpen(true);
					packClose.setConfirm(false);
					packClose.run();
				}
				// Local files and session fields are cleared after the library and teamwork
				// disconnects, and the client is reset last, just before finish.
				deleteUserDirectory();
				deleteUserInfo();
				deleteUserImage();
				UsernoteSession.getInstance().setUsername((String) null);
				UsernoteSession.getInstance().setProfile((Page) null);
				UsernoteClient.getInstance().reset();
				finish();
			}
		} else {
			finish();
		}
		// Reached on every path, including a declined confirmation that skips finish.
		setRunning(false);
	}
	
	/**
	 * Deletes the contents of the teamwork directory under the user directory.
	 */
	private void deleteUserDirectory() {
		// An IOException during deletion is ignored, so the caller carries on with the user info
		// and image cleanup.
		try {
			String path = EVCPlugin.getUserDirPath() + TeamworkManager.TEAMWORK_DIR;
			File userDir = new File(path);
			if (userDir.exists()) {
				FileUtils.deepDeleteDirExceptRoot(path);
			}
		} catch (IOException e) {
			// There is nothing to do here.
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * While needsConnect is set, the answer is true without asking. Otherwise it is true only when
	 * the dialog opens with code 0 and its return code is also 0; any other outcome gives false.
	 */
	protected boolean confirmDisconnect() {
		if (!needsConnect) {
			String msg = Messages2.getMessage("UsernoteSharedWidgetsDialog.preDisconnect");
			MessageDialog2 conf = new MessageDialog2(getShell(), Messages2.getMessage("UsernoteDisconnection.title"),
					DialogType.QUESTION, msg, new String[] { "Ok", "Cancel" }, 0, 0);
			if (conf.openDialog() == 0) {
				int retValue = conf.getReturnCode();
				if (retValue == 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Lasts only until the next run, which recomputes needsConnect from busy, forceConnect and the
	 * session.
	 */
	public void setNeedsConnect(boolean needsConnect) {
		this.needsConnect = needsConnect;
	}

	public void setForceConnect(boolean forceConnect) {
		this.forceConnect = forceConnect;
	}

	public void setDisconnectRequested(boolean disconnectRequested) {
		this.disconnectRequested = disconnectRequested;
	}

	@Override
	protected void onBeforeConnect() {
		// Not applicable
	}

	/**
	 * Replaces the project that run uses for the teamwork disconnect and prototype close.
	 */
	public void setUser(ScenarioProjectModel currentProject) {
		this.currentProject = currentProject;
	}

	public void setSkipConfirm(boolean skipConfirm) {
		this.skipConfirm = skipConfirm;

	}
}
