/*
 * Builds the main window's content when the part is created: a themed stack pane is made the
 * centre of the given border pane and is handed to the application's main panel and editor
 * manager. The top bar is loaded from FXML and kept until the pane first enters a scene. At that
 * point a scene listener replaces the scene root with the border pane and moves the old root's top
 * node into the top bar's menu area. On every scene it enters, the listener also routes window
 * close requests through the application's close action.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.AppDropTargetListener;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.MainFrameController;
import com.synezo.evc.gui.main.actions.AppCloseAction;
import com.synezo.evc.gui.main.shortcuts.ShortcutHandler;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.sun.javafx.util.Utils;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;

public class MainPart {

    /**
     * Lower bounds on the stage size, applied only when the border pane takes over as scene root.
     */
    private static final double minWidth = 1250;
    private static final double minHeight = 741;


    @PostConstruct
    public void setupPane(BorderPane pane) throws IOException {
        Application application = (Application) Application.getE4Application();
        StackPane mainPane = ComponentFactory.create(StackPane.class);
        ThemeType themeType = Preferences2.get(ThemeType.class, PreferenceKeyType.THEME);

        // The listener instance is not stored; it is given the outer border pane, not the inner
        // stack pane.
        new AppDropTargetListener(pane);
        application.setShortcutHandler(new ShortcutHandler());
        NodeThemes.setTheme(mainPane, themeType);
        mainPane.getStyleClass().add("mainPane");
        pane.setCenter(mainPane);
        application.getMainPanel().setContent(mainPane);
        // Runs after the stack pane is placed and registered as main panel content, so the editor
        // manager receives a pane that is already in the layout.
        application.getEditorManager().initialize(mainPane);

        // The window's top bar, whose controller installs the toolbar and registers itself with
        // the application; the main menu goes into its menu area.
        FXMLLoader topBarLoader = new FXMLLoader(MainFrameController.class.getResource("MainFrame.fxml"));
        Parent topBar = topBarLoader.load();
        HBox menuArea = (HBox) topBarLoader.getNamespace().get("menuArea");

        // On first attach, the scene root is replaced by this pane. The old root's top node (the
        // main menu) moves into the top bar, which is clipped to a fixed height (41 on macOS, 71
        // elsewhere) and to the pane's width as it changes.
        mainPane.sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {
            // The instanceof test also rejects null, which the property reports when the pane
            // leaves a scene.
            if (newValue instanceof Scene) {
                // Once the border pane has been set as the scene root, later scene changes skip
                // this block, so the menu is moved and the clip is created at most once per scene.
                if (!newValue.getRoot().equals(pane)) {
                    menuArea.getChildren().add(((BorderPane) newValue.getRoot()).getTop());
                    Node top = topBar;
                    // The clip starts at the top bar's current local width, and the width listener
                    // below keeps it in step with the border pane.
                    Rectangle myClip = new Rectangle(0, 0, top.getBoundsInLocal().getWidth(), Utils.isMac() ? 41 : 71);
                    pane.widthProperty().addListener((ChangeListener<Number>) (observable1, oldValue1, newValue1) -> myClip.setWidth(newValue1.doubleValue()));
                    top.setClip(myClip);
                    ((Pane) pane.getParent()).getChildren().remove(pane);

                    // The border pane is removed from its current parent before it becomes the
                    // scene root.
                    pane.setTop(top);
                    newValue.setRoot(pane);
                    ((Stage) newValue.getWindow()).setMinWidth(minWidth);
                    ((Stage) newValue.getWindow()).setMinHeight(minHeight);
                }
                // Consuming the event stops the default window close; whether the application
                // closes is left to the close action.
                newValue.getWindow().setOnCloseRequest(event -> {
                    new AppCloseAction().executeNow();
                    event.consume();
                });
            }
        });
    }

}
