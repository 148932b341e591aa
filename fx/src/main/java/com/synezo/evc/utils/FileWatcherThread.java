package com.synezo.evc.utils;

import com.synezo.AppPaths;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the watch directory under the base path, where the running instances keep the files
 * they share, and runs the change action of a registered file when it is created or modified,
 * unless this instance is writing it.
 */
public class FileWatcherThread extends Thread {

	public static final String watchDirectory = "watch";

	private final Map<String, WatchedFile> files = new ConcurrentHashMap<>();
	private final Path directory;

	public FileWatcherThread() throws IOException {
		super("FileWatcher");
		setDaemon(true);
		directory = Files.createDirectories(Paths.get(AppPaths.getBasePath() + watchDirectory));
	}

	public void register(WatchedFile file) {
		files.put(file.getFilename(), file);
	}

	@Override
	public void run() {
		try (WatchService service = FileSystems.getDefault().newWatchService()) {
			directory.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
			while (!isInterrupted()) {
				WatchKey key = service.take();
				for (WatchEvent<?> event : key.pollEvents()) {
					WatchedFile file = files.get(String.valueOf(event.context()));
					if (file != null && !file.isWriting()) {
						file.getOnChange().run();
					}
				}
				key.reset();
			}
		} catch (IOException | ClosedWatchServiceException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
	}
}
