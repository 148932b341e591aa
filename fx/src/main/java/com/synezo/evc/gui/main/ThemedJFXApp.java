/*
 * Starts the workbench application with the dark stylesheet as the application-wide user agent
 * stylesheet. Each scene later set on the stage is reset to carry only the common stylesheet. The
 * listener is added before super.start, so it also sees any scene set during that call.
 */
package com.synezo.evc.gui.main;

import com.synezo.CssResources;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.eclipse.fx.ui.workbench.fx.DefaultJFXApp;

public class ThemedJFXApp extends DefaultJFXApp {
    @Override
    public void start(Stage stage) throws Exception {
        setUserAgentStylesheet(CssResources.getDarkStylesheet());
        stage.sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldScene, Scene newScene) {
                // The instanceof test also skips null when the stage's scene is removed.
                if (newScene instanceof Scene) {
                    newScene.getStylesheets().clear();
                    newScene.getStylesheets().add(CssResources.getCommonStylesheet());
                }
            }
        });
        super.start(stage);
    }
}
