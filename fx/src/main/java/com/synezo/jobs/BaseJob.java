/*
 * Shared base for the jobs below: two guards report whether the connection-status controller says
 * connected and whether a login session is active, and each returns false if its check throws.
 */
package com.synezo.jobs;

import com.synezo.login.LoginSession;
import com.synezo.usernote.UserNoteManager;

import org.eclipse.core.runtime.jobs.Job;

public abstract class BaseJob extends Job {

  public BaseJob(String name) {
    super(name);
  }

  protected boolean isConnectionAvailable() {
    try {
      return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
    } catch (Exception e) {
      return false;
    }
  }

  protected boolean isSessionActive() {
    try {
      return LoginSession.isLoggedIn();
    } catch (Exception e) {
      return false;
    }
  }
}
