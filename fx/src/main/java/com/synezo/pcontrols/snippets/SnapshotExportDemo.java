/*
 * Renders the window's content to PNG files when a button is pressed. The handler calls snapshot
 * to take two images of the root VBox, at 1x and at 2x. It passes each image to saveImage, which
 * converts it to an AWT image and writes it with ImageIO. For the 2x image, saveImage also writes
 * a half-size copy scaled with bilinear filtering. Write failures are logged, and the rest of the
 * export continues.
 */
package com.synezo.pcontrols.snippets;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.transform.Transform;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class SnapshotExportDemo extends Application {

  SwingFXUtils converter;
  /**
   * This image is handed to fromFXImage as the optional target buffer for every conversion.
   */
  BufferedImage bufferedImage = new BufferedImage(550, 400, BufferedImage.TYPE_INT_ARGB);
  File pngFile = new File("/Users/demo/Desktop/test.png");
  File pngFile2x = new File("/Users/demo/Desktop/test@2x.png");
  File scaledPngFile = new File("/Users/demo/Desktop/test@2x_scaled.png");

  VBox root = null;

  @Override
  public void start(Stage primaryStage) {

    root = new VBox();
    Button btn = new Button();
    Image image = new Image("file:/Users/demo/Desktop/groot.png");
    ImageView imageView = new ImageView();
    imageView.setImage(image);

    // The transparent root, together with the transparent snapshot fill below, lets uncovered
    // areas of the PNG keep an alpha of zero.
    root.setStyle("-fx-background-color:transparent");

    root.getChildren().addAll(btn, imageView);
    root.setSpacing(10);

    btn.setText("Say 'Hello World'");
    btn.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(ActionEvent event) {

        // Each call builds a new image, so the 1x and 2x exports never share pixels.
        WritableImage wi = snapshot(root, 1);
        saveImage(wi, pngFile, false);

        wi = snapshot(root, 2);
        saveImage(wi, pngFile2x, true);
      }
    });

    primaryStage.setScene(new Scene(root, 500, 400));
    primaryStage.show();
  }

  public WritableImage snapshot(Node node, double scale) {

    // The output size is a fixed base of 500 by 400, matching the scene size, multiplied by the
    // scale. At scale 2 this gives 1000 by 800, and Math.rint rounds fractional scales to the
    // nearest pixel.
    WritableImage wi = new WritableImage(((int) Math.rint(scale * 500)), ((int) Math.rint(scale * 400)));
    SnapshotParameters parameters = new SnapshotParameters();
    parameters.setFill(Color.TRANSPARENT);
    // The render transform is scaled by the same factor as the image size. This makes the node
    // fill the larger image at higher resolution, instead of occupying only its top-left part.
    parameters.setTransform(Transform.scale(scale, scale));
    return node.snapshot(parameters, wi);
  }

  private void saveImage(WritableImage jfxImage, File file, boolean generateScaledImage) {

    BufferedImage bImage = SwingFXUtils.fromFXImage(jfxImage, bufferedImage);

    try {
      // The full-size PNG is written even when a scaled copy follows. An IOException here is
      // logged and does not stop the scaled step.
      ImageIO.write(bImage, "png", file);

    }
    catch (IOException ex) {

      Logger.getLogger(SnapshotExportDemo.class.getName()).log(Level.SEVERE, null, ex);
    }

    if (generateScaledImage) {
      int width = bImage.getWidth();
      int height = bImage.getHeight();
      double scale = 0.5;
      // The int cast truncates the dimensions: a 1000 by 800 image becomes 500 by 400, and an odd
      // width such as 1001 becomes 500.
      BufferedImage after = new BufferedImage(((int) (width * scale)), ((int) (height * scale)),
                                              BufferedImage.TYPE_INT_ARGB);
      AffineTransform at = new AffineTransform();
      at.scale(scale, scale);
      AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
      // filter returns the destination it drew into, which is the image written below.
      after = scaleOp.filter(bImage, after);

      try {
        // Written to the declared scaled output file.
        ImageIO.write(after, "png", scaledPngFile);

      }
      catch (IOException ex) {

        Logger.getLogger(SnapshotExportDemo.class.getName()).log(Level.SEVERE, null, ex);
      }

    }

  }

  /**
   * @param args
   *          the command line arguments
   */
  public static void main(String[] args) {

    launch(args);
  }
}
