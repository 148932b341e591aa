/*
 * Shows a single CalendarPane on a dark-themed pane inside a 400 by 400 window. start switches the
 * default locale to English, loads the common calendar stylesheet, and lets addCalendar place the
 * calendar into the dark sub-pane before showing the stage; a failure is printed instead.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.pcalendar.CalendarPane;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.Locale;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class CalendarDemo extends Application 
{
	@Override
	public void start(Stage stage) 
	{
		// Set before any control is built, so code that formats dates with the JVM default locale
		// sees English.
		Locale.setDefault(Locale.ENGLISH);
		
		try 
		{
			
			GridPane root = new GridPane();
			root.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10,10,10,10));
			
			Scene scene = new Scene(root, 400, 400);
			
			String css = getClass().getResource("../control_common.css").toExternalForm();
			setUserAgentStylesheet( css);
			// Only the calendar stylesheet is added to the scene, on top of the global user agent
			// sheet.
			scene.getStylesheets().add(getClass().getResource("../ptext/pcalendar/pcalendar_common.css").toExternalForm());
			
			GridPane drkRoot = new GridPane();
			drkRoot.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.DARK) );
			drkRoot.setHgap(10);
			drkRoot.setVgap(10);
			// Unlike the outer root, this sub-pane has no padding, and there is no light
			// counterpart.
			drkRoot.setStyle("-fx-background-color: -grey_3E4044");
			
			addCalendar(drkRoot);
			root.add(drkRoot, 0, 0);
						
			stage.setScene(scene);
			stage.show();
		} 
		catch(Exception e) 
		{			
			e.printStackTrace();
		}
	}

	private void addCalendar(GridPane root) 
	{
		// The calendar sits at column 0, row 0 of the dark sub-pane.
		root.add(ControlFactory.createNode(CalendarPane.class), 0, 0);
	}

	public static void main(String[] args) 
	{
		launch(args);
	}
}
