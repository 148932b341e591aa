package com.synezo.usernote;

import com.synezo.server.model.ErrorConstants;
import com.synezo.usernoteclient.UsernoteClient;

/**
 * The user profile service of the sharing server, bound to the client the start sets up.
 */
public class UsernoteService extends UsernoteClientBase {

    private static UsernoteService instance;

    private UsernoteService(UsernoteClient client) {
        super(client);
    }

    /** Binds the service to the given client, as the start does with the other services. */
    public static void init(UsernoteClient client) {
        if (instance != null) {
            instance.setClient(client);
        } else {
            instance = new UsernoteService(client);
        }
    }

    @Override
    protected UsernoteStatus createStatus() {
        return new UsernoteStatus(ErrorConstants.ERROR_USERNOTE.getErrorCode(), "Operation failed.");
    }
}
