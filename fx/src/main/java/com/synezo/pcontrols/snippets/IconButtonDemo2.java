/*
 * Shows the same set of image controls twice, once in a pane marked with the dark theme and once
 * in a pane marked light, stacked in two grid rows. start loads the shared, per-control and
 * per-theme stylesheets, then builds both panes. It calls addIconButtons once for each pane, so
 * every pane owns fresh nodes; a JavaFX node can sit in only one parent. Inside addIconButtons, a
 * BigInputImageFile receives an ordered list of icon buttons and a separator, and an
 * InputImageFile is placed beside it. Setup failures are printed rather than rethrown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.biginputimagefile.BigInputImageFile;
import com.synezo.pcontrols.biginputimagefile.InputImageFile;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Separator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class IconButtonDemo2 extends Application {

  @Override
  public void start(Stage primaryStage) {
    try {
      GridPane root = new GridPane();
      // The root and both inner panes each carry their own "theme" entry. The inner panes' entries
      // sit closer to the controls in the scene graph.
      root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
      root.setHgap(10);
      root.setVgap(10);
      root.setPadding(new Insets(10, 10, 10, 10));

      Scene scene = new Scene(root, 600, 400);

      String url = this.getClass().getResource("../control_common.css").toExternalForm();
      // The user-agent stylesheet replaces the platform default for the whole application. The
      // scene stylesheets added next are applied on top of it.
      Application.setUserAgentStylesheet(url);

      scene.getStylesheets()
           .add(this.getClass().getResource("../resources_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../plink/plink_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../ptext/size/psizetext_common.css").toExternalForm());

      // The icon button stylesheets come in common, dark, light and white variants. All of them
      // are added, so either pane's theme can find matching rules.
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/iconbutton_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/iconbutton_dark.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/iconbutton_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/iconbutton_white.css").toExternalForm());

      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/piconbutton/piconbutton_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/piconbutton/piconbutton_dark.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/piconbutton/piconbutton_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../iconbutton/piconbutton/piconbutton_white.css").toExternalForm());

      scene.getStylesheets()
           .add(this.getClass()
                    .getResource("../biginputimagefile/biginputimagefile_common.css")
                    .toExternalForm());
      scene.getStylesheets()
           .add(this.getClass()
                    .getResource("../biginputimagefile/biginputimagefile_dark.css")
                    .toExternalForm());

      GridPane darkPane = new GridPane();
      darkPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
      darkPane.setHgap(10);
      darkPane.setVgap(10);
      darkPane.setPadding(new Insets(10, 10, 10, 10));
      // The background value names a CSS lookup, so it resolves only if one of the loaded
      // stylesheets defines it for this pane's scope.
      darkPane.setStyle("-fx-background-color: -grey_3E4044");

      GridPane lightPane = new GridPane();
      lightPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
      lightPane.setHgap(10);
      lightPane.setVgap(10);
      lightPane.setPadding(new Insets(10, 10, 10, 10));
      lightPane.setStyle("-fx-background-color: -white");

      // Each call builds a new set of controls for the given pane. Passing the same nodes to both
      // panes would move them out of the first one.
      addIconButtons(darkPane);
      root.add(darkPane, 0, 0);
      addIconButtons(lightPane);
      root.add(lightPane, 0, 1);

      // The containers size is dependent on the root container to allow resizing.
      darkPane.prefWidthProperty().bind(root.widthProperty());
      // The preferred sizes of both panes follow the root's width and height, so they update
      // whenever the window is resized.
      lightPane.prefWidthProperty().bind(root.widthProperty());
      darkPane.prefHeightProperty().bind(root.heightProperty());
      lightPane.prefHeightProperty().bind(root.heightProperty());

      primaryStage.setScene(scene);
      primaryStage.show();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates icon buttons and loads some initial images.
   * 
   * @param firstRow
   *          {@code GridPane} that holds the row controls.
   */
  private void addIconButtons(GridPane firstRow) {
    // The large image control goes in column 0, row 0. The smaller input control is added later at
    // column 1 of the same row.
    BigInputImageFile bigIcon = ControlFactory.createNode(BigInputImageFile.class);
    firstRow.add(bigIcon, 0, 0);

    // The list is raw-typed because it mixes IconButton and Separator entries. The insertion order
    // below is the order handed to addItems.
    ObservableList groupItems = FXCollections.observableArrayList();

    IconButton flipVert = ControlFactory.createNode(IconButton.class);
    groupItems.add(flipVert);
    // The button's image is chosen by a style entry from ImageResources rather than by loading an
    // image here.
    flipVert.addImageStyle(ImageResources.FLIPVERT);
    flipVert.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent event) {
      }
    });

    IconButton flipHorz = ControlFactory.createNode(IconButton.class);
    groupItems.add(flipHorz);
    flipHorz.addImageStyle(ImageResources.FLIPHORZ);
    flipHorz.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent event) {
      }
    });

    // The separator splits the two flip buttons from the expand and download buttons in the list.
    Separator separator1 = new Separator();
    groupItems.add(separator1);

    IconButton expand = ControlFactory.createNode(IconButton.class);
    groupItems.add(expand);
    expand.addImageStyle(ImageResources.EXPANDIM);
    expand.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent event) {
      }
    });

    IconButton download = ControlFactory.createNode(IconButton.class);
    groupItems.add(download);
    download.addImageStyle(ImageResources.DOWNLOADIM);
    download.setOnMouseClicked(new EventHandler<MouseEvent>() {

      @Override
      public void handle(MouseEvent event) {
      }
    });

    // The whole ordered list is passed in one call, together with HPos.LEFT, to the object
    // returned by hasImageProperty.
    bigIcon.hasImageProperty().addItems(groupItems, HPos.LEFT);

    InputImageFile inputImage = ControlFactory.createNode(InputImageFile.class);
    firstRow.add(inputImage, 1, 0);
  }

  public static void main(String[] args) {
    launch(args);
  }
}
