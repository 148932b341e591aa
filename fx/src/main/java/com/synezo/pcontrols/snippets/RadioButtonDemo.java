/*
 * Shows three grouped radio buttons twice: once in a box created for the dark theme and once in a
 * box created for the light theme, stacked in a grid. The user-agent stylesheet is set before any
 * node exists, and then the theme and radio button stylesheets are added to the scene.
 * addRadioButtons fills each box with fresh buttons, disables the third one, joins all three to a
 * new ToggleGroup and selects the second. Exceptions during setup are printed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class RadioButtonDemo extends Application {

  @Override
  public void start(Stage primaryStage) {
    try {
      String url = this.getClass().getResource("../control_common.css").toExternalForm();
      Application.setUserAgentStylesheet(url);
      // Create the widget root
      GridPane root = new GridPane();
      root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
      root.setHgap(10);
      root.setVgap(10);
      root.setPadding(new Insets(10, 10, 10, 10));

      // CSS loading.
      Scene scene = new Scene(root, 400, 400);
      scene.getStylesheets().add(this.getClass().getResource("../theme_dark.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../theme_light.css").toExternalForm());
      scene.getStylesheets().add(this.getClass().getResource("../theme_white.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pradiobutton/pradiobutton_common.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pradiobutton/pradiobutton_dark.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pradiobutton/pradiobutton_light.css").toExternalForm());
      scene.getStylesheets()
           .add(this.getClass().getResource("../pradiobutton/pradiobutton_white.css").toExternalForm());

      // Here the theme is passed to the factory, rather than being put into the node's properties
      // map as is done for the root.
      HBox darkBox = ControlFactory.createThemedNode(HBox.class, ThemeType.DARK);
      darkBox.setPadding(new Insets(10, 10, 10, 10));
      darkBox.setSpacing(10);
      // Color takes components from 0 to 1, so each 0–255 value is divided by 255.0. The
      // floating-point divisor matters: 62 / 255 in integer arithmetic would be 0.
      darkBox.setBackground(new Background(new BackgroundFill(new Color(62 / 255.0, 64 / 255.0, 68 / 255.0, 1), null,
                                                              null)));
      // A minimum width of 300 keeps the three buttons and their 10-pixel gaps from being squeezed
      // when the window narrows.
      darkBox.setMinWidth(300);

      // Set up control.
      addRadioButtons(darkBox);

      root.add(darkBox, 0, 0);

      HBox lightBox = ControlFactory.createThemedNode(HBox.class, ThemeType.LIGHT);
      lightBox.setPadding(new Insets(10, 10, 10, 10));
      lightBox.setSpacing(10);
      lightBox.setBackground(new Background(new BackgroundFill(new Color(255 / 255.0, 255 / 255.0, 255 / 255.0, 1),
                                                               null, null)));
      lightBox.setMinWidth(300);

      // Set up control.
      addRadioButtons(lightBox);

      root.add(lightBox, 0, 1);

      primaryStage.setScene(scene);
      primaryStage.show();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This is called for both boxes, despite the parameter name. Each call creates its own buttons
   * and its own group, so a selection in one box never affects the other.
   */
  private void addRadioButtons(HBox darkBox) {
    RadioButtonControl radioButton = ControlFactory.createNode(RadioButtonControl.class);
    radioButton.setText("Testing radio1...");
    darkBox.getChildren().add(radioButton);

    RadioButtonControl radioButton2 = ControlFactory.createNode(RadioButtonControl.class);
    radioButton2.setText("Testing radio2...");
    darkBox.getChildren().add(radioButton2);

    RadioButtonControl radioButton3 = ControlFactory.createNode(RadioButtonControl.class);
    radioButton3.setText("Testing radio3...");
    // The disabled button stays in the group, but the user cannot choose it.
    radioButton3.setDisable(true);
    darkBox.getChildren().add(radioButton3);

    // A shared ToggleGroup makes the three buttons mutually exclusive: selecting one clears any
    // other.
    ToggleGroup toggleGroup = new ToggleGroup();
    radioButton.setToggleGroup(toggleGroup);
    radioButton2.setToggleGroup(toggleGroup);
    radioButton3.setToggleGroup(toggleGroup);

    // This selection happens after all three buttons have joined the group, so the group's
    // selected toggle starts as this button.
    radioButton2.setSelected(true);
  }

  public static void main(String[] args) {
    launch(args);
  }
}
