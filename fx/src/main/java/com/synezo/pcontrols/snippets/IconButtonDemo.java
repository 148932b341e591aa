/*
 * Opens a JavaFX window showing four rows of toggle icon buttons, one row for each pairing of dark
 * or light theme with big or small icon size, stacked in a grid. start sets a user-agent
 * stylesheet, stores a theme property on the root grid, adds the theme, icon-button and
 * toggle-button stylesheets to the scene, then calls createIconButtonRow four times. Each row is a
 * themed HBox from ControlFactory holding five ToggleIconButtons: three joined in one ToggleGroup,
 * one on its own, and one non-pushable button whose default and selected icons differ.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleStyle;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.FileNotFoundException;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * The demo class that shows an example on how to create
 * and add dynamically different IconButtons.
 * <p>
 * <b>Note:</b> This demo requires the stylesheets provided with Pcontrols to be added
 * to the scene.
 */
public class IconButtonDemo extends Application {
	
	@Override
	public void start(Stage stage) throws Exception {
		// If any stylesheet lookup or row build throws, the exception is printed and stage.show()
		// is never reached, so no window appears.
		try {
			// The "../" paths are resolved by Class.getResource relative to this class's package,
			// so the CSS files must sit one package level up.
			setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
			GridPane root = new GridPane();
			// The root's properties map gets an observable ThemeType under the key "theme",
			// starting at LIGHT.
			root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10, 10, 10, 10));
			Scene scene = new Scene(root, 1200, 400);
			// For rules of equal specificity, sheets added later win, so this order decides which
			// theme and control rules take effect.
			scene.getStylesheets().add(this.getClass().getResource(("../theme_dark.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../theme_light.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../theme_white.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/iconbutton_common.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/iconbutton_dark.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/iconbutton_light.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/iconbutton_white.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/ptogglebutton/ptogglebutton_common.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/ptogglebutton/ptogglebutton_dark.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/ptogglebutton/ptogglebutton_light.css")).toExternalForm());
			scene.getStylesheets().add(this.getClass().getResource(("../iconbutton/ptogglebutton/ptogglebutton_white.css")).toExternalForm());
			//common resource styles used by the icons of ImageResources
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			// Rows are placed at grid rows 0, 1, 3 and 4, so grid row 2 holds no node.
			root.add(createIconButtonRow(ThemeType.DARK, IconButtonSize.BIG), 0, 0);
			root.add(createIconButtonRow(ThemeType.DARK, IconButtonSize.SMALL), 0, 1);
			root.add(createIconButtonRow(ThemeType.LIGHT, IconButtonSize.BIG), 0, 3);
			root.add(createIconButtonRow(ThemeType.LIGHT, IconButtonSize.SMALL), 0, 4);
			stage.setScene(scene);
			stage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void main(String[] args) {
		// The no-argument launch finds the application class from its caller, and command-line
		// arguments are not passed on.
		launch();
	}
	
	
	/**
	 * The method creates row, which contains 5 different themed IconButtons.
	 *
	 * @return HBox populated with ToggleIconButton nodes
	 */
	private Pane createIconButtonRow(ThemeType themeType, IconButtonSize size) throws FileNotFoundException {
		
		// The row container comes from ControlFactory for the given theme rather than from a plain
		// HBox constructor.
		HBox rootNode = ControlFactory.createThemedNode(HBox.class, themeType);
		rootNode.setPadding(new Insets(10, 10, 10, 10));
		rootNode.setSpacing(1);
		// Only dark rows get an explicit gray fill, rgb(62, 64, 68). The null radii and insets
		// make the fill a square-cornered rectangle that covers the whole HBox.
		if (themeType.equals(ThemeType.DARK)) {
			rootNode.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null)));
		}

		//The first three buttons share a ToggleGroup
		ToggleGroup toggleGroup = new ToggleGroup();
		
		//pushable toggle button with pizza icon
		ToggleIconButton firstPButton = ControlFactory.createNode(ToggleIconButton.class);
		// The pizza and burger buttons and the third button below share toggleGroup, and a
		// ToggleGroup keeps at most one member selected.
		firstPButton.setToggleGroup(toggleGroup);
		// The style name is the enum constant's name, for example "PIZZA".
		firstPButton.setDefaultStyle(ImageResources.PIZZA.name());
		firstPButton.setIconSize(size);
		rootNode.getChildren().add(firstPButton);
		//pushable toggle button with burger icon
		ToggleIconButton secondPButton = ControlFactory.createNode(ToggleIconButton.class);
		secondPButton.setToggleGroup(toggleGroup);
		secondPButton.setDefaultStyle(ImageResources.BURGER.name());
		secondPButton.setIconSize(size);
		rootNode.getChildren().add(secondPButton);

		//toggle button with pizza icon
		ToggleIconButton firstPulledButton = ControlFactory.createNode(ToggleIconButton.class);
		firstPulledButton.setToggleGroup(toggleGroup);
		firstPulledButton.setDefaultStyle(ImageResources.PIZZA.name());
		firstPulledButton.setIconSize(size);
		rootNode.getChildren().add(firstPulledButton);
		//independent toggle button with burger icon
		ToggleIconButton secondPulledButton = ControlFactory.createNode(ToggleIconButton.class);
		// This button has no toggle group, so its selection is independent of the first three.
		secondPulledButton.setDefaultStyle(ImageResources.BURGER.name());
		secondPulledButton.setIconSize(size);
		rootNode.getChildren().add(secondPulledButton);

		//non-pushable button with different default and selected icons
		ToggleIconButton nonPushableButton = ControlFactory.createNode(ToggleIconButton.class);
		// The default style shows the pizza icon and the selected style shows the burger icon, so
		// the icon changes when the state flips.
		nonPushableButton.setDefaultStyle(ImageResources.PIZZA.name());
		nonPushableButton.setSelectedStyle(ImageResources.BURGER.name());
		// Unlike the other four, this button is set to NON_PUSHABLE.
		nonPushableButton.setToggleStyle(ToggleStyle.NON_PUSHABLE);
		nonPushableButton.setIconSize(size);
		rootNode.getChildren().add(nonPushableButton);	//add to panel
		
		// The HBox is returned as a Pane and the caller decides its grid cell.
		return rootNode;
	}

}
