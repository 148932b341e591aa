package com.synezo.usernote;

import com.synezo.AppPaths;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.LibraryMetadata;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.server.model.ErrorConstants;
import com.synezo.server.model.MError;
import com.synezo.server.model.widgets.MWidgetLibrary;
import com.synezo.server.model.widgets.MWidgetLibraryList;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Reads the widget libraries shared on the server. The status is null when the list was read;
     * on a failure it holds the server's error and the list is empty.
     */
    public Pair<UsernoteStatus, List<CustomWidgetLibrary>> getSharedLibraries() {
        List<CustomWidgetLibrary> libraries = new ArrayList<>();
        try {
            UsernoteResult result = getClient().sendGetRequest(UsernoteURLS.FETCH_SHARED_LIBRARIES_URL.getCompleteURL());
            if (result.getStatus() == UsernoteClient.STATUS_OK) {
                MWidgetLibraryList list = unmarshalFromXml((String) result.getResponse());
                for (MWidgetLibrary remote : list) {
                    libraries.add(toLibrary(remote));
                }
                return new Pair<>(null, libraries);
            }
            if (result.getStatus() == UsernoteClient.ERROR_BAD_REQUEST_ERROR) {
                MError error = unmarshalFromXml((String) result.getResponse());
                return new Pair<>(errorToStatus(error), libraries);
            }
            return new Pair<>(new UsernoteStatus(result.getStatus(), result.getMessage()), libraries);
        } catch (IOException | RuntimeException e) {
            return new Pair<>(createStatus(), new ArrayList<>());
        }
    }

    /**
     * A shared library as this side holds it: its id is the server's shared UUID, and it lives in
     * the user libraries folder.
     */
    private CustomWidgetLibrary toLibrary(MWidgetLibrary remote) throws IOException {
        CustomWidgetLibrary library = new CustomWidgetLibrary(remote.getName(), true,
                new WidgetFileModel(AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH));
        library.setId(remote.getSharedUUID());
        if (remote.getDescription() != null) {
            library.setDescription(remote.getDescription());
        }
        LibraryMetadata content = new LibraryMetadata();
        content.setName(remote.getName());
        content.setDescription(remote.getDescription());
        content.setOwnerId(remote.getRelatedOwnerID());
        content.setOwnerName(remote.getRelatedOwnerName());
        content.setAccountId(remote.getRelatedAccountID());
        content.setAccountName(remote.getRelatedAccountName());
        content.setRevision(remote.getRevision() != null ? remote.getRevision() : 0);
        if (remote.getJPVersion() != null) {
            content.setVersion(ProjectVersion.parse(remote.getJPVersion()));
        }
        library.setContent(content);
        return library;
    }
}
