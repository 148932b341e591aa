package com.synezo.evc.messaging;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.teamwork.DisconnectAction;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.utils.logs.AppLoggers;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries out, in this instance of the program, the messages that the other instances running on
 * the same machine wrote to the messaging file (see {@link MessagingStore}).
 */
public class MessageQueue {

    private final long processId;

    /**
     * @param processId the id of this instance: messages it issued itself are not carried out again
     */
    public MessageQueue(long processId) {
        this.processId = processId;
    }

    /**
     * Carries out each message of the array that another instance issued and that is meant for
     * this one (no target, or a target naming this instance's id).
     */
    public void processMessages(JsonArray msgs) {
        for (JsonElement element : msgs) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject msg = element.getAsJsonObject();
            if (msg.has("issuer") && msg.get("issuer").getAsLong() == processId) {
                continue;
            }
            if (msg.has("target") && !JsonParser.parseString(msg.get("target").getAsString()).getAsJsonArray().contains(new JsonPrimitive(processId))) {
                continue;
            }
            JsonObject message = msg.getAsJsonObject("message");
            if (message == null || !message.has("type")) {
                continue;
            }
            InstanceMessages type = InstanceMessages.fromString(message.get("type").getAsString());
            if (type != null) {
                process(type, readParams(message.getAsJsonArray("params")));
            }
        }
    }

    private Map<String, String> readParams(JsonArray params) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            for (JsonElement param : params) {
                for (Map.Entry<String, JsonElement> entry : param.getAsJsonObject().entrySet()) {
                    result.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return result;
    }

    private void process(InstanceMessages type, Map<String, String> params) {
        LibraryFileConstants libraries = Application.instance.getLibraryManager();
        String libraryId = params.get("libraryID");
        WidgetLibrary library = libraryId != null ? libraries.getLibrary(libraryId) : null;

        switch (type) {
            case ADD_LOCAL_WIDGET_LIBRARY:
                // The other instance saved a new user library: it is read from the user libraries.
                if (library == null && libraryId != null) {
                    try {
                        for (CustomWidgetLibrary loaded : LibraryLoader.loadUserLibraries()) {
                            if (libraryId.equals(loaded.getId())) {
                                libraries.openLibrary(loaded);
                            }
                        }
                    } catch (Exception e) {
                        AppLoggers.prototyperLogger.warn("The library " + libraryId + " could not be read", e);
                    }
                }
                break;
            case RELOAD_LOCAL_WIDGET_LIBRARY:
                // The other instance saved the library: its widgets are read again from its files.
                if (library instanceof CustomWidgetLibrary) {
                    libraries.releaseLibrary((CustomWidgetLibrary) library);
                }
                if (library != null) {
                    libraries.refresh(library);
                }
                break;
            case DELETE_LOCAL_WIDGET_LIBRARY:
                if (library instanceof CustomWidgetLibrary) {
                    libraries.closeLibrary((CustomWidgetLibrary) library);
                }
                break;
            case CLEAR_CACHE_DATA:
                // The other instance deleted the local login and storage files: the teamwork
                // session that used them is closed here too.
                if (UsernoteSession.getInstance().isTeamworkConnected()) {
                    new DisconnectAction(true).executeNow();
                }
                break;
            default:
                break;
        }
    }
}
