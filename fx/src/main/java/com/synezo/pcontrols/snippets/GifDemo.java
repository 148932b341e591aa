/*
 * Launches a 500 by 500 window that plays an animated GIF through GifPlayer, on a grid whose theme
 * NodeThemes sets to DARK. The GIF is loaded as a resource beside this class. If it is missing,
 * getResource returns null, and the exception that follows is printed by the catch block.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.pcontrols.utils.gifLoader.GifPlayer;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class GifDemo extends Application {
	
	@Override
	public void start(final Stage primaryStage) {
		try {
			final GridPane screen = new GridPane();
			
			NodeThemes.setTheme(screen, ThemeType.DARK);
			
			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));
						
			final GifPlayer gifPlayer = new GifPlayer(getClass().getResource("200px-Dancing_Banana.gif").toExternalForm());
			
			screen.add(gifPlayer.getNode(), 0, 0);
			
			gifPlayer.play();
			
			primaryStage.setScene(new Scene(screen, 500, 500));
			primaryStage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("javadoc")
	public static void main(String[] args) {
		launch(args);
	}
}
