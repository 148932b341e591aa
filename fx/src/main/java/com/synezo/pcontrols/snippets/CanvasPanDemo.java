/*
 * Builds a window holding one PanViewer that fills a grid cell, with a row of buttons beneath it.
 * The theme stylesheets and control stylesheets are attached before the viewer is created and
 * given three points and an image resource. One button later calls setViewport again with a
 * different set of points. Any exception during setup, including one from a missing resource, is
 * printed, and the stage is then not shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.canvaspan.PanViewer;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class CanvasPanDemo extends Application {

  @Override
  public void start(Stage primaryStage) {
    try {
      GridPane root = new GridPane();
      // The theme is stored in the root's properties map as an observable property, so code that
      // reads this key can also react if the value is replaced.
      root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
      root.setPadding(new Insets(10, 10, 10, 10));

      Scene scene = new Scene(root, 600, 600);

      // getResource resolves the "../" path against this class's package. If the file is absent it
      // returns null, so toExternalForm throws and control lands in the catch below.
      String url = this.getClass().getResource("../control_common.css").toExternalForm();
      Application.setUserAgentStylesheet(url);

      scene.getStylesheets().add(this.getClass().getResource("../theme_dark.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../theme_white.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../theme_light.css").toExternalForm());
      // Scene stylesheets take precedence over the user-agent stylesheet set above. Among
      // themselves, later entries win ties, so their order matters.
      scene.getStylesheets().add(this.getClass().getResource("../canvaspan/canvaspan_common.css").toExternalForm());

      PanViewer panViewew = ControlFactory.createNode(PanViewer.class);
      panViewew.setViewport(new Point2D(100, 100), new Point2D(200, 200), new Point2D(800, 600));
      panViewew.setImagePath(this.getClass().getResource("testImage.png").toExternalForm());
      // A growth priority of ALWAYS lets the viewer take all spare width and height in the grid,
      // which leaves the button row at its preferred height.
      GridPane.setHgrow(panViewew, Priority.ALWAYS);
      GridPane.setVgrow(panViewew, Priority.ALWAYS);

      root.add(panViewew, 0, 0);
      
      
      HBox box = new HBox();
      Button setted = new Button("Set new contraints");
      Button goToConstraints = new Button("Set viewPort position");
      // The handler is bound to mouse clicks rather than to the button's action event, so only a
      // click runs it. It replaces the three points passed at startup.
      setted.setOnMouseClicked(e->panViewew.setViewport( new Point2D(100, 100), new Point2D(800, 600), new Point2D(2048, 1080)));
      goToConstraints.setOnMouseClicked(e->{
      });
      // This growing spacer absorbs the free width of the row, which pushes the second button to
      // the right edge.
      Region region = new Region();
      HBox.setHgrow(region, Priority.ALWAYS);
      region.setMaxWidth(Double.MAX_VALUE);      
      box.getChildren().addAll(setted, region, goToConstraints);
      
      root.add(box, 0, 1);
      
      primaryStage.setScene(scene);
      primaryStage.show();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    launch(args);
  }
}
