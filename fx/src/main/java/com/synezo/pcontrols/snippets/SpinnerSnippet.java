/*
 * Demonstrates four spinner setups side by side, on a light panel and a dark panel. start builds a
 * light-themed grid root through ControlFactory and installs the shared control sheet
 * application-wide. It adds the resource and spinner sheets to the scene, then fills column 0 and
 * column 1 with a light box and a dark box by calling addSpinners once for each. The dark box gets
 * its theme from createThemedNode and a solid background fill. Any setup exception is printed and
 * leaves the stage unshown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class SpinnerSnippet extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = ControlFactory.createThemedNode(GridPane.class, ThemeType.LIGHT);
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(root, 400, 400);

            // A leading slash makes getResource resolve from the classpath root rather than from
            // this class's package. A missing file yields null, and toExternalForm then throws
            // into the catch.
            String CSS_FILE_Contraol = this.getClass().getResource("/com/synezo/pcontrols/control_common.css").toExternalForm();
            // setUserAgentStylesheet is static and replaces the default stylesheet for the whole
            // application. The paths name this class's parent package, so the sheets
            // must sit in its parent package.
            this.setUserAgentStylesheet(CSS_FILE_Contraol);

            String resourcesCommonCSS = this.getClass().getResource("/com/synezo/pcontrols/resources_common.css").toExternalForm();
            scene.getStylesheets().add(resourcesCommonCSS);

            // Common, dark and light spinner sheets are all loaded, and at equal specificity a
            // later sheet overrides an earlier one.
            String SPINNER_COMMON_CSS = this.getClass().getResource("/com/synezo/pcontrols/ptext/pspinner/pspinner_common.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_COMMON_CSS);
            String SPINNER_DARK_CSS = this.getClass().getResource("/com/synezo/pcontrols/ptext/pspinner/pspinner_dark.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_DARK_CSS);
            String SPINNER_LIGHT_CSS = this.getClass().getResource("/com/synezo/pcontrols/ptext/pspinner/pspinner_light.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_LIGHT_CSS);


            // The light box uses plain createNode, so no theme is passed to it.
            VBox startBoxLight = ControlFactory.createNode(VBox.class);
            startBoxLight.setPadding(new Insets(5));
            startBoxLight.setSpacing(5);
            root.add(startBoxLight, 0, 0);
            addSpinners(startBoxLight);


            VBox startBoxDark = ControlFactory.createThemedNode(VBox.class, ThemeType.DARK);
            startBoxDark.setPadding(new Insets(5));
            startBoxDark.setSpacing(5);
            // Null radii and null insets give an unrounded fill that covers the whole box.
            Background background = new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null));
            startBoxDark.setBackground(background);
            root.add(startBoxDark, 1, 0);
            addSpinners(startBoxDark);

            primaryStage.setScene(scene);
            primaryStage.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates four new spinners on each call. A node can have only one parent, so reusing a
     * spinner would move it out of the first box.
     */
    private void addSpinners(Pane startBox) {
        PXSpinner spinner1 = ControlFactory.createNode(PXSpinner.class);
        spinner1.setEditable(true);
        startBox.getChildren().add(spinner1);

        PXSpinner spinner2 = ControlFactory.createNode(PXSpinner.class);
        spinner2.setEditable(true);
        spinner2.setUnit("px");
        spinner2.setIntValue(20);
        startBox.getChildren().add(spinner2);
        // Disable is a property, so setting it after the node is attached takes effect just as it
        // would before.
        spinner2.setDisable(true);

        PXSpinner spinner3 = ControlFactory.createNode(PXSpinner.class);
        spinner3.setEditable(true);
        // The third spinner combines a horizontal layout, a percent unit, bounds of 0 to 100 and a
        // separate skin unit.
        spinner3.setOrientation(PXSpinner.SpinnerOrientation.HORIZONTAL);
        spinner3.setUnit("%");
        spinner3.setIntValue(10);
        spinner3.setMaximum(100.0);
        spinner3.setMinimum(0.0);
        spinner3.setSkinUnit("pizza");
        startBox.getChildren().add(spinner3);

        PXSpinner spinner4 = ControlFactory.createNode(PXSpinner.class);
        spinner4.setEditable(true);
        spinner4.setUnit("pt");
        spinner4.setIntValue(10);
        startBox.getChildren().add(spinner4);
        // The fourth spinner hides its arrows after being attached.
        spinner4.setArrowsVisible(false);

    }

    public static void main(String[] args) {
        launch(args);
    }
}
