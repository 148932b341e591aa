/*
 * Shows the PXBrowse control twice in one window, on a dark-themed pane and on a light-themed
 * pane, so both looks can be compared side by side. start builds an outer GridPane, loads the
 * stylesheets, lets addBrowse fill each themed sub-pane, and stacks the sub-panes in rows 0 and 1
 * of one column. If any setup step throws, the stack trace is printed and the stage is never
 * shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class BrowseDemo extends Application 
{

	@Override
	public void start(Stage stage) 
	{
		try 
		{
			GridPane root = new GridPane();
			// The theme is stored in the node's properties map under the key "theme"; the outer
			// root holds DARK and each sub-pane below carries its own value.
			root.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10,10,10,10));
			
			Scene scene = new Scene(root, 400, 400);
			
			String css = getClass().getResource("../control_common.css").toExternalForm();
			// setUserAgentStylesheet is static and applies to every scene in the application; the
			// scene stylesheets added next sit above it and win where rules overlap.
			setUserAgentStylesheet( css);
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pbrowse/pbrowse_common.css").toExternalForm());
			
			GridPane drkRoot = new GridPane();
			drkRoot.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			drkRoot.setHgap(10);
			drkRoot.setVgap(10);
			drkRoot.setPadding(new Insets(10,10,10,10));
			drkRoot.setStyle("-fx-background-color: -grey_3E4044");
			
			GridPane ltRoot = new GridPane();
			ltRoot.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.LIGHT) );
			ltRoot.setHgap(10);
			ltRoot.setVgap(10);
			ltRoot.setPadding(new Insets(10,10,10,10));
			ltRoot.setStyle("-fx-background-color: -white");
			
			addBrowse(drkRoot);
			root.add(drkRoot, 0, 0);
			addBrowse(ltRoot);
			root.add(ltRoot, 0, 1);
						
			// Each sub-pane's preferred width and height track the outer root, so both follow the
			// window as it is resized.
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

	private void addBrowse(GridPane root) 
	{
		// Goes at column 0, row 0 of the given pane, so each sub-pane holds just this one control.
		root.add(ControlFactory.createNode(PXBrowse.class), 0, 0);
	}

	public static void main(String[] args) 
	{
		launch(args);
	}
}
