package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.actions.controlpanel.account.ConnectAccountAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.jobs.ConnectionReadyJob;
import com.synezo.usernote.ConnectionStatusController;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.CommentCache;
import com.synezo.usernoteclient.UsernoteClient;

/**
 * Usernote singleton class. Contains usernote manager information needed for the rest of the session or functionality of Usernote
 * 
 */
public class UsernoteSession {

  private static UsernoteSession instance;
  private boolean active = false;


  /**
   * Gets the UsernoteSession instance of this application
   * @return
   *        The instance
   */
  public static UsernoteSession getInstance() {
    if (instance == null) {
      instance = new UsernoteSession();
    }
    return instance;
  }

  private UsernoteSession() {}

  /**
   * If actually is Connected to Teamwork
   * @return
   *        true if actually is connected to a teamwork account
   */
  public boolean isTeamworkConnected() {
    return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
  }

  /**
   * @return the active
   */
  public boolean getActive() {
    return active;
  }

  /**
   * @param active
   *          the active to set
   */
  public void setActive(boolean active) {
    this.active = active;
  }


  /**
   * Disconnects from Usernote and connects again
   */
  public void disconnectUsernote(boolean showLoginAction) {
    // Clear the client data and mark the socket as disconnected
    CommentCache.clear(UsernoteClient.getInstance());
    if (UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
      UserNoteManager.getInstance().getConnectionStatusController().setStatus(ConnectionStatusController.SocketConnectionStatus.DISCONNECTED);
    }
      // Reconnect
      ConnectAccountAction connectAction = new ConnectAccountAction() {

        @Override
        public String getAccountId() {
          return Messages.getMessage("UsernoteGeneral.loading");
        }

      };
      if (showLoginAction) {
        connectAction.onPreExecute();
      }
      connectAction.executeNow();
      if (!UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
        ConnectionReadyJob.getInstance().requestRun();
      }
  }

  /**
   * Stops the push connection.
   */
  public void stopPush() {
    PushConnectionManager.getInstance().getHandler().stop();
  }

}
