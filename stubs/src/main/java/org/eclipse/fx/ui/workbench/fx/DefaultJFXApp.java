package org.eclipse.fx.ui.workbench.fx;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Stand-in for e(fx)clipse's DefaultJFXApp, which no registry serves; it holds only the member this
 * program overrides. The JavaFX application that {@link E4Application} launches: its primary stage
 * becomes the workbench's main window.
 */
public class DefaultJFXApp extends Application {

	@Override
	public void start(Stage stage) throws Exception {
		E4Application.getE4Application().jfxStart(stage);
	}
}
