package com.synezo.evc.utils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.image.Image;

/**
 * Runs work on the JavaFX application thread from any thread, and loads image files.
 */
public class ThreadUtils {

	/**
	 * Runs the task on the FX thread: at once when called there, else queued. With wait the caller
	 * blocks until the task has run.
	 */
	public static void runOnFxThread(boolean wait, Runnable task) {
		if (Platform.isFxApplicationThread()) {
			task.run();
			return;
		}
		if (!wait) {
			Platform.runLater(task);
			return;
		}
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				task.run();
			} finally {
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Calls the task on the FX thread and waits for its result; null when the call failed or the
	 * wait was interrupted.
	 */
	public static <T> T callOnFxThread(Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		if (Platform.isFxApplicationThread()) {
			future.run();
		} else {
			Platform.runLater(future);
		}
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Loads the image file at the path at once; null when there is no such file or it holds no
	 * readable image.
	 */
	public static Image loadImage(String path) {
		return loadSizedImage(path, null, true);
	}

	/**
	 * Loads the image file at the path at once, scaled to fit the size (its own size when the size
	 * is null), keeping its proportions when preserveRatio is set; null when there is no such file
	 * or it holds no readable image.
	 */
	public static Image loadSizedImage(String path, Point2D size, boolean preserveRatio) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		String url = new File(path).toURI().toString();
		Image image = size == null ? new Image(url)
				: new Image(url, size.getX(), size.getY(), preserveRatio, true);
		return image.isError() ? null : image;
	}
}
