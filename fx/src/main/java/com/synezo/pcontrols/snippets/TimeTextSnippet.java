/*
 * Shows one time input on a dark, padded grid that fills a 400-by-400 window. start marks the root
 * as dark through its "theme" property entry, paints it with an inline style and installs the
 * shared control sheet application-wide. It then adds the text sheets and the time sheets in that
 * order and places a single ControlFactory-made time control in the first cell. Setup exceptions
 * are printed and leave the stage unshown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptime.PXTime;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class TimeTextSnippet extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();
            root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
            root.setHgap(10);
            root.setVgap(10);
            // The value is a looked-up colour name, so a loaded stylesheet must define it or no
            // background is painted.
            root.setStyle("-fx-background-color: -grey_3E4044");
            root.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(root, 400, 400);

            String CSS_FILE_Contraol = this.getClass().getResource("../control_common.css").toExternalForm();
            this.setUserAgentStylesheet(CSS_FILE_Contraol);

            // The text sheets go first, so the time sheets added after them win for rules of equal
            // specificity.
            String TEXT_COMMON_CSS = this.getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm();
            scene.getStylesheets().add(TEXT_COMMON_CSS);
            String TEXT_DARK_CSS = this.getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm();
            scene.getStylesheets().add(TEXT_DARK_CSS);
            String TEXT_LIGHT_CSS = this.getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm();
            scene.getStylesheets().add(TEXT_LIGHT_CSS);
            String TEXTTIME_COMMON_CSS = this.getClass().getResource("../ptext/ptime/ptime_common.css").toExternalForm();
            scene.getStylesheets().add(TEXTTIME_COMMON_CSS);
            String TEXTTIME_DARK_CSS = this.getClass().getResource("../ptext/ptime/ptime_dark.css").toExternalForm();
            scene.getStylesheets().add(TEXTTIME_DARK_CSS);
            String TEXTTIME_LIGHT_CSS = this.getClass().getResource("../ptext/ptime/ptime_light.css").toExternalForm();
            scene.getStylesheets().add(TEXTTIME_LIGHT_CSS);

            PXTime pxTime = ControlFactory.createNode(PXTime.class);
            root.add(pxTime, 0, 0);
            // ALWAYS lets the control's column take the spare width of the window.
            GridPane.setHgrow(pxTime, Priority.ALWAYS);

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
