/*
 * Shows every StyledButton variant in a dark row and in a light row, plus two PXButtonAnimated
 * buttons, in one 1200 by 400 window. start loads the stylesheets, calls createButtonBar once per
 * theme to build each row, then adds a third row holding the animated buttons. createButtonBar
 * returns a themed HBox with high, medium, low and transparent buttons, icon buttons and one
 * inline-styled button; the click handlers do nothing. Any exception in start is printed and the
 * stage is then not shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PXButtonAnimated;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.FileNotFoundException;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class ButtonsDemo extends Application 
{
	
    @Override
    public void start(Stage stage) throws Exception 
    {
        try 
        {
            // Set before any scene or node exists; it applies to all scenes of the application,
            // and the scene stylesheets below override it.
            setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());

            GridPane root = new GridPane();
            // The root's "theme" property entry is LIGHT, while each button bar gets its own theme
            // from createButtonBar.
            root.getProperties().put("theme", new SimpleObjectProperty(ThemeType.LIGHT));
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            // The wide 1200 scene leaves room for the full bar of seven buttons in a single row.
            Scene scene = new Scene(root, 1200, 400);

            // Load stylesheets
            scene.getStylesheets().add(getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../theme_light.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pbutton/pbuttonanimated_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pbutton/pbutton_common.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pbutton/pbutton_dark.css").toExternalForm());
            scene.getStylesheets().add(getClass().getResource("../pbutton/pbutton_light.css").toExternalForm());
            // Both dark and light button sheets are loaded together; among scene stylesheets a
            // later one wins when rules tie in specificity, so this order matters.
            scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());

            // Add button bars for dark and light themes
            root.add(createButtonBar(ThemeType.DARK), 0, 0);
            root.add(createButtonBar(ThemeType.LIGHT), 0, 1);

            // This third row holds the animated buttons and is created with the LIGHT theme.
            HBox hbox = ControlFactory.createThemedNode(HBox.class, ThemeType.LIGHT);
            hbox.setSpacing(10);
            root.add(hbox, 0, 2);

            // Animated Buttons
            PXButtonAnimated animatedButton = ControlFactory.createNode(PXButtonAnimated.class);
            animatedButton.setText("test");
            // Both animated buttons get the same size and color type, so they differ only in
            // whether startAnimation is called.
            animatedButton.setSizeWithImage(322, 43, 100, 10);
            animatedButton.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);
            // Only the first button is animated, and it is started before being added to the
            // scene; the second stays still for comparison.
            animatedButton.startAnimation();

            PXButtonAnimated animatedButton2 = ControlFactory.createNode(PXButtonAnimated.class);
            animatedButton2.setText("test");
            animatedButton2.setSizeWithImage(322, 43, 100, 10);
            animatedButton2.setColorType(PXButtonAnimated.ColorType.BLACK_WHITE);

            hbox.getChildren().addAll(animatedButton, animatedButton2);

            stage.setScene(scene);
            stage.show();
        } 
        
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) 
    {
        // launch with no arguments infers the Application class from the caller; command-line
        // arguments are not passed on.
        launch();
    }

    /**
     * Builds one row of sample buttons for the given theme; the caller places each returned row in
     * its own grid row.
     */
    private Pane createButtonBar(ThemeType themeType) throws FileNotFoundException 
    {
        HBox hbox = ControlFactory.createThemedNode(HBox.class, themeType);
        
        hbox.setPadding(new Insets(10, 10, 10, 10));
        hbox.setSpacing(10);

        // Only the dark row gets an explicit fill; the light row keeps whatever background its
        // theme and styles give it.
        if (themeType.equals(ThemeType.DARK)) 
        {
            hbox.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null)));
        }

        StyledButton btnHigh = ControlFactory.createNode(StyledButton.class);
        btnHigh.setText("OK");
        btnHigh.setStyleClass(ButtonStyleClass.HIGH);
        // Only this HIGH button has a minimum width, so it keeps at least that width when the row
        // is squeezed.
        btnHigh.setMinWidth(0x59);
        hbox.getChildren().add(btnHigh);

        StyledButton btnMedium = ControlFactory.createNode(StyledButton.class);
        btnMedium.setText("OK");
        btnMedium.setStyleClass(ButtonStyleClass.MEDIUM);
        hbox.getChildren().add(btnMedium);

        StyledButton btnLow = ControlFactory.createNode(StyledButton.class);
        btnLow.setText("OK");
        btnLow.setStyleClass(ButtonStyleClass.LOW);
        hbox.getChildren().add(btnLow);

        StyledButton btnCancel = ControlFactory.createNode(StyledButton.class);
        btnCancel.setText("Cancel");
        btnCancel.setStyleClass(ButtonStyleClass.TRANSPARENT);
        btnCancel.setEnabled(true);
        // The handler is empty; it only gives the button an action to fire when clicked.
        btnCancel.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) 
			{
				//do nothing
			}
		});
        
        hbox.getChildren().add(btnCancel);

        StyledButton btnAddBgtds = ControlFactory.createNode(StyledButton.class);
        btnAddBgtds.setText("Add widgets");
        btnAddBgtds.setStyleClass(ButtonStyleClass.TRANSPARENT);
        // An inline style outranks stylesheet rules in JavaFX, so this text color holds over the
        // TRANSPARENT style class.
        btnAddBgtds.setStyle("-fx-text-fill:#21C0C0");
        // The icon is passed by the enum constant's name string, with the content display set to
        // RIGHT here and to LEFT on the Settings button.
        btnAddBgtds.applyContentStyle(ImageResources.PIZZA.name(), ContentDisplay.RIGHT);
        btnAddBgtds.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) 
			{
				//do nothing
			}
		});
        hbox.getChildren().add(btnAddBgtds);

        StyledButton btnSettings = ControlFactory.createNode(StyledButton.class);
        btnSettings.setText("Settings");
        btnSettings.setStyleClass(ButtonStyleClass.HIGH);
        btnSettings.applyContentStyle(ImageResources.PIZZA.name(), ContentDisplay.LEFT);
        btnSettings.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) 
			{
				//do nothing
			}
		});
        hbox.getChildren().add(btnSettings);

        StyledButton btnShare = ControlFactory.createNode(StyledButton.class);
        btnShare.setText("Share");
        // This button gets no style class, only inline background and text colors, which override
        // the stylesheets.
        btnShare.setStyle("-fx-background-color:blue; -fx-text-fill:white");
        hbox.getChildren().add(btnShare);

        // No text is set, so this button shows only the icon applied below.
        StyledButton xButton = ControlFactory.createNode(StyledButton.class);
        xButton.setStyleClass(ButtonStyleClass.HIGH);
        xButton.applyContentStyle(ImageResources.PIZZA.name(), ContentDisplay.LEFT);
        hbox.getChildren().add(xButton);

        return hbox;
    }
}
