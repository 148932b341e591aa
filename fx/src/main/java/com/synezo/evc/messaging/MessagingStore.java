/*
 * Passes typed messages between copies of the program running on the same machine through one
 * shared JSON file in the watched folder. send builds an object naming the issuing process id,
 * optional target ids and the message type with its parameters, wraps it in a one-element array
 * and writes the file, raising the writing flag meanwhile. When the file watcher reports a change,
 * the getOnChange task reads the file on the FX thread and hands the array to the queue built with
 * this process's id. The constructor registers with the application's file watcher, so the
 * application instance must exist first.
 */
package com.synezo.evc.messaging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.WatchedFile;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Class that will contain the logic to notify to other instances of the program executing on the same machine.
 */
public class MessagingStore implements WatchedFile {

    /**
     * Created on the first getInstance call.
     */
    private static MessagingStore instance;

    private Gson gson;
    private MessageQueue queue;

    /**
     * True only while send writes the file; exposed through isWriting.
     */
    private boolean writing;

    public static MessagingStore getInstance() {
        if (instance == null) {
            instance = new MessagingStore();
        }

        return instance;
    }

    public MessagingStore() {
        this.gson = new GsonBuilder().create();

        this.queue = new MessageQueue(Application.getProcessId());

        Application.instance.getFileWatcher().register(this);
    }

    @Override
    public String getFilename() {
        return "messaging.sms";
    }

    @Override
    public boolean isWriting() {
        return this.writing;
    }

    @Override
    public Runnable getOnChange() {
        // Any exception thrown while reading or processing is swallowed, so a bad file changes
        // nothing.
        return () -> {
            ThreadUtils.runOnFxThread(false, () -> {
                try {
                    File file = new File(AppPaths.getBasePath() + FileWatcherThread.watchDirectory + File.separator + getFilename());

                    // A file that can't be read, for example because it is missing, is skipped
                    // quietly.
                    if (file.canRead()) {
                        JsonArray msgs = readJson(file);

                        this.queue.processMessages(msgs);
                    }
                } catch (Exception ignored) {
                }
            });
        };
    }

    /**
     * Shorthand to the send method without the need to set the targets
     */
    public void send(InstanceMessages msgType, Map<String, String> params) {
        // A null targets array leaves the "target" property out of the message.
        this.send(msgType, null, params);
    }

    /**
     * Writes the given message into the sms file so they can be processed by the other instances
     */
    public void send(InstanceMessages msgType, Long[] targets, Map<String, String> params) {
        JsonObject msg = this.buildMessage(msgType, targets, params);

        this.writing = true;

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(msg);

        // Each send replaces the file's whole content with this one-message array.
        this.writeJson(jsonArray);

        // writeJson catches its own exceptions, so the flag is reset even when the write fails.
        this.writing = false;
    }

    private JsonObject buildMessage(InstanceMessages messages, Long[] targets, Map<String, String> params) {
        JsonObject toReturn = new JsonObject();

        toReturn.addProperty("issuer", Application.getProcessId());

        if (targets != null) {
            // Targets go in as a JSON string, e.g. ids 3 and 7 become the string "[3,7]", not a
            // nested array.
            toReturn.addProperty("target", this.gson.toJson(targets));
        }

        JsonObject message = new JsonObject();
        // The type is lowercased, e.g. CLEAR_CACHE_DATA is stored as clear_cache_data;
        // InstanceMessages.fromString matches names without regard to case.
        message.addProperty("type", messages.toString().toLowerCase());

        JsonArray jsonParams = new JsonArray();

        // Each map entry becomes its own one-key object, so {a=1, b=2} turns into
        // [{"a":"1"},{"b":"2"}]; params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            JsonObject param = new JsonObject();
            param.addProperty(entry.getKey(), entry.getValue());
            jsonParams.add(param);
        }

        message.add("params", jsonParams);

        toReturn.add("message", message);

        return toReturn;
    }

    private void writeJson(JsonArray jsonToWrite) {
        FileWriter writer = null;

        try {
            writer = new FileWriter(AppPaths.getBasePath() + FileWatcherThread.watchDirectory + File.separator + getFilename());
            writer.write(jsonToWrite.toString());
            writer.flush();
        } catch (Exception ignored) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the parsed top-level array, or an empty array when the file can't be opened or its
     * content isn't a JSON array, since the failed cast is caught too.
     */
    public JsonArray readJson(File file) {
        FileReader reader = null;
        JsonArray toReturn = null;

        try {
            reader = new FileReader(file);

            JsonParser parser = new JsonParser();
            toReturn = (JsonArray) parser.parse(reader);
        } catch (Exception ignored) {
            toReturn = new JsonArray();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }

        return toReturn;
    }

}
