package com.synezo.evc.utils;

import com.synezo.evc.clipboard.CopyPasteUtils.TransferType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.utils.svg.SvgFiles;

import com.synezo.evc.model.actions.UiElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.image.Image;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Runs work on the JavaFX application thread from any thread, loads image files, draws SVG files
 * into PNG files and makes image elements of pasted images.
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

	/**
	 * Draws the SVG file at the path into a new PNG file and returns that file's path; null when the
	 * SVG cannot be read. A width or height of zero or less keeps the SVG's own; a background
	 * style with a colour fills the transparent parts with it. The last flag is the caller's
	 * option and changes nothing in the drawing.
	 */
	public static String rasterizeSvg(String path, double width, double height, SVGBackgroundStyle background, boolean option) {
		try {
			File png = File.createTempFile("svg", ".png");
			png.deleteOnExit();
			SvgPngTranscoder transcoder = new SvgPngTranscoder();
			if (width > 0) {
				transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, (float) width);
			}
			if (height > 0) {
				transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, (float) height);
			}
			if (background != null && background.hasColor() && background.getFill() != null) {
				EVCColor fill = background.getFill();
				transcoder.addTranscodingHint(ImageTranscoder.KEY_BACKGROUND_COLOR,
						new java.awt.Color(fill.getRed(), fill.getGreen(), fill.getBlue(), fill.getAlpha()));
			}
			try (OutputStream out = new FileOutputStream(png)) {
				transcoder.transcode(new TranscoderInput(new File(path).toURI().toString()), new TranscoderOutput(out));
			}
			return png.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Draws the SVG file at the path into a new PNG file (rasterizeSvg) and returns its path; null
	 * when the SVG cannot be read. The flags are the caller's options and change nothing in the
	 * drawing.
	 */
	public static String renderSvg(boolean option1, String path, double width, double height, boolean option2,
			SVGBackgroundStyle background, boolean option3) {
		return rasterizeSvg(path, width, height, background, option3);
	}

	/**
	 * The size of the image file at the path (an SVG drawn at its own size); null when the file
	 * holds no readable image.
	 */
	public static Dimension2D readSvgDimensions(String path) {
		String imagePath = path != null && path.toLowerCase().endsWith(".svg") ? rasterizeSvg(path, -1.0, -1.0, null, false) : path;
		Image image = loadImage(imagePath);
		return image == null ? null : new Dimension2D(image.getWidth(), image.getHeight());
	}

	/** The font sizes the size combos offer, in points as the model keeps them. */
	public static List<String> getFontSizes() {
		return Arrays.asList("8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72");
	}

	/**
	 * A font size as the model keeps it, shown in the size fields as it is: the model keeps font
	 * sizes in the points the user types.
	 */
	public static float toDisplaySize(float size) {
		return size;
	}

	/** A size typed in a size field as the model keeps it (the same points). */
	public static float toStoredSize(float size) {
		return size;
	}

	/** A typed size as the font styles hold it, to compare with and write into them (the same points). */
	public static float toDataSize(float size) {
		return size;
	}

	/**
	 * A line height that keeps its proportion to the font size when the size changes from oldSize
	 * to newSize (rounded); unchanged when the old size is not above zero.
	 */
	public static int scaleLineHeight(float oldSize, int lineHeight, float newSize) {
		if (oldSize <= 0) {
			return lineHeight;
		}
		return Math.round(lineHeight * newSize / oldSize);
	}

	/** Same as runOnFxThread without waiting: the task is queued on the FX thread. */
	public static void a(Runnable task) {
		runOnFxThread(false, task);
	}

	/**
	 * A new image element in the canvas showing the pasted image, stored as a PNG file in the
	 * project, at the image's size.
	 */
	public static ImageComponent imageToCanvas(Image image, AbstractCanvas canvas, EVCProjectModel project, TransferType transferType) throws IOException {
		ImageComponent element = new ImageComponent(canvas.getContainer());
		element.setVisible(true);
		element.setImageFile(storeImage(image, project));
		element.setSize(new Size(image.getWidth(), image.getHeight()));
		return element;
	}

	/**
	 * A new image node in the scenario container showing the pasted image, stored as a PNG file in
	 * the project, at the image's size.
	 */
	public static ScenarioImageNode imageToScenario(Image image, ComponentContainer container, EVCProjectModel project, TransferType transferType) throws IOException {
		ScenarioImageNode node = new ScenarioImageNode(container);
		node.setImageFile(storeImage(image, project));
		node.setSize(new Size(image.getWidth(), image.getHeight()));
		return node;
	}

	private static ImageFile storeImage(Image image, EVCProjectModel project) throws IOException {
		File png = File.createTempFile("image", ".png");
		png.deleteOnExit();
		ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", png);
		return new ImageFile(png, project.getStorage());
	}

	/**
	 * The rendered resource keeps its SVG source: an SVG resource stays linked to the file it was
	 * drawn from.
	 */
	public static void attachSource(File source, ImageFile resource) {
		if (resource instanceof SvgImageFile && source.isFile()) {
			((SvgImageFile) resource).setLinked(true);
		}
	}

	/** The SVG file at the path drawn at that size on the style's colour, as rasterizeSvg does. */
	public static String createSvgBackground(String path, double width, double height, SVGBackgroundStyle style, boolean option) {
		return rasterizeSvg(path, width, height, style, option);
	}

	/**
	 * Writes the SVG text into the SVG file of an image element; elements without an SVG file
	 * are left as they are.
	 */
	public static void applySvgContent(ModelElement element, String svgContent) {
		if (!(element instanceof ImageComponent) || svgContent == null) {
			return;
		}
		ImageFile file = ((ImageComponent) element).getImageFile();
		if (file == null || file.getFilePath() == null || !file.getFilePath().toLowerCase().endsWith(".svg")) {
			return;
		}
		try {
			Files.write(Paths.get(file.getFilePath()), svgContent.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			AppLoggers.prototyperLogger.error("Could not write the SVG content of " + file.getFilePath(), e);
		}
	}

	/** Puts the SVG text on the element's SVG file when the change is to be kept (see applySvgContent). */
	public static void applyElementSvg(UiElement uiElement, String svgContent, boolean persistent) {
		if (persistent && uiElement instanceof ModelElement) {
			applySvgContent((ModelElement) uiElement, svgContent);
		}
	}

	/**
	 * The SVG text of the template at that size (prepareSvg), its "{url}" place taking the address
	 * of the original image.
	 */
	public static String buildSvgCode(String svgCodeTemplate, String originalUrl, double width, double height) {
		String code = originalUrl == null ? svgCodeTemplate : svgCodeTemplate.replace("{url}", originalUrl);
		return SvgFiles.prepare(code, (int) width, (int) height, null);
	}

	/** The image file that holds an image loaded from that address: the element's own file. */
	public static ImageFile withImageUrl(ImageFile model, String originalUrl) {
		return model;
	}
}
