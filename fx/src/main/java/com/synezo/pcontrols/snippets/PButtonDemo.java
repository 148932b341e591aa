/*
 * Opens a JavaFX window with two rows of styled buttons in a grid, the dark row above the light
 * row. start sets a user-agent stylesheet, stores a theme property on the root grid, adds the
 * theme, button and tooltip stylesheets to the scene, and calls createButtonRow once for each
 * theme. Each row is a themed HBox from ControlFactory holding one StyledButton with the text "OK"
 * and a long StyledTooltip.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.FileNotFoundException;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * The demo class that shows an example on how to create
 * and add dynamically different StyledButtons.
 * <p>
 * <b>Note:</b> This demo requires the stylesheets provided with Pcontrols to be added
 * to the scene.
 */
public class PButtonDemo extends Application {

	@Override
	public void start(Stage stage) throws Exception {
		// An exception from a missing resource or from row building is printed, and the stage is
		// then never shown.
		try {
			// control_common.css is used both as the application-wide user-agent sheet and as the
			// first scene sheet below.
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
			GridPane root = new GridPane();
			root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10, 10, 10, 10));
			Scene scene = new Scene(root, 1200, 400);
			// Scene sheets are added in a fixed order: common, then themes, then button, then
			// tooltip. For rules of equal specificity the later sheet wins.
			scene.getStylesheets().add(this.getClass().getResource(("../control_common.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../theme_dark.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../theme_light.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../theme_white.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../pbutton/pbutton_common.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../pbutton/pbutton_dark.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../pbutton/pbutton_light.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../ptooltip/ptooltip_common.css")).toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			
			// The dark row goes in grid row 0 and the light row in grid row 1, both in column 0.
			root.add(createButtonRow(ThemeType.DARK), 0, 0);
			root.add(createButtonRow(ThemeType.LIGHT), 0, 1);

			stage.setScene(scene);
			stage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// launch() takes no arguments here, so command-line arguments never reach the application.
		launch();
	}

	/**
	 * Creates row of traditional buttons with specified {@link ThemeType themes}.
	 *
	 * @param theme theme type for theming rows of controls
	 * @return JavaFX node, which contains a HBox of StyledButton objects
	 */
	private Pane createButtonRow(ThemeType theme) throws FileNotFoundException {

		// The container is built by ControlFactory for the requested theme, and only the dark
		// theme gets the extra gray background below.
		HBox rootNode = ControlFactory.createThemedNode(HBox.class, theme);
		rootNode.setPadding(new Insets(10, 10, 10, 10));
		rootNode.setSpacing(10);
		if (theme.equals(ThemeType.DARK)){
			// The BackgroundFill has null radii and insets, so the gray fills the whole HBox with
			// square corners.
			rootNode.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null)));
		}
		
		StyledButton button1 = ControlFactory.createNode(StyledButton.class);
		button1.setText("OK");
		// The HIGH style class is applied through setStyleClass before the button joins the row.
		button1.setStyleClass(ButtonStyleClass.HIGH);
		// A minimum width of 89 keeps the short "OK" button from shrinking below 89 pixels.
		button1.setMinWidth(89);

		// The tooltip also comes from ControlFactory and is then attached to the button.
		StyledTooltip tooltip = ControlFactory.createNode(StyledTooltip.class);
		tooltip.setText("this is a tooltip, very very very long tooltip");
		button1.setTooltip(tooltip);


		rootNode.getChildren().add(button1);
		
		// Only one button is added, so each row holds a single StyledButton.
		return rootNode;
	}




}
