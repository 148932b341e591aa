/*
 * Launches a 400 by 400 window with a StyledLabel and a LinkLabel side by side in two inner grids.
 * One grid is themed DARK on a grey background, the other LIGHT on white. control_common.css is
 * added as an ordinary scene stylesheet, so the platform's default user-agent stylesheet stays in
 * place.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class LabelLinkDemo extends Application {
	
	@Override
	public void start(final Stage primaryStage) {
		try {
			final GridPane screen = new GridPane();

			// Setting default for this demo: Light theme
			screen.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));

			screen.setHgap(10);
			screen.setVgap(10);
			screen.setPadding(new Insets(10, 10, 10, 10));
			
			final Scene scene = new Scene(screen, 400, 400);
			
			scene.getStylesheets().add(getClass().getResource("../control_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../plabel/plabel_common.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../plabel/plabel_dark.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../plabel/plabel_light.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("../plink/plink_common.css").toExternalForm());
	
			final GridPane darkPane = new GridPane();
			darkPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
			darkPane.setStyle("-fx-background-color: -grey_3E4044");
			// Preferred width and height track the outer grid's size. Each inner grid therefore
			// asks for the full 400 by 400 at start and follows later window resizes.
			darkPane.prefWidthProperty().bind(screen.widthProperty());
			darkPane.prefHeightProperty().bind(screen.heightProperty());
			darkPane.setPadding(new Insets(10, 10, 10, 10));
			darkPane.setHgap(10);
			darkPane.setVgap(10);
			
			final StyledLabel label = ControlFactory.createNode(StyledLabel.class);
			label.setText("Rotation");
			
			darkPane.add(label, 0, 0);
			screen.add(darkPane, 0, 0);
			
			// Only the label in the dark grid gets the font-small style class. Adding it after the
			// label is placed still restyles the label on the next CSS pass.
			label.getStyleClass().add("font-small");
			
			final LinkLabel link = ControlFactory.createNode(LinkLabel.class);
			link.setText("Add image");
			darkPane.add(link, 1, 0);
			
			final GridPane lightPane = new GridPane();
			lightPane.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
			lightPane.setStyle("-fx-background-color: -white");
			
			final StyledLabel label2 = ControlFactory.createNode(StyledLabel.class);
			label2.setText("Rotation");
			lightPane.add(label2, 0, 0);
			screen.add(lightPane, 1, 0);
			
			final LinkLabel link2 = ControlFactory.createNode(LinkLabel.class);
			link2.setText("Add image");
			lightPane.add(link2, 1, 0);
			
			// The light grid gets the same size bindings, padding and gaps as the dark grid, here
			// after its children are added. That order does not change the final layout.
			lightPane.prefWidthProperty().bind(screen.widthProperty());
			lightPane.prefHeightProperty().bind(screen.heightProperty());
			lightPane.setPadding(new Insets(10, 10, 10, 10));
			lightPane.setHgap(10);
			lightPane.setVgap(10);
			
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
