/*
 * Tracks the socket connection state and a pause flag, and chooses the server root that the
 * usernote client talks to. Status changes update the client's logged-in flag and start or cancel
 * ConnectionReadyJob. Both status and pause changes reach listeners later, on the FX thread,
 * through Platform.runLater.
 */
package com.synezo.usernote;

import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.jobs.ConnectionReadyJob;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernoteclient.UsernoteClient;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

public class ConnectionStatusController {
    public enum SocketConnectionStatus {
        CONNECTED,
        DISCONNECTED,
        CONNECTING,
        LOGGING,
        PENDING_LOGGING,
        PING_FAILED
    }

    private List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

    private boolean paused = false;

    boolean useCloudServer = false;
    SocketConnectionStatus status = SocketConnectionStatus.DISCONNECTED;

    public ConnectionStatusController() {
        setUseCloudServer(useCloudServer);
        if (useCloudServer)
            ConnectionReadyJob.getInstance().requestRun();
    }

    public boolean isConnected() {
        return status.equals(SocketConnectionStatus.CONNECTED);
    }

    /**
     * All three in-progress states count as connecting. PING_FAILED matches none of connected,
     * connecting or disconnected and shows only through isPingFailed.
     */
    public boolean isConnecting() {
        return status.equals(SocketConnectionStatus.CONNECTING)
                || status.equals(SocketConnectionStatus.LOGGING)
                || status.equals(SocketConnectionStatus.PENDING_LOGGING);
    }

    public boolean isDisconnected() {
        return status.equals(SocketConnectionStatus.DISCONNECTED);
    }

    public boolean isPingFailed() {
        return status.equals(SocketConnectionStatus.PING_FAILED);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        // Listeners are notified only when the flag actually changes, and with forceNotify set, so
        // every listener hears pause changes.
        if (this.paused != paused) {
            this.paused = paused;
            Platform.runLater(() -> notifyListeners(true));
        }
    }

    public boolean isSessionOpen() {
        return UsernoteClient.getInstance().isSignedIn();
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * With forceNotify, all listeners are called; without it, only those whose isNotifiable
     * returns true. Each call passes the pause flag as read when the notification runs, not its
     * value when the notification was scheduled.
     */
    private void notifyListeners(boolean forceNotify) {
        for(ConnectionListener listener : listeners) {
            if(forceNotify || listener.isNotifiable()) {
                listener.onConnectionChanged(isPaused());
            }
        }
    }

    public void setUseCloudServer(boolean useCloudServer) {
        // Acts only when the value changes. The client root switches between the fixed cloud
        // address and the server preference, the push connection is closed, and the ready job is
        // cancelled and then requested again.
        if (useCloudServer != this.useCloudServer) {
            this.useCloudServer = useCloudServer;
            String remoteServerUrl = useCloudServer ? "https://cloud.product.example/usernotas/" : Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER);

            UsernoteClient.getInstance().setUsernoteRootURL(remoteServerUrl);

            PushConnectionManager.getInstance().close();
            ConnectionReadyJob.getInstance().cancel();
            ConnectionReadyJob.getInstance().requestRun();
        }
    }

    public boolean isUsingCloudServer() {
        return useCloudServer;
    }

    public void setStatus(SocketConnectionStatus status) {
        this.status = status;
        if (status.equals(SocketConnectionStatus.CONNECTED)) {
            // On CONNECTED, the client is marked logged in only if the user session is signed in,
            // and the ready job is cancelled. On DISCONNECTED, the client is marked logged out and
            // the job is requested again. Other states are only stored.
            if (UserSession.getInstance().isSignedIn())
                UsernoteClient.getInstance().setLoggedIn(true);
            ConnectionReadyJob.getInstance().cancel();
        } else if (status.equals(SocketConnectionStatus.DISCONNECTED)) {
            UsernoteClient.getInstance().setLoggedIn(false);
            ConnectionReadyJob.getInstance().requestRun();
        }
        Platform.runLater(() -> notifyListeners(false));
    }

    public SocketConnectionStatus getStatus() {
        return status;
    }

    public boolean hasRemoteNotes() {
        return UsernoteClient.getInstance().hasRemoteNotes();
    }
}
