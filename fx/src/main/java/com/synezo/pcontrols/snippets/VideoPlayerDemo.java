/*
 * Opens a window with a dark-themed grid that holds one embedded video pane pointed at a fixed
 * embed URL. The control stylesheet is set as the application-wide user-agent stylesheet, and
 * three theme sheets plus the video pane's sheet are added to the scene.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.pcontrols.video.EmbedVideoPane;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class VideoPlayerDemo extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {

            GridPane rootControl = new GridPane();

            NodeThemes.setTheme(rootControl, ThemeType.DARK);

            rootControl.setHgap(10.0);
            rootControl.setVgap(10.0);
            rootControl.setPadding(new Insets(10.0, 10.0, 10.0, 10.0));

            EmbedVideoPane videoPlayerControl = ControlFactory.createNode(EmbedVideoPane.class);
            videoPlayerControl.loadUrl("https://www.youtube.com/embed/TebodZGcSAQ?autoplay=1&autohide=1&modestbranding=1&fs=0&showinfo=0&rel=0&html5=1");

            rootControl.add(videoPlayerControl, 0, 0);
            Scene scene = new Scene(rootControl, 900, 900);

            // setUserAgentStylesheet is static and applies to every scene in the application, not
            // only this one.
            setUserAgentStylesheet(this.getClass().getResource("../control_common.css").toExternalForm());

            // If any of these sheets is missing, getResource returns null; the exception is
            // printed and the stage is not shown.
            scene.getStylesheets().add(this.getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets().add(this.getClass().getResource("../theme_white.css").toExternalForm());
            scene.getStylesheets().add(this.getClass().getResource("../theme_light.css").toExternalForm());
            scene.getStylesheets().add(this.getClass().getResource("../video/pembedvideo_common.css").toExternalForm());
       
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(final String[] args) {
        launch(args);
    }

}
