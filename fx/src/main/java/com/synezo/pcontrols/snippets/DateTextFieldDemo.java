/*
 * Launches a 400 by 400 window holding a single DateField on a DARK-themed grid. The user-agent
 * stylesheet is set, and the text-field and date-field sheets for common, dark and light styling
 * are added to the scene.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class DateTextFieldDemo extends Application {
	
	@Override
	public void start(final Stage primaryStage) {
		try {
			final GridPane screen = new GridPane();

			// Setting default for this demo: Dark theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));

			screen.setHgap(10);
			screen.setVgap(10);
			// The leading dash makes -grey_3E4044 a looked-up color, which JavaFX CSS resolves
			// from a definition in the loaded stylesheets. If no sheet defines it, the background
			// is not applied.
			screen.setStyle("-fx-background-color: -grey_3E4044");
			screen.setPadding(new Insets(10, 10, 10, 10));
			
			final Scene scene = new Scene(screen, 400, 400);
			
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pdate/pdate_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pdate/pdate_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pdate/pdate_light.css").toExternalForm());
			
			final DateField field = ControlFactory.createNode(DateField.class);
			
			screen.add(field, 0, 0);
			// Hgrow ALWAYS lets the field's column take the grid's spare width. The field still
			// widens only as far as its own maximum width allows.
			GridPane.setHgrow(field, Priority.ALWAYS);
						
			primaryStage.setScene(scene);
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
