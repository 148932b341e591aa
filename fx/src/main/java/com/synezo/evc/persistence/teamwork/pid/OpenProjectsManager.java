package com.synezo.evc.persistence.teamwork.pid;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.evc.utils.WatchedFile;
import com.synezo.AppPaths;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The projects the running instances hold, shared between them through one file in the watch
 * directory: for each project (its path, or its teamwork id) its state and the pid of the instance
 * that holds it. A project held by a process that no longer runs is free.
 */
public class OpenProjectsManager implements WatchedFile {

    public enum OPEN_STATE {
        /** No running instance holds the project. */
        FREE,
        /** An instance is opening the project. */
        OPENING,
        /** An instance has the project open. */
        OPEN,
        /** An instance has asked a new instance to open the project. */
        OPEN_REQUESTED
    }

    private final String fileName = "openProjects.properties";
    private final String pid = String.valueOf(ProcessHandle.current().pid());
    private final Properties entries = new Properties();
    private boolean writing = false;

    public OpenProjectsManager() {
        load();
        Application.instance.getFileWatcher().register(this);
    }

    public synchronized OPEN_STATE getProjectState(String project) {
        String owner = getProjectOwnerPID(project);
        if (owner == null || !isRunning(owner)) {
            return OPEN_STATE.FREE;
        }
        String entry = entries.getProperty(project);
        return OPEN_STATE.valueOf(entry.substring(0, entry.indexOf(':')));
    }

    /**
     * The pid of the instance holding the project; null when none does.
     */
    public synchronized String getProjectOwnerPID(String project) {
        String entry = entries.getProperty(project);
        return entry == null ? null : entry.substring(entry.indexOf(':') + 1);
    }

    /**
     * The projects the running instances hold (paths, or teamwork ids), whatever their state.
     */
    public synchronized List<String> getOpenProjects() {
        load();
        return new ArrayList<>(entries.stringPropertyNames());
    }

    /**
     * This instance is opening the project.
     */
    public void addOpeningRequest(String project) {
        put(project, OPEN_STATE.OPENING);
    }

    /**
     * This instance asks a new instance to open the project.
     */
    public void addOpenRequest(String project) {
        put(project, OPEN_STATE.OPEN_REQUESTED);
    }

    /**
     * This instance has the project open; the project it held open before is free again, as an
     * instance holds one project at a time.
     */
    public synchronized void addOpenEntry(String project) {
        load();
        for (String other : entries.stringPropertyNames()) {
            String entry = entries.getProperty(other);
            if (pid.equals(entry.substring(entry.indexOf(':') + 1))
                    && !entry.startsWith(OPEN_STATE.OPEN_REQUESTED.name())) {
                entries.remove(other);
            }
        }
        entries.setProperty(project, OPEN_STATE.OPEN.name() + ":" + pid);
        save();
    }

    public synchronized void removeProjectOpen(String project) {
        load();
        entries.remove(project);
        save();
    }

    private synchronized void put(String project, OPEN_STATE state) {
        load();
        entries.setProperty(project, state.name() + ":" + pid);
        save();
    }

    private static boolean isRunning(String pid) {
        try {
            return ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::isAlive).orElse(false);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String getOpenProjectsFile() throws IOException {
        return AppPaths.getBasePath() + FileWatcherThread.watchDirectory + File.separator + fileName;
    }

    /**
     * Reads the entries again from the shared file; a missing or unreadable file holds none.
     */
    private synchronized void load() {
        entries.clear();
        try {
            File file = new File(getOpenProjectsFile());
            if (file.exists()) {
                try (Reader reader = new FileReader(file)) {
                    entries.load(reader);
                }
            }
        } catch (IOException ignored) {
        }
        // Entries of processes that no longer run are dropped.
        List<String> stale = new ArrayList<>();
        for (String project : entries.stringPropertyNames()) {
            if (!isRunning(getProjectOwnerPID(project))) {
                stale.add(project);
            }
        }
        stale.forEach(entries::remove);
    }

    private synchronized void save() {
        try {
            writing = true;
            File file = new File(getOpenProjectsFile());
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file)) {
                entries.store(writer, null);
            }
        } catch (IOException ignored) {
        } finally {
            writing = false;
        }
    }

    @Override
    public String getFilename() {
        return fileName;
    }

    @Override
    public boolean isWriting() {
        return writing;
    }

    @Override
    public Runnable getOnChange() {
        return this::load;
    }
}
