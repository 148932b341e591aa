/*
 * Shows two progress bars and an idle progress bar on a DARK-themed grid, with the first bar
 * following a background Task. The Task is created before the bars so that it can be passed to
 * bindProgress. Its thread starts only after the stage is shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.progress.IdleProgressBar;
import com.synezo.pcontrols.progress.ProgressBarControl;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class ProgressDemoApp extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane main = new GridPane();
            NodeThemes.setTheme(main, ThemeType.DARK);
            main.setHgap(10);
            main.setVgap(10);
            main.setPadding(new Insets(10));


            // The task reports 1000 steps at about 10 ms each, so progress runs from 0.001 to 1.0
            // over roughly ten seconds. updateProgress can be called off the FX thread because
            // Task forwards the values to the application thread.
            Task<Void> task = new Task<Void>() {
                final int totalSteps = 1000;

                @Override
                protected Void call() throws Exception {
                    for (int step = 0; step < totalSteps; ++step) {
                        updateProgress(step+1, totalSteps);
                        Thread.sleep(10);
                    }
                    return null;
                }
            };

            ProgressBarControl bar = ControlFactory.createNode(ProgressBarControl.class);
            bar.bindProgress(task);
            main.add(bar, 0, 0);

            bar = ControlFactory.createNode(ProgressBarControl.class);
            // The second bar has no task attached and is set to a fixed value of 0.5.
            bar.setProgress(0.5);
            main.add(bar,  0, 1);

            IdleProgressBar idle = ControlFactory.createNode(IdleProgressBar.class);
            main.add(idle, 0, 2);


            Scene scene = new Scene(main, 900, 900);
            //Setting the stylesheet
            setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_light.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_light.css").toExternalForm());

            scene.getStylesheets()
                    .add(getClass().getResource("../progress/pprogressbar_common.css").toExternalForm());

            primaryStage.setScene(scene);
            primaryStage.show();

            // The thread is a daemon, so closing the window does not leave the JVM waiting for the
            // unfinished task.
            Thread backgroundThread = new Thread(task, "task-thread");
            backgroundThread.setDaemon(true);
            backgroundThread.start();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
