/*
 * Builds a dark-themed window with a three-region collapsible sash pane under a row of four
 * buttons that expand or collapse its left and right sides. start lays out a GridPane, fills the
 * sash pane with placeholder panes and wires each button to one sash method. It then attaches the
 * stylesheets and shows the stage. Any exception thrown during this setup is printed rather than
 * propagated.
 */
package com.synezo.pcontrols.snippets.sash;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class SashLeftRightDemo extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();

            NodeThemes.setTheme(root, ThemeType.DARK);
            root.setStyle("-fx-background-color: red");

            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            CollapsableSashPane sashPane = ControlFactory.createNode(CollapsableSashPane.class);
            // Growing in both directions lets the sash pane fill its grid cell in row 1, below the
            // button row that sits in row 0.
            GridPane.setHgrow(sashPane, Priority.ALWAYS);
            GridPane.setVgrow(sashPane, Priority.ALWAYS);
            // With a 900-wide scene and 10 of padding on each side, 880 is available, so two 225
            // sides leave 430 for the center before any space the sash itself takes.
            sashPane.setLeftWidth(225);
            sashPane.setRightWidth(225);
            root.add(sashPane, 0, 1);

            // Each region gets its own new placeholder, because a node can have only one parent in
            // the scene graph.
            sashPane.setLeftContent(createPlaceholder());
            sashPane.setCenterContent(createPlaceholder());
            sashPane.setRightContent(createPlaceholder());

            HBox buttonsContainer = new HBox();
            buttonsContainer.setSpacing(10);
            root.add(buttonsContainer, 0, 0);

            Button showLeft = new Button("showLeft");
            showLeft.setStyle("-fx-background-color: aliceblue");
            // These handlers react to mouse clicks only, so activating a button from the keyboard
            // does not change the sash pane.
            showLeft.setOnMouseClicked(event -> sashPane.expandLeft());
            Button hideLeft = new Button("hideLeft");
            hideLeft.setStyle("-fx-background-color: aliceblue");
            hideLeft.setOnMouseClicked(event -> sashPane.collapseLeft());
            Button showRight = new Button("showRight");
            showRight.setStyle("-fx-background-color: aliceblue");
            showRight.setOnMouseClicked(event -> sashPane.expandRight());
            Button hideRight = new Button("hideRight");
            hideRight.setStyle("-fx-background-color: aliceblue");
            hideRight.setOnMouseClicked(event -> sashPane.collapseRight());
            buttonsContainer.getChildren().addAll(showLeft, hideLeft, showRight, hideRight);


            Scene scene = new Scene(root, 900, 900);
            // The user agent stylesheet applies to every scene in the application, while the
            // sheets below apply to this scene only; each path is resolved relative to this
            // class's package.
            Application.setUserAgentStylesheet(getClass().getResource("../../control_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../theme_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../theme_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../theme_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../../psashform/psash_light.css").toExternalForm());

            primaryStage.setScene(scene);
            primaryStage.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Creates a fresh empty pane with a fixed dark grey background to fill one sash region.
     */
    private StackPane createPlaceholder(){
        StackPane pane = new StackPane();
        pane.setStyle("-fx-background-color: rgb(62, 64, 68)");
        return pane;
    }
}
