package com.synezo.usernote;

import com.synezo.server.model.ErrorConstants;
import com.synezo.usernoteclient.UsernoteClient;

/**
 * The sharing server's session on the client side: the client it talks through and the state of
 * the connection to the server.
 */
public class UserNoteManager extends UsernoteClientBase {
    private static UserNoteManager instance;

    private final ConnectionStatusController connectionStatusController = new ConnectionStatusController();

    private UserNoteManager(UsernoteClient client) {
        super(client);
    }

    public static void init(UsernoteClient client) {
        if (instance == null) {
            instance = new UserNoteManager(client);
        } else {
            instance.setClient(client);
        }
    }

    public static UserNoteManager getInstance() {
        return instance;
    }

    public ConnectionStatusController getConnectionStatusController() {
        return connectionStatusController;
    }

    @Override
    protected UsernoteStatus createStatus() {
        return new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(), "Operation failed.");
    }
}
