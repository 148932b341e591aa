package com.synezo.evc.utils;

import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.utils.svg.SvgFiles;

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

	/** The scales offered for image exports: times the size, or a width or height in pixels. */
	public static final String[] SCALE_OPTIONS = { "0.5x", "1x", "1.5x", "2x", "3x", "4x" };

	/** An SVG length in pixels as the points font sizes are kept in (16px is 12pt). */
	public static float scale(float pixels) {
		return pixels * 0.75f;
	}

	/**
	 * The SVG text with the given size (each only when above zero) and the style's colour as the
	 * fill of its shapes. The flags are the caller's options and change nothing in the drawing.
	 */
	public static String prepareSvg(boolean option1, String content, int width, int height, boolean option2,
			SVGBackgroundStyle style, boolean option3) {
		return SvgFiles.prepare(content, width, height, style);
	}

	/**
	 * A new SVG file with the drawing at the path prepared as prepareSvg does; null when it cannot
	 * be read or written.
	 */
	public static File createSvgFile(boolean option1, String path, int width, int height, boolean option2,
			SVGBackgroundStyle style, boolean option3) {
		return SvgFiles.prepareFile(path, width, height, style);
	}

	/** The path of the file createSvgFile makes; null when there is none. */
	public static String prepareSvgFile(boolean option1, String path, int width, int height, boolean option2,
			SVGBackgroundStyle style, boolean option3) {
		File file = createSvgFile(option1, path, width, height, option2, style, option3);
		return file == null ? null : file.getPath();
	}

	/** The SVG text mirrored left to right and/or top to bottom. */
	public static String flipSvg(String content, Boolean horizontal, Boolean vertical) {
		return SvgFiles.flip(content, Boolean.TRUE.equals(horizontal), Boolean.TRUE.equals(vertical));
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
