/*
 * Launches a 400 by 400 JavaFX window with two horizontal rows of TypedCheckBox controls. The
 * upper row sits in a pane themed DARK on a dark grey fill, and the lower row in a pane themed
 * LIGHT on white. start loads a user-agent stylesheet and the per-theme scene stylesheets, then
 * fills each row through addCheckBoxes. Any exception during setup, including a missing stylesheet
 * resource, is printed and does not stop the launch.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class CheckBoxDemo extends Application {
	
	@Override
	public void start(final Stage primaryStage) {
		try {
			// setUserAgentStylesheet replaces the application-wide default stylesheet, so it
			// affects every scene. getResource resolves the "../" path against this class's
			// package; a missing file gives null, and the toExternalForm call on it throws into
			// the catch block below.
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());

			final GridPane screen = new GridPane();

			// Setting default for this demo: Light theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));

			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));
			
			final Scene scene = new Scene(screen, 400, 400);
			// All theme and check box sheets are added. For rules of equal specificity, JavaFX
			// lets sheets later in this list override earlier ones.
			scene.getStylesheets().add(getClass().getResource("../theme_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_white.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcheckbox/pcheckbox_white.css").toExternalForm());
			
	        HBox darkPane = ControlFactory.createThemedNode(HBox.class, ThemeType.DARK);
	        darkPane.setPadding(new Insets(10, 10, 10, 10));
	        darkPane.setSpacing(10);
	        darkPane.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null)));
	        darkPane.setMinWidth(300);
	        addCheckBoxes(darkPane);
	        screen.add(darkPane, 0, 0);

	        HBox lightPane = ControlFactory.createThemedNode(HBox.class, ThemeType.LIGHT);
	        lightPane.setPadding(new Insets(10, 10, 10, 10));
	        lightPane.setSpacing(10);
	        lightPane.setBackground(new Background(new BackgroundFill(Color.rgb(255, 255, 255), null, null)));
	        lightPane.setMinWidth(300);
	        addCheckBoxes(lightPane);
	        screen.add(lightPane, 0, 1);
			
			primaryStage.setScene(scene);
			primaryStage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once per row, so it makes new controls on each call: a JavaFX node can have only one
	 * parent. The second box gets only its text, and its checked state is left as created. The
	 * third box is disabled so that the disabled styling shows.
	 */
	private void addCheckBoxes(final HBox pane) {
		final TypedCheckBox checkBox = ControlFactory.createNode(TypedCheckBox.class);
		checkBox.setText("Testing check...");
		pane.getChildren().add(checkBox);
		
		final TypedCheckBox checkBox2 = ControlFactory.createNode(TypedCheckBox.class);
		checkBox2.setText("Undetermined");
		pane.getChildren().add(checkBox2);
		
		final TypedCheckBox checkBox3 = ControlFactory.createNode(TypedCheckBox.class);
		checkBox3.setText("Disabled");
		checkBox3.setDisable(true);
		pane.getChildren().add(checkBox3);
	}
	
	@SuppressWarnings("javadoc")
	public static void main(String[] args) {
		launch(args);
	}
}
