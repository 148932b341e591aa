/*
 * Shows the BrowseDirectoryField control on a dark pane and on a light pane in one 400 by 400
 * window. start builds the outer GridPane, loads the common, text and browse stylesheets, and lets
 * addBrowseDirectory put one field into each themed sub-pane. The sub-panes are then stacked in
 * rows 0 and 1, and the stage is shown; an exception in any step is printed instead.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class BrowseDirectoryDemo extends Application 
{

	@Override
	public void start(Stage stage) 
	{
		try 
		{
			GridPane root = new GridPane();
			root.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10,10,10,10));
			
			Scene scene = new Scene(root, 400, 400);
			
			String css = getClass().getResource("../control_common.css").toExternalForm();
			// The user agent stylesheet is global to the application, not to this scene; the scene
			// sheets below take priority over it.
			setUserAgentStylesheet( css);
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pbrowse/pbrowse_common.css").toExternalForm());
			
			GridPane drkRoot = new GridPane();
			// The dark and light sub-panes each keep their own "theme" entry in their properties
			// map, independent of the outer root's entry.
			drkRoot.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			drkRoot.setHgap(10);
			drkRoot.setVgap(10);
			drkRoot.setPadding(new Insets(10,10,10,10));
			// The background names a looked-up color, which must be defined by one of the loaded
			// stylesheets for this style to take effect.
			drkRoot.setStyle("-fx-background-color: -grey_3E4044");
			
			GridPane ltRoot = new GridPane();
			ltRoot.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.LIGHT) );
			ltRoot.setHgap(10);
			ltRoot.setVgap(10);
			ltRoot.setPadding(new Insets(10,10,10,10));
			ltRoot.setStyle("-fx-background-color: -white");
			
			addBrowseDirectory(drkRoot);
			root.add(drkRoot, 0, 0);
			addBrowseDirectory(ltRoot);
			root.add(ltRoot, 0, 1);
						
			// The preferred size of both sub-panes is bound to the outer root's width and height,
			// so they grow and shrink with the window.
			drkRoot.prefWidthProperty().bind(root.widthProperty());
			ltRoot.prefWidthProperty().bind(root.widthProperty());
			drkRoot.prefHeightProperty().bind(root.heightProperty());
			ltRoot.prefHeightProperty().bind(root.heightProperty());
			
			stage.setScene(scene);
			stage.show();
		} 
		catch(Exception e) 
		{			
			e.printStackTrace();
		}
		
	}

	private void addBrowseDirectory(GridPane root) 
	{
		// Adds a single field at column 0, row 0 of whichever sub-pane is passed in.
		root.add(ControlFactory.createNode(BrowseDirectoryField.class), 0, 0);
	}

	public static void main(String[] args) 
	{
		launch(args);
	}
}
