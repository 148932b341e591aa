package com.synezo.usernote;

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
}
