/*
 * Runs a Carousel in a 1000 by 1000 window with three slide images loaded from resources next to
 * its stylesheet. start sets the user agent stylesheet, builds a LIGHT-themed GridPane, adds the
 * carousel stylesheets, feeds the carousel its slides, places it in the grid and starts it before
 * showing the stage. An exception at any step is printed and the stage stays hidden.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.carrousel.Carousel;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.File;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class CarouselDemo extends Application
{

    @Override
    public void start(Stage primaryStage) throws Exception {
        try {
            GridPane root;
            // Resolved relative to this class's package, so "../" points one package up; a missing
            // file makes getResource return null and the call throws.
            String css = this.getClass().getResource("../control_common.css").toExternalForm();
            setUserAgentStylesheet(css);
            root = new GridPane();
            root.getProperties().put("theme", new SimpleObjectProperty(ThemeType.LIGHT));
            Scene scene = new Scene(root, 1000, 1000);
            scene.getStylesheets().add(this.getClass().getResource("../carrousel/pcarousel_common.css")
                    .toExternalForm());
            scene.getStylesheets().add(this.getClass().getResource("../resources_common.css").toExternalForm());
            
            final Carousel carousel = ControlFactory.createNode(Carousel.class);
            // Each slide is handed over as a File built from the resource URL's path, so the
            // images must exist as plain files on disk.
            carousel.addItem(new File(this.getClass().getResource("../carrousel/slide1.png").getPath()));
            carousel.addItem(new File(this.getClass().getResource("../carrousel/slide2.png").getPath()));
            carousel.addItem(new File(this.getClass().getResource("../carrousel/slide3.png").getPath()));
            root.add(carousel, 0, 0);
            // Started once all three slides are added and the carousel is in the grid, but before
            // the stage is shown.
            carousel.startCarousel();
    
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        launch();
    }

   
}
