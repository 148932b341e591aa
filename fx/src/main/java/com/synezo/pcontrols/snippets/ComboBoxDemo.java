/*
 * Launches a 600 by 600 window with two side-by-side VBox columns and an ImageComboBox holding
 * three ImageItem entries. After the user-agent stylesheet is set, stylesheets for the contextual
 * menu, the combo, the event combo and the themes are added to the scene. The pane named darkpane
 * carries the LIGHT theme property and gets no children. The pane named lightpane carries the DARK
 * theme, a #3E4044 background and the combo.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ComboBoxDemo extends Application {
	
	@Override
	public void start(final Stage primaryStage) {
		try {
			final GridPane screen = new GridPane();

			// Setting default for this demo: Light theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));

			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));
			
			final Scene scene = new Scene(screen, 600, 600);
			
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pmenu/contextualmenu_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/eventcombo/peventcombo_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_white.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../theme_light.css").toExternalForm());

			
			final VBox darkpane = new VBox();
			darkpane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
			darkpane.setPadding(new Insets(10, 10, 10, 10));
			darkpane.setSpacing(10);
			
			final VBox lightpane = new VBox();
			lightpane.setStyle("-fx-background-color: #3E4044");
			lightpane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
			lightpane.setPadding(new Insets(10, 10, 10, 10));
			lightpane.setSpacing(10);
			
			// The combo is obtained from ControlFactory, not built with a constructor, and is then
			// filled through its items list.
			final ImageComboBox imageCombo = ControlFactory.createNode(ImageComboBox.class);
			
			final ImageItem entryA = new ImageItem("Entry 1", "sample-image");
			final ImageItem entryB = new ImageItem("Entry 2", "sample-image");
			// The third item reuses the label "Entry 2" and passes an empty second argument, so
			// two items in the list share one label.
			final ImageItem emptyItem = new ImageItem("Entry 2", "");
			
			imageCombo.getItems().addAll(entryA, entryB, emptyItem);
			// The selected value is a new ImageItem labelled "Entry 4", which is none of the three
			// items added above.
			imageCombo.setValue(new ImageItem("Entry 4", "sample-image"));
			
			lightpane.getChildren().add(imageCombo);
			
			// Only darkpane is set to grow horizontally, so extra width in the grid goes to column
			// 0 while lightpane keeps its preferred width.
			GridPane.setHgrow(darkpane, Priority.ALWAYS);
			
			screen.add(darkpane, 0, 0);
			screen.add(lightpane, 1, 0);
			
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
