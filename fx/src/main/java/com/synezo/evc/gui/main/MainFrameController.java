/*
 * FXML controller for the application's top bar, which holds the menu area, the toolbar area and
 * the left area. On initialize it applies the saved theme and follows theme changes. It also
 * builds the toolbar as the workbench toolbar box beneath a semi-transparent black overlay,
 * registers itself with the application, installs the menus, and sets up stylesheets whenever the
 * bar enters a scene. The overlay can dim the whole toolbar or all of it but one screen rectangle;
 * showing it also adds an overlayEffect style class to the bar and the menu area.
 */
package com.synezo.evc.gui.main;

import com.synezo.CssResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.reporter.ErrorHandler;
import com.sun.javafx.util.Utils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

public class MainFrameController implements Initializable {
    /**
     * Injected by the FXML loader, so these are set before initialize runs.
     */
    @FXML
    HBox parentHBox;
    @FXML
    VBox leftArea;
    @FXML
    HBox toolbarArea;
    @FXML
    HBox menuArea;
    /**
     * A black layer at 60% opacity stacked above the toolbar; it stays hidden until
     * setOverlayVisible(true).
     */
    private HBox overlayArea;

    public void initialize(URL url, ResourceBundle bundle) {
        try {
            applyTheme(Preferences2.get(ThemeType.class, PreferenceKeyType.THEME));
            // On a theme change the nodes are rethemed, the menus updated and the old theme sheet
            // swapped for the new one; without the removal both sheets would stay on the scene.
            Preferences2.getProperty(ThemeType.class, PreferenceKeyType.THEME)
                    .addListener((ChangeListener<ThemeType>) (observable, oldTheme, newTheme) -> {
                        applyTheme(newTheme);
                        Application.instance.getMenuManager().updateTheme();
                        if (parentHBox.getScene() != null) {
                            System.out.println(parentHBox.getScene().getStylesheets());
                            if (oldTheme != null) {
                                parentHBox.getScene().getStylesheets().remove(getThemeStylesheet(oldTheme));
                            }
                            parentHBox.getScene().getStylesheets().add(getThemeStylesheet(newTheme));
                        }
                    });
            parentHBox.getStyleClass().add("ideTopBar");
            // On Mac the menu area collapses to zero height instead of taking the menu bar style.
            if (!Utils.isMac()) {
                menuArea.getStyleClass().add("menu-bar-area");
            } else {
                menuArea.setStyle("-fx-pref-height: 0;");
            }
            // The stack pane fills the toolbar area; because later children are drawn on top, the
            // overlay added after the box dims it.
            StackPane pane = ComponentFactory.create(StackPane.class);
            toolbarArea.getChildren().add(pane);
            pane.prefWidthProperty().bind(toolbarArea.widthProperty());
            pane.prefHeightProperty().bind(toolbarArea.heightProperty());
            HBox box = ComponentFactory.create(HBox.class);
            pane.getChildren().add(box);
            overlayArea = ComponentFactory.create(HBox.class);
            overlayArea.setBackground(new Background(new BackgroundFill(Color.BLACK, null, null)));
            overlayArea.setOpacity(0.6);
            overlayArea.prefWidthProperty().bind(toolbarArea.widthProperty());
            overlayArea.prefHeightProperty().bind(toolbarArea.heightProperty());
            pane.getChildren().add(overlayArea);
            // Hidden from the start, so the bar begins with no overlay style classes.
            setOverlayVisible(false);
            Application.instance.getWorkbench().initToolbar(box);
            // Registered before the menus are installed, so the application can reach this
            // controller from then on.
            Application.instance.setMainFrameController(this);
            HBox.setHgrow(leftArea, Priority.ALWAYS);
            HBox.setHgrow(Application.instance.getWorkbench().getToolbar(), Priority.ALWAYS);
            Application.instance.getMenuManager().install(box);
            Application.instance.getMenuManager().initialize();
            // Each new scene loses all its stylesheets and then gets the common sheet followed by
            // the current theme sheet; the window that later shows the scene is marked through its
            // "isMain" property.
            parentHBox.sceneProperty().addListener((observable, oldScene, newScene) -> {
                if (newScene == null) {
                    return;
                }
                newScene.getStylesheets().clear();
                newScene.getStylesheets().add(CssResources.getCommonStylesheet());
                newScene.getStylesheets()
                        .add(getThemeStylesheet(Preferences2.get(ThemeType.class, PreferenceKeyType.THEME)));
                newScene.windowProperty().addListener((windowObservable, oldWindow, newWindow) -> {
                    if (newWindow != null) {
                        newWindow.getProperties().put("isMain", true);
                    }
                });
            });
            ComponentFactory.bindDefaultParentTheme(parentHBox);
            ComponentFactory.bindDefaultParentTheme(toolbarArea);
            ComponentFactory.bindDefaultParentTheme(leftArea);
            ComponentFactory.bindDefaultParentTheme(menuArea);
        } catch (Exception e) {
            ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.SHOW_ERROR);
        }
    }

    /**
     * Also drops any clip left by setOverlayVisibleExcept, so a later full overlay covers the
     * whole toolbar; removeAll clears every copy, since showing twice adds the class twice.
     */
    public void setOverlayVisible(boolean visible) {
        NodeThemes.setVisibleManaged(overlayArea, visible);
        overlayArea.setClip(null);
        if (visible) {
            menuArea.getStyleClass().add("overlayEffect");
            parentHBox.getStyleClass().add("overlayEffect");
        } else {
            parentHBox.getStyleClass().removeAll("overlayEffect");
            menuArea.getStyleClass().removeAll("overlayEffect");
        }
    }

    /**
     * Shows or hides the toolbar overlay; when shown, the given screen area is left uncovered.
     */
    public void setOverlayVisibleExcept(boolean visible, double x, double y, double width, double height) {
        setOverlayVisible(visible);
        if (visible) {
            // The gap is given in screen coordinates and is shifted by the toolbar's screen
            // origin; for example, a gap at screen x 500 over a toolbar starting at screen x 120
            // lands at x 380. The clip is the toolbar-sized rectangle minus that gap, leaving a
            // hole the toolbar shows through.
            Bounds bounds = toolbarArea.localToScreen(toolbarArea.getLayoutBounds());
            Rectangle rectangle = new Rectangle();
            rectangle.setX(x - bounds.getMinX());
            rectangle.setY(y - bounds.getMinY());
            rectangle.setWidth(width);
            rectangle.setHeight(height);
            overlayArea.setClip(Shape.subtract(new Rectangle(overlayArea.getLayoutX(), overlayArea.getLayoutY(),
                    bounds.getWidth(), bounds.getHeight()), rectangle));
        }
    }

    /**
     * The top bar's root node.
     */
    public HBox getRootNode() {
        return parentHBox;
    }

    /**
     * Enables or disables the top bar: its menu and toolbar.
     */
    public void setEnabled(boolean enabled) {
        parentHBox.setDisable(!enabled);
    }

    /**
     * Lays out the window holding the top bar again, after its palettes or panels changed.
     */
    public void refreshLayout() {
        if (parentHBox.getScene() != null) {
            parentHBox.getScene().getRoot().requestLayout();
        }
    }

    /**
     * Readies the top bar for another editor: the dimming overlay an editor's guide left over the
     * toolbar is taken away.
     */
    public void prepareEditorChange() {
        setOverlayVisible(false);
    }

    private void applyTheme(ThemeType type) {
        NodeThemes.setTheme(leftArea, type);
        NodeThemes.setTheme(toolbarArea, type);
        NodeThemes.setTheme(menuArea, type);
        NodeThemes.setTheme(parentHBox, type);
    }

    /**
     * The contrast and light themes have their own sheets; any other theme falls back to the dark
     * sheet.
     */
    private String getThemeStylesheet(ThemeType type) {
        if (type.equals(ThemeType.CONTRAST)) {
            return CssResources.getContrastStylesheet();
        }
        if (type.equals(ThemeType.LIGHT)) {
            return CssResources.getLightStylesheet();
        }
        return CssResources.getDarkStylesheet();
    }
}
