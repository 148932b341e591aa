/*
 * Launches a 1200 by 400 window with two rows of IconButton variants, one row per theme, built by
 * buildIconRow and stacked in a grid. start sets the user-agent stylesheet, then adds theme, icon
 * button and image resource sheets for the dark, light and contrast variants before building the
 * rows. Each row shows plain, disabled, glow-on-press and fixed-size buttons, with images taken
 * from ImageResources.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.FileNotFoundException;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.effect.Glow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * IconButton demo box
 */
public class IconButtonDemo3 extends Application {
	
	@Override
	public void start(final Stage primaryStage) throws Exception {
		try {
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());

			final GridPane screen = new GridPane();

			// Setting default for this demo: Light theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));

			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));
			
			final Scene scene = new Scene(screen, 1200, 400);
			scene.getStylesheets().add(getClass().getResource("../theme_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_light.css").toExternalForm());
			// Sheets are added in groups: base theme, then icon button, then the more specific
			// piconbutton set. For rules of equal specificity, sheets later in the list win.
			scene.getStylesheets().add(getClass().getResource("../theme_contrast.css").toExternalForm());
			
			scene.getStylesheets().add(getClass().getResource("../iconbutton/iconbutton_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/iconbutton_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/iconbutton_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/iconbutton_contrast.css").toExternalForm());
			
			scene.getStylesheets().add(getClass().getResource("../iconbutton/piconbutton/piconbutton_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/piconbutton/piconbutton_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/piconbutton/piconbutton_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../iconbutton/piconbutton/piconbutton_contrast.css").toExternalForm());
						
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			
	        screen.add(buildIconRow(ThemeType.DARK), 0, 0);
	        screen.add(buildIconRow(ThemeType.LIGHT), 0, 1);
	        
	        primaryStage.setScene(scene);
			primaryStage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("javadoc")
	public static void main(String[] args) {
		// launch receives an empty array, so command-line arguments given to main are not passed
		// to the application.
		launch(new String[0]);
	}
	
	
	/**
	 * Builds one row for the given theme: a themed HBox from ControlFactory, centred, with an
	 * explicit dark fill only for DARK. The FileNotFoundException it declares is caught in start.
	 */
	private Pane buildIconRow(final ThemeType theme) throws FileNotFoundException {
		final HBox pane = ControlFactory.createThemedNode(HBox.class, theme);
		pane.setPadding(new Insets(10, 10, 10, 10));
		pane.setSpacing(10);

		// Only DARK rows get the explicit fill. The LIGHT row keeps whatever background its
		// styling gives it.
		if (theme.equals(ThemeType.DARK))
			pane.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null)));

		pane.setAlignment(Pos.CENTER);

		final IconButton button = ControlFactory.createNode(IconButton.class);
		button.addImageStyle(ImageResources.PIZZA);
		pane.getChildren().add(button);

		final IconButton button2 = ControlFactory.createNode(IconButton.class);

		button2.addImageStyle(ImageResources.BURGER);
		pane.getChildren().add(button2);

		final IconButton disabledButton = ControlFactory.createNode(IconButton.class);
		disabledButton.addImageStyle(ImageResources.PIZZA);
		disabledButton.setDisable(true);
		pane.getChildren().add(disabledButton);

		// This button turns off the built-in push and focus styling and swaps Glow effects
		// instead. Pressing sets level 0.3, releasing sets 0.0, and leaving the button clears the
		// effect to null.
		final IconButton button3 = ControlFactory.createNode(IconButton.class);
		button3.addImageStyle(ImageResources.BURGER);
		button3.setPushStyle(false);
		button3.setFocusStyle(false);
		button3.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				Glow glow = new Glow();
				glow.setLevel(0.3);
				button3.setEffect(glow);
			}
		});
		button3.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				Glow glow = new Glow();
				// A level of 0.0 leaves an effect attached but shows no glow. Only mouse exit
				// removes the effect entirely.
				glow.setLevel(0.0);
				button3.setEffect(glow);
			}
		});
		button3.setOnMouseExited(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				button3.setEffect(null);
			}
		});
		pane.getChildren().add(button3);

		final IconButton smallButton = ControlFactory.createNode(IconButton.class);
		smallButton.addImageStyle(ImageResources.PIZZA);
		// Setting min and max to 13 in both directions pins the button at 13 by 13 pixels whatever
		// its preferred size, so the layout cannot stretch or shrink it.
		smallButton.setMaxWidth(13);
		smallButton.setMaxHeight(13);
		smallButton.setMinWidth(13);
		smallButton.setMinHeight(13);
		smallButton.setBackgroundColor(Color.AQUAMARINE);
		pane.getChildren().add(smallButton);

		return pane;
	}
}
