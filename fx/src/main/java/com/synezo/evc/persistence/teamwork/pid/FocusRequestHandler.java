/*
 * Lets running instances of the application hand window focus to one another through a shared
 * file, focusRequest.xml, in the watched directory. The constructor creates the file and registers
 * the handler with the application's file watcher. requestFocusToPID writes a target process id
 * into the file. When the file changes, every registered instance runs loadFocusRequestFile, and
 * only the instance whose own id matches the content raises its window and empties the file.
 */
package com.synezo.evc.persistence.teamwork.pid;

import com.google.common.io.Files;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.evc.utils.WatchedFile;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.AppPaths;
import com.sun.javafx.util.Utils;

import java.io.File;
import java.io.IOException;

public class FocusRequestHandler implements WatchedFile{
    private final String fileName = "focusRequest.xml";
    private boolean writing = false;
    /**
     * This process's id as a decimal string, compared with the full content of the request file.
     */
    private String pid = String.valueOf(ProcessHandle.current().pid());

    /**
     * The file is created before registering, and creation errors are ignored;
     * Application.instance must already hold a file watcher when this runs.
     */
    public  FocusRequestHandler() {
        try {
            File file = new File(getFocusRequestFile());
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (Exception ignored) {}
        Application.instance.getFileWatcher().register(this);
    }


    /**
     * Joins base path, watch directory and file name; if the base path cannot be resolved, an
     * empty string is returned instead.
     */
    private String getFocusRequestFile() {
        try {
            return AppPaths.getBasePath() + FileWatcherThread.watchDirectory + File.separator + fileName;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Runs as the watcher's change callback. It recreates a missing file, then acts only when the
     * whole content equals this process's id. Any exception ends the call silently, so a failed
     * read simply ignores the request.
     */
    private void loadFocusRequestFile() {
        try {
            File focusRequestFile = new File(getFocusRequestFile());
            try {
                if(!focusRequestFile.exists()){
                    focusRequestFile.createNewFile();
                }
            } catch (Exception e) {
                throw toException(e);
            }
            String pidToFocus = FileUtils.readFile(getFocusRequestFile());
            if(pid.equals(pidToFocus)) {
                gainFocus();
                // Emptying the file afterwards means later change events read an empty string,
                // which matches no id and so does not raise the window again.
                clearFile();
            }
        } catch (Exception ignored) {}
    }

    /**
     * The parameter pid is the target and shadows the field, which is used only in the log line;
     * the already-open notification is shown before the file is written.
     */
    public void requestFocusToPID(String pid) {
        try {
            AppLoggers.prototyperLogger.info("APP with pid \"" + this.pid + "\" trying to give focus to: " + pid);
            Application.instance.getNotificationManager().show(NotificationList.createNotification(NotificationList.Notifications.PROJECT_ALREADY_OPEN));
            Files.write(pid.getBytes(), new File(getFocusRequestFile()));
        } catch (Exception ignored) { }
    }

    private void gainFocus() {
        // Both branches are given this process's own id, not the requested one, since reaching
        // here already proved they are equal.
        if(Utils.isWindows()){
            AppLoggers.prototyperLogger.info("APP with pid \"" + this.pid + "\" trying to gain focus");
            new WindowsFocusGainer().gainFocus(pid);
        } else {
            new NativeAppFocuser().gainFocus(pid);
        }
    }

    private void clearFile() {
        try {
            // The flag stays true only while the empty content is written, and the finally block
            // resets it even if the write fails.
            writing = true;
            Files.write("".getBytes(), new File(getFocusRequestFile()));
        } catch (Exception ignored) {
        } finally {
            writing = false;
        }
    }

    @Override
    public boolean isWriting() {
        return writing;
    }

    @Override
    public Runnable getOnChange() {
        return this::loadFocusRequestFile;
    }

    @Override
    public String getFilename() {
        return fileName;
    }

    private static Exception toException(Exception e) {
        return e;
    }
}
