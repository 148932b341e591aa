/*
 * Decodes an animated GIF read from a URL into a list of full-size JavaFX images and loops them in
 * one ImageView. The constructor reads every frame, shows the first, and sets the loop length to
 * the sum of the frame delays, or one second when that sum is zero or nothing was read. Frames are
 * drawn onto one shared canvas at their offsets, so each stored image also holds what earlier
 * frames left under it. The transition gives each frame an equal share of a pass, whatever its own
 * delay.
 */
package com.synezo.pcontrols.utils.gifLoader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javafx.animation.Animation;
import javafx.animation.Transition;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * Plays an animated GIF in an ImageView: the frames are decoded once with ImageIO, laid over each
 * other at their offsets, and shown one after another in a loop.
 */
public class GifPlayer {

	private final List<Image> frames = new ArrayList<>();
	private final ImageView imageView = new ImageView();
	private final FrameTransition animation;
	private int frameDelayTotal = 0;

	public GifPlayer(String url) {
		readFrames(url);
		if (!frames.isEmpty()) {
			imageView.setImage(frames.get(0));
		}
		animation = new FrameTransition();
		setAnimationDuration(frameDelayTotal > 0 ? frameDelayTotal : 1000);
	}

	/** Duration of one full pass over the frames, in milliseconds. */
	public void setAnimationDuration(int milliseconds) {
		// Stopping resets the playhead, so a new length given to a playing loop restarts it from
		// the first frame, while a stopped or new animation stays stopped.
		boolean running = animation.getStatus() == Animation.Status.RUNNING;
		animation.stop();
		animation.setDuration(Duration.millis(milliseconds));
		if (running) {
			animation.play();
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public javafx.scene.Node getNode() {
		return imageView;
	}

	public void play() {
		animation.play();
	}

	public void stop() {
		animation.stop();
	}

	/** Shows the frame that the fraction of the pass reaches. */
	private class FrameTransition extends Transition {
		FrameTransition() {
			setCycleCount(Animation.INDEFINITE);
		}

		void setDuration(Duration duration) {
			setCycleDuration(duration);
		}

		@Override
		protected void interpolate(double fraction) {
			if (!frames.isEmpty()) {
				// Example with 4 frames: fraction 0.6 gives floor(2.4) = 2, and fraction 1.0 gives
				// 4, which the min clamps to 3, the last frame.
				int index = Math.min((int) Math.floor(fraction * frames.size()), frames.size() - 1);
				imageView.setImage(frames.get(index));
			}
		}
	}

	private void readFrames(String url) {
		try (InputStream in = new URL(url).openStream(); ImageInputStream stream = ImageIO.createImageInputStream(in)) {
			// A missing GIF reader makes next() throw, which ends in the catch like any other read
			// failure.
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(stream);
			int count = reader.getNumImages(true);
			BufferedImage canvas = null;
			for (int i = 0; i < count; i++) {
				BufferedImage frame = reader.read(i);
				if (canvas == null) {
					// The canvas takes the first frame's size, at least 1 by 1; parts of later
					// frames outside it are clipped.
					canvas = new BufferedImage(Math.max(1, reader.getWidth(0)), Math.max(1, reader.getHeight(0)),
							BufferedImage.TYPE_INT_ARGB);
				}
				int[] offsetAndDelay = readDescriptor(reader.getImageMetadata(i));
				Graphics2D g = canvas.createGraphics();
				g.drawImage(frame, offsetAndDelay[0], offsetAndDelay[1], null);
				g.dispose();
				// GIF delays are in hundredths of a second, so a delay of 5 adds 50 ms; a frame
				// without a control extension adds 0.
				frameDelayTotal += offsetAndDelay[2] * 10;
				// The canvas pixels are copied into a new image here, so later draws on the canvas
				// do not change frames already stored.
				frames.add(SwingFXUtils.toFXImage(canvas, null));
			}
			reader.dispose();
		} catch (Exception e) {
			// An unreadable file leaves the player without frames: it shows nothing.
		}
	}

	/** Left, top and delay (in 1/100 s) of one frame, from the GIF metadata. */
	private static int[] readDescriptor(IIOMetadata metadata) {
		int[] result = new int[3];
		Node root = metadata.getAsTree("javax_imageio_gif_image_1.0");
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Offsets missing from the metadata stay 0, which places the frame at the canvas's
			// top-left corner.
			if ("ImageDescriptor".equals(child.getNodeName())) {
				result[0] = Integer.parseInt(child.getAttributes().getNamedItem("imageLeftPosition").getNodeValue());
				result[1] = Integer.parseInt(child.getAttributes().getNamedItem("imageTopPosition").getNodeValue());
			} else if ("GraphicControlExtension".equals(child.getNodeName())) {
				result[2] = Integer.parseInt(child.getAttributes().getNamedItem("delayTime").getNodeValue());
			}
		}
		return result;
	}
}
