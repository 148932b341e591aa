/*
 * Opens the same scrollable, dark-themed window as PropertiesPaletteDemo but fills it with a
 * single ImageContentCompo, so one composition can be viewed alone. The stylesheet loading,
 * background and error handling follow the same steps, and the same classpath stylesheet must be
 * present or setup stops in the catch block.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ImageContentCompo;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.File;
import java.net.URL;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class PropertiesPaletteDemoSingle extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.setContent(root);
            scrollPane.setFitToWidth(true);
            Scene scene = new Scene(scrollPane, 400, 900);
            URL resource = this.getClass().getResource("/resources/pcontrols-min.css");
            setUserAgentStylesheet(resource.toExternalForm());
            scene.getStylesheets().add(resource.toExternalForm());
            File f = new File("resources/resources.css");
            scene.getStylesheets().add("file:///" + f.getAbsolutePath().replace("\\", "/"));

            root.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null,
                    null)));

            addCompo(root, ThemeType.DARK);
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates only the image content composition, through ControlFactory with the given theme.
     */
    private void addCompo(GridPane root, ThemeType theme) {

        ImageContentCompo content = ControlFactory.createThemedNode(ImageContentCompo.class, theme);
        // Placed in column 0 at row index 14; no other cell of the grid is filled.
        root.add(content, 0, 14);
    }

    public static void main(String[] args) {
        launch(args);
    }


}
