/*
 * Renders a JavaFX node, or a region of it with extra margins, into a Swing BufferedImage at the
 * primary screen's pixel scale. The scaled area is cut into tiles of at most 2000 by 16000 pixels,
 * each rendered with its own snapshot viewport, then drawn into one ARGB image and, when the scale
 * exceeds 1, resampled back to logical size. The tiles array is instance state shared by the
 * render and stitch loops and set to null afterwards, so one instance should not run two snapshots
 * at once.
 */
package com.synezo.pcontrols.utils.screenshooter;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.transform.Transform;
import javafx.stage.Screen;

import javax.imageio.ImageIO;

public class NodeSnapshotter {
  private Node node;
  private WritableImage[][] tiles;
  /**
   * Tile limits are in scaled pixels, since the tile size is compared against bounds already
   * multiplied by the screen scale.
   */
  private int maxTileWidth = 2000;
  private int maxTileHeight = 16000;

  public NodeSnapshotter(Node yourNode) {
    node = yourNode;
  }

  public BufferedImage snapshot() throws Exception {
    Bounds bounds = node.getBoundsInLocal();
    return snapshotRegion(bounds, Insets.EMPTY);
  }

  public BufferedImage snapshotRegion(Bounds bounds, Insets extraMargins) throws Exception {
    double scale = getScreenScale();
    SnapshotParameters parameters = new SnapshotParameters();
    parameters.setTransform(Transform.scale(scale, scale));
    parameters.setFill(Color.TRANSPARENT);
    int tileWidth = maxTileWidth;
    int tileHeight = maxTileHeight;
    // Tile counts round up, so a partial tile gets its own column: a 4500-wide region at scale 1
    // gives 4500 / 2000 = 2.25, so 3 columns.
    int numX = (int) Math.ceil(((bounds.getWidth() + extraMargins.getLeft() + extraMargins.getRight()) * scale) / tileWidth);
    int numY = (int) Math.ceil(((bounds.getHeight() + extraMargins.getTop() + extraMargins.getBottom()) * scale) / tileHeight);
    // Truncation to int can drop a fractional pixel, so the last tile is sized from this value
    // rather than from the tile count.
    int width = (int) ((bounds.getWidth() + extraMargins.getLeft() + extraMargins.getRight()) * scale);
    int height = (int) ((bounds.getHeight() + extraMargins.getTop() + extraMargins.getBottom()) * scale);

    this.tiles = new WritableImage[numX][numY];

    // Render the node tile by tile
    for (int y = 0; y < numY; y++) {
      for (int x = 0; x < numX; x++) {
        int currentWidth;
        // Full tiles are used until the remainder fits, so with width 4500 the third column (x =
        // 2) gets 4500 - 4000 = 500 pixels.
        if (width - x * tileWidth > tileWidth) {
          currentWidth = tileWidth;
        } else {
          currentWidth = width - x * tileWidth;
        }
        int currentHeight;
        if (height - y * tileHeight > tileHeight) {
          currentHeight = tileHeight;
        } else {
          currentHeight = height - y * tileHeight;
        }
        WritableImage wi = new WritableImage(currentWidth, currentHeight);
        // The viewport is in scaled coordinates because the snapshot transform scales first;
        // subtracting the left and top margins from the bounds origin shifts the content so the
        // margins render as transparent space.
        parameters.setViewport(new Rectangle2D(x * tileWidth + (bounds.getMinX() - extraMargins.getLeft()) * scale, y * tileHeight + (bounds.getMinY() - extraMargins.getTop()) * scale, currentWidth, currentHeight));
        this.tiles[x][y] = node.snapshot(parameters, wi);
      }
    }

    // Stitch the tiles into a single image
    BufferedImage bufferedImage = new BufferedImage((int) ((bounds.getWidth() + extraMargins.getLeft() + extraMargins.getRight()) * scale), (int) ((bounds.getHeight() + extraMargins.getTop() + extraMargins.getBottom()) * scale), BufferedImage.TYPE_INT_ARGB);
    Graphics g = bufferedImage.getGraphics();
    for (int y = 0; y < this.tiles[0].length; y++) {
      for (int x = 0; x < this.tiles.length; x++) {
        g.drawImage(SwingFXUtils.fromFXImage(this.tiles[x][y], null), x * tileWidth, y * tileHeight, null);
        // Tiles are released as soon as they are drawn.
        this.tiles[x][y] = null;
      }
    }
    g.dispose();
    this.tiles = null;
    BufferedImage returnImage = bufferedImage;
    // Scale back down by the screen scale
    if (scale > 1) {
      // Dividing by the scale restores logical size, so a 3000-pixel-wide capture at scale 2
      // becomes 1500 pixels wide.
      BufferedImage dst = new BufferedImage((int) (bufferedImage.getWidth() * (1 / scale)), (int) (bufferedImage.getHeight() * (1 / scale)), BufferedImage.TYPE_INT_ARGB);
      AffineTransform at = new AffineTransform();
      at.scale(1 / scale, 1 / scale);
      AffineTransformOp atop = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
      returnImage = atop.filter(bufferedImage, dst);
    }
    return returnImage;
  }

  public BufferedImage resizeImage(BufferedImage image, int width, int height) {
    BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    AffineTransform at = new AffineTransform();
    // Each factor is the target size over the source size, so shrinking 800 pixels to 400 scales
    // by 0.5.
    at.scale(1.0 / ((double) image.getWidth() / width), 1.0 / ((double) image.getHeight() / height));
    AffineTransformOp atop = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
    return atop.filter(image, dst);
  }

  public void writePng(BufferedImage bufferedImage, File imageFile) throws Exception {
    try {
      ImageIO.write(bufferedImage, "png", imageFile);
    } catch (IOException e) {
      // write failures are passed on to the caller
      throw e;
    }
  }

  // The screen scale getter is not public and its name differs between JavaFX versions
  private double getScreenScale() throws Exception {
    try {
      Method getScaleMethod;
      try {
        getScaleMethod = Screen.class.getDeclaredMethod("getScale");
      } catch (java.lang.NoSuchMethodException e) {
        // Falls back to the second getter name when the first is absent on this JavaFX runtime.
        getScaleMethod = Screen.class.getDeclaredMethod("getRenderScale");
      }
      Screen defaulltScreen = Screen.getPrimary();
      getScaleMethod.setAccessible(true);
      // The reflected getter returns a boxed float, which is unboxed here and widened to double on
      // return.
      float defaultScale = (Float) getScaleMethod.invoke(defaulltScreen);
      return defaultScale;
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  private static Exception passThrough(Exception e) {
    return e;
  }
}
