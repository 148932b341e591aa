/*
 * Shows a button above a bundled image. On each click it asks for a target file and writes a PNG
 * snapshot of the whole content pane there. root is kept in a field so the click handler can pass
 * that same pane to NodeSnapshotter, whose snapshot result goes straight into its writePng. Errors
 * while saving are printed, and the window stays open.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.utils.screenshooter.NodeSnapshotter;

import java.io.File;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class ScreenshotSnippet extends Application {
    /**
     * Null until start runs. The handler only reads it after a click, so by then it is set.
     */
    VBox root = null;

    @Override
    public void start(Stage primaryStage) {
        root = new VBox();
        Button button = new Button();
        // If the resource is missing, getResource returns null; start has no try block here, so
        // the exception propagates out of start.
        Image responsive = new Image(this.getClass().getResource("hugeScreenshot.jpg").toExternalForm());
        ImageView imageView = new ImageView();
        imageView.setImage(responsive);
        root.setStyle("-fx-background-color:transparent");
        root.getChildren().addAll(button, imageView);
        root.setSpacing(10.0);
        button.setText("Say 'Hello World'");
        button.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                try {
                    FileChooser fileChooser = new FileChooser();
                    fileChooser.getExtensionFilters()
                            .addAll(new FileChooser.ExtensionFilter("All Files", "*.png", "*.jpg"),
                                    new FileChooser.ExtensionFilter("PNG Files (*.PNG, *.png)", "*.png", "*.PNG"),
                                    new FileChooser.ExtensionFilter("JPG Files (*.JPG, *.jpg)", "*.jpg", "*.JPG"));

                    File out = fileChooser.showSaveDialog(null);
                    NodeSnapshotter shooter = new NodeSnapshotter(root);
                    shooter.writePng(shooter.snapshot(), out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Scene scene = new Scene(root, 500, 400);

        primaryStage.setScene(scene);
        primaryStage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
