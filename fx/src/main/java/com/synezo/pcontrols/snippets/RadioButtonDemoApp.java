/*
 * Renders the same three radio buttons twice, once in a DARK-themed box and once in a LIGHT-themed
 * box, inside a grid that stores LIGHT under the "theme" key. start sets the user-agent
 * stylesheet, builds the grid and scene, appends the theme and radio-button stylesheets, then
 * fills each box through addCheckItems. Each box gets its own background fill in code and the same
 * minimum width of 300.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Simple Application to test radio buttons
 */
public class RadioButtonDemoApp extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            Scene scene;
            // Unlike the scene stylesheets below, this static call applies to the whole
            // application rather than to one scene.
            setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
            GridPane main = new GridPane();
            main.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            main.setHgap(10);
            main.setVgap(10);
            main.setPadding(new Insets(10, 10, 10, 10));
            scene = new Scene(main, 400, 400);
            scene.getStylesheets().add(getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../theme_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../theme_white.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pradiobutton/pradiobutton_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pradiobutton/pradiobutton_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pradiobutton/pradiobutton_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pradiobutton/pradiobutton_white.css").toExternalForm());

            // The box's theme is passed to createThemedNode instead of being put into the property
            // map by hand, as is done for the grid above.
            HBox darkBox = ControlFactory.createThemedNode(HBox.class, ThemeType.DARK);
            darkBox.setPadding(new Insets(10, 10, 10, 10));
            darkBox.setSpacing(10);
            // The background is set in code, not from a stylesheet, and it differs between the two
            // boxes.
            darkBox.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68),  null,  null)));
            darkBox.setMinWidth(300);
            addCheckItems(darkBox);
            main.add(darkBox, 0, 0);

            HBox lightBox = ControlFactory.createThemedNode(HBox.class, ThemeType.LIGHT);
            lightBox.setPadding(new Insets(10, 10, 10, 10));
            lightBox.setSpacing(10);
            lightBox.setBackground(new Background(new BackgroundFill(Color.rgb(255, 255, 255),  null,  null)));
            lightBox.setMinWidth(300);
            addCheckItems(lightBox);
            main.add(lightBox, 0, 1);


            primaryStage.setScene(scene);
            primaryStage.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates three new controls on every call. This is required because a JavaFX node can have
     * only one parent, and reusing the same controls would move them out of the first box. Only
     * the third control is disabled; the "Undetermined" control differs from the first only in its
     * text.
     */
    private void addCheckItems(HBox parent) {

        RadioButtonControl testingCheck = ControlFactory.createNode(RadioButtonControl.class);
        testingCheck.setText("Testing check...");
        parent.getChildren().add(testingCheck);
        RadioButtonControl undeterminedCheck = ControlFactory.createNode(RadioButtonControl.class);
        undeterminedCheck.setText("Undetermined");
        parent.getChildren().add(undeterminedCheck);
        RadioButtonControl disabledCheck = ControlFactory.createNode(RadioButtonControl.class);
        disabledCheck.setText("Disabled");
        disabledCheck.setDisable(true);
        parent.getChildren().add(disabledCheck);
    }

    public static void main(String[] args) {
        Application.launch(args);
    }
}
