/*
 * Launches a 600 by 400 window that stacks two inner grids, one themed DARK and one LIGHT.
 * addPickers fills each grid with a date-time field, a date field and a time field. A standard
 * JavaFX DatePicker is placed below the two grids. The user-agent stylesheet and the text, combo
 * and size-text scene sheets are loaded before any controls are built.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.pdatetime.DateTimeField;
import com.synezo.pcontrols.ptext.ptime.PXTime;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class TextFieldLayoutDemo extends Application {

	@Override
	public void start(final Stage primaryStage) {
		try {
			final GridPane screen = new GridPane();

			// Setting default for this demo: Dark theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));

			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));

			final Scene scene = new Scene(screen, 600, 400);

			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());

			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
			scene.getStylesheets()
					.add(getClass().getResource("../ptext/ptext/pdatetime_common.css").toExternalForm());

			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm());

			scene.getStylesheets()
					.add(getClass().getResource("../ptext/size/psizetext_common.css").toExternalForm());

			final GridPane darkpane = new GridPane();
			darkpane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
			darkpane.setHgap(10);
			darkpane.setVgap(10);
			darkpane.setPadding(new Insets(10, 10, 10, 10));
			darkpane.setStyle("-fx-background-color: -grey_3E4044");

			final GridPane lightpane = new GridPane();
			lightpane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
			lightpane.setHgap(10);
			lightpane.setVgap(10);
			lightpane.setPadding(new Insets(10, 10, 10, 10));
			lightpane.setStyle("-fx-background-color: -white");

			// Each pane is filled before it is placed in the outer grid. The order is free because
			// addPickers touches only the pane it is given.
			addPickers(darkpane);
			screen.add(darkpane, 0, 0);

			addPickers(lightpane);
			screen.add(lightpane, 0, 1);

			// Both inner grids bind their preferred size to the whole outer grid. At start each
			// one asks for 600 by 400, even though they share one column and stack in rows 0 and
			// 1.
			darkpane.prefWidthProperty().bind(screen.widthProperty());
			lightpane.prefWidthProperty().bind(screen.widthProperty());
			
			darkpane.prefHeightProperty().bind(screen.heightProperty());
			lightpane.prefHeightProperty().bind(screen.heightProperty());

			// The DatePicker is a plain JavaFX control, not made through ControlFactory. It sits
			// in row 2 of the outer grid, directly under the DARK theme property set on that grid.
			final DatePicker datePicker = new DatePicker();
			screen.add(datePicker, 0, 2);

			primaryStage.setScene(scene);
			primaryStage.show();

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places one DateTimeField, one DateField and one PXTime in columns 0 to 2 of row 0. It
	 * creates new instances on each call because a JavaFX node can belong to only one parent.
	 */
	private void addPickers(final GridPane paneToAdd) {
		paneToAdd.add(ControlFactory.createNode(DateTimeField.class), 0, 0);
		paneToAdd.add(ControlFactory.createNode(DateField.class), 1, 0);
		paneToAdd.add(ControlFactory.createNode(PXTime.class), 2, 0);
	}

	@SuppressWarnings("javadoc")
	public static void main(final String[] args) {
		launch(args);
	}
}
