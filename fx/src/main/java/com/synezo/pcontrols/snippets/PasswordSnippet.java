/*
 * Builds a demo window with one password field on a dark panel above one on a light panel. start
 * creates a padded grid root and installs the common control sheet as the user-agent stylesheet.
 * It adds the common, dark and light password sheets to the scene, then places two sub-grids in
 * rows 0 and 1 of the root. Each panel holds its theme as an observable property under the "theme"
 * key of its properties map. Any exception during setup is printed, and the stage is then never
 * shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class PasswordSnippet extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();
            root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(root, 400, 400);

            // The path is relative to this class's package, so "../" names a sheet in the parent
            // package. If getResource finds nothing it returns null, and toExternalForm throws
            // into the catch below before the stage is shown.
            String CSS_FILE_Contraol = this.getClass().getResource("../control_common.css").toExternalForm();
            // Application.setUserAgentStylesheet is static, so this replaces the default
            // stylesheet for every scene in the application, not just this one.
            this.setUserAgentStylesheet(CSS_FILE_Contraol);

            String PASSWORD_COMMON_CSS = this.getClass().getResource("../ptext/ptextpassword/ptextpassword_common.css").toExternalForm();
            // All three password sheets go on the same scene, and for rules of equal specificity a
            // later sheet overrides an earlier one.
            scene.getStylesheets().add(PASSWORD_COMMON_CSS);
            String PASSWORD_DARK_CSS = this.getClass().getResource("../ptext/ptextpassword/ptextpassword_dark.css").toExternalForm();
            scene.getStylesheets().add(PASSWORD_DARK_CSS);
            String PASSWORD_LIGHT_CSS = this.getClass().getResource("../ptext/ptextpassword/ptextpassword_light.css").toExternalForm();
            scene.getStylesheets().add(PASSWORD_LIGHT_CSS);

            GridPane startBoxDark = new GridPane();
            startBoxDark.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
            startBoxDark.setHgap(10);
            startBoxDark.setVgap(10);
            startBoxDark.setPadding(new Insets(10, 10, 10, 10));
            // The bound sizes follow the root as the window resizes. Calling setPrefWidth or
            // setPrefHeight on a bound property afterwards throws.
            startBoxDark.prefWidthProperty().bind(root.widthProperty());
            startBoxDark.prefHeightProperty().bind(root.heightProperty());
            startBoxDark.setStyle("-fx-background-color: -grey_3E4044");
            // Column 0, row 0 puts the dark panel above the light panel, which is added at row 1.
            root.add(startBoxDark, 0, 0);

            GridPane startBoxLight = new GridPane();
            startBoxLight.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            startBoxLight.setHgap(10);
            startBoxLight.setVgap(10);
            startBoxLight.setPadding(new Insets(10, 10, 10, 10));
            startBoxLight.prefWidthProperty().bind(root.widthProperty());
            startBoxLight.prefHeightProperty().bind(root.heightProperty());
            root.add(startBoxLight, 0, 1);

            PXTextPassword textPassword = ControlFactory.createNode(PXTextPassword.class);
            textPassword.setText("aaa");
            startBoxDark.add(textPassword, 0, 0);
            // ALWAYS lets the field's column widen to take any spare width in its panel.
            GridPane.setHgrow(textPassword, Priority.ALWAYS);

            PXTextPassword textPassword1 = ControlFactory.createNode(PXTextPassword.class);
            // The light field goes into row 1 of its panel, leaving row 0 empty.
            startBoxLight.add(textPassword1, 0, 1);
            GridPane.setHgrow(textPassword1, Priority.ALWAYS);

            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void main(String[] args) {
        launch(args);
    }
}
