/*
 * Builds a form with an animated text field, password field and combo box, and a button that
 * switches all three into an error look. start loads the stylesheets, creates each element through
 * ControlFactory in its own VBox, and places them and the button in a GridPane. Clicking the
 * button adds the "error" style class to the three elements, so their error styling comes from the
 * loaded stylesheets. Initial style classes are printed to standard output, and any setup
 * exception is printed and leaves the stage hidden.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedComboElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedPasswordElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedTextElement;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ErrorStateDemo extends Application 
{

	@Override
	public void start(Stage stage) 
	{
		try 
		{
			GridPane root = new GridPane();
			// The root's properties map holds LIGHT under the "theme" key; no dark pane is built
			// here.
			root.getProperties().put( "theme", new SimpleObjectProperty(ThemeType.LIGHT) );
			root.setHgap(10);
			root.setVgap(10);
			root.setPadding(new Insets(10,10,10,10));
			
			Scene scene = new Scene(root, 400, 400);
			// getResource resolves relative to this class's package, so "../" means
			// com/synezo/pcontrols. A missing file returns null, and toExternalForm then
			// throws. The catch below handles that, and the stage is never shown.
			String css = getClass().getResource("../control_common.css").toExternalForm();
			setUserAgentStylesheet( css);
			// Scene stylesheets are applied in list order, and a later sheet wins over an earlier
			// one when rules tie in specificity, so moving lines changes the result.
			scene.getStylesheets().add(getClass().getResource("../resources_common.css").toExternalForm());	
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm());
			
			scene.getStylesheets().add(getClass().getResource("../ptext/size/psizetext_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pspinner/pspinner_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pspinner/pspinner_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/pspinner/pspinner_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../animatable/animatedelements/panimatedelement_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../animatable/animatedelements/panimatedelement_light.css").toExternalForm());			
			scene.getStylesheets().add(getClass().getResource("../animatable/animatedelements/pcontrols-min.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptextpassword/ptextpassword_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptextpassword/ptextpassword_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../ptext/ptextpassword/ptextpassword_light.css").toExternalForm());
			
			// Each element gets its own VBox, created through ControlFactory like the elements
			// themselves.
			VBox vbox = ControlFactory.createNode(VBox.class);
			// Declared final because the anonymous click handler below refers to it.
			final AnimatedTextElement text = ControlFactory.createNode(AnimatedTextElement.class);
		    text.setLabelText("Test Text");
		    text.setLabelText("Test 1");
		    text.setLabelText("Test 2");
		    text.setLabelText("Test 7");
		    text.setLabelText("Test Text");
		    text.setLabelText("Test 2");
		    text.setLabelText("Test Text");
		    text.setLabelText("Test 4");
		    text.setLabelText("Test Text");
		    text.setLabelText("Test 9");
		    text.setLabelText("Test 7");
		    text.setLabelText("Test Text");
		    text.setLabelText("Test Text");
		    // Of the repeated setLabelText calls, this last one passes "Test 5", the text the
		    // label is left with if each call replaces the previous one.
		    text.setLabelText("Test 5");
		    // Fixes the preferred width at 150 so the text element does not take the width of its
		    // contents.
		    text.setPrefWidth(150);
		    vbox.getChildren().add(text);
		    
			root.add(vbox, 0, 0);
			
			VBox vbox2 = ControlFactory.createNode(VBox.class);
			final AnimatedPasswordElement pf = ControlFactory.createNode(AnimatedPasswordElement.class);
			pf.setLabelText("Test Password");
			pf.setLabelText("Test r");
			pf.setLabelText("Test Password");
			pf.setLabelText("Test g");
			pf.setLabelText("Test Password");
			pf.setLabelText("Test v");
			pf.setLabelText("Test Password");
			pf.setLabelText("Test few");
			pf.setLabelText("Test Password");		
			pf.setLabelText("Test Password");
			pf.setLabelText("Test gre");
			pf.setLabelText("Test a");
			// The last label value passed to the password element is "Test 123".
			pf.setLabelText("Test 123");
			pf.setSize(150, 45);
			vbox2.getChildren().add(pf);
		    // The password element sits in column 1 of row 0, beside the text element.
		    root.add(vbox2, 1,0);
			
			// Prints the style classes before any error is applied, so the printout shows the
			// starting classes without "error".
			System.out.println("styleclass");
			System.out.println(text.getStyleClass());
			System.out.println(pf.getStyleClass());
			
			VBox vbox3 = ControlFactory.createNode(VBox.class);
			final AnimatedComboElement animatableCombo = ControlFactory.createNode(AnimatedComboElement.class);
			animatableCombo.setLabelText("Protocol");
		    animatableCombo.setLabelText("f");
		    animatableCombo.setLabelText("a");
		    animatableCombo.setLabelText("hymjuyr");
		    animatableCombo.setLabelText("a");
		    animatableCombo.setLabelText("Protocol2");
		    animatableCombo.setLabelText("a");
		    animatableCombo.setLabelText("Protocol2");
		    animatableCombo.setLabelText("htrshtrwhtre");
		    // The last label value passed to the combo is "a2345678".
		    animatableCombo.setLabelText("a2345678");
		    
		    animatableCombo.addItems("HTTP/HTTPS", "SOCKS");

			// The chosen value matches one of the two items just added.
			animatableCombo.setValue("HTTP/HTTPS");
			HBox.setHgrow(animatableCombo, Priority.ALWAYS);
			vbox3.getChildren().add(animatableCombo);
			root.add(vbox3, 0, 1);
		    
			final StyledButton buttonError = ControlFactory.createNode(StyledButton.class);
			buttonError.setText("ERROR");
			// A mouse-click handler fires only on mouse clicks, not on keyboard activation of the
			// button.
			buttonError.setOnMouseClicked(new EventHandler<MouseEvent>() 
			{
				@Override
				public void handle(MouseEvent arg0) 
				{
					// Style class lists allow duplicates, so each click appends another "error"
					// entry; nothing ever removes it.
					text.getStyleClass().add("error");
					pf.getStyleClass().add("error");
					animatableCombo.getStyleClass().add("error");
				}
				
			});
		    // The button takes row 2, below the combo element in row 1.
		    root.add(buttonError, 0, 2);		    	
		    
			stage.setScene(scene);
			stage.show();
		} 
		catch(Exception e) 
		{			
			e.printStackTrace();
		}
	}

	public static void main(String[] args) 
	{
		// Command-line arguments are handed on to the JavaFX runtime, which then calls start on
		// the application thread.
		launch(args);
	}
}
