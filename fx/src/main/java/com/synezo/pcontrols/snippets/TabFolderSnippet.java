/*
 * Shows three tab folders side by side in one 1000-by-400 window, one on a light panel and two on
 * dark panels. start builds a light grid root, installs the shared control sheet application-wide
 * and adds the tab folder and context menu sheets to the scene. It then builds each panel, fills
 * it with a folder from createTabFolder and sizes it to the root. The flag passed to
 * createTabFolder picks both the tab labels and whether tabs can be closed. Setup exceptions are
 * printed and leave the stage unshown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class TabFolderSnippet extends Application {


    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();
            root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(root, 1000, 400);

            // The path is relative to this class's package, so "../" resolves to its parent. A
            // missing sheet gives null, and toExternalForm throws into the catch.
            String CSS_FILE_Contraol = this.getClass().getResource("../control_common.css").toExternalForm();
            this.setUserAgentStylesheet(CSS_FILE_Contraol);

            String TAB_COMMON_CSS = this.getClass().getResource("../ptabfolder/ptabfolder_common.css").toExternalForm();
            scene.getStylesheets().add(TAB_COMMON_CSS);
            String TAB_DARK_CSS = this.getClass().getResource("../ptabfolder/ptabfolder_dark.css").toExternalForm();
            scene.getStylesheets().add(TAB_DARK_CSS);
            String TAB_LIGHT_CSS = this.getClass().getResource("../ptabfolder/ptabfolder_light.css").toExternalForm();
            scene.getStylesheets().add(TAB_LIGHT_CSS);

            // Only the common context menu sheet is loaded, with no dark or light variant.
            String CSS_FILE_CONTEXTUAL_MENU_COMMON = this.getClass().getResource("../pmenu/contextualmenu_common.css").toExternalForm();
            scene.getStylesheets().add(CSS_FILE_CONTEXTUAL_MENU_COMMON);

            VBox startBoxLight = new VBox();
            startBoxLight.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            startBoxLight.setSpacing(10);
            startBoxLight.setStyle("-fx-background-color: -white;");
            PTabFolder pTabPaneFirstSet = createTabFolder(false);
            startBoxLight.getChildren().add(pTabPaneFirstSet);

            VBox startBoxDark = new VBox();
            startBoxDark.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
            startBoxDark.setSpacing(10);
            startBoxDark.setStyle("-fx-background-color: -grey_3E4044;");
            PTabFolder pTabPaneSecondSet = createTabFolder(false);
            startBoxDark.getChildren().add(pTabPaneSecondSet);

            // The third panel is dark like the second one; only its folder differs, because it is
            // built with the flag set to true.
            VBox startBoxThird = new VBox();
            startBoxThird.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.DARK));
            startBoxThird.setSpacing(10);
            startBoxThird.setStyle("-fx-background-color: -grey_3E4044;");
            PTabFolder pTabPaneThirdSet = createTabFolder(true);
            startBoxThird.getChildren().add(pTabPaneThirdSet);

            // The preferred sizes track the root as it resizes. A bound property throws if it is
            // later set directly.
            startBoxLight.prefWidthProperty().bind(root.widthProperty());
            startBoxDark.prefWidthProperty().bind(root.widthProperty());
            startBoxThird.prefWidthProperty().bind(root.widthProperty());
            startBoxLight.prefHeightProperty().bind(root.heightProperty());
            startBoxDark.prefHeightProperty().bind(root.heightProperty());
            startBoxThird.prefHeightProperty().bind(root.heightProperty());

            // Columns 0, 1 and 2 of row 0 place the panels from left to right.
            root.add(startBoxLight, 0, 0);
            root.add(startBoxDark, 1, 0);
            root.add(startBoxThird, 2, 0);

            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With isVisible true, the folder gets tabs "Tab 1" to "Tab 4" and the ALL_TABS policy. With
     * false, it gets "Tab 5" to "Tab 8" and stays UNAVAILABLE, so none of its tabs can be closed.
     */
    private PTabFolder createTabFolder(boolean isVisible) {
        PTabFolder tabPane = ControlFactory.createNode(PTabFolder.class);
        tabPane.setPrefSize(400, 400);
        tabPane.setSide(Side.TOP);
        // This is the default for both cases; it is overridden below only when isVisible is true.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);


        PTabItem tab1 = ControlFactory.createNode(PTabItem.class);
        if (isVisible) {
            tab1.setText("Tab 1");
        } else {
            tab1.setText("Tab 5");
        }


        PTabItem tab2 = ControlFactory.createNode(PTabItem.class);
        if (isVisible) {
            tab2.setText("Tab 2");
        } else {
            tab2.setText("Tab 6");
        }

        PTabItem tab3 = ControlFactory.createNode(PTabItem.class);
        if (isVisible) {
            tab3.setText("Tab 3");
        } else {
            tab3.setText("Tab 7");
        }

        PTabItem tab4 = ControlFactory.createNode(PTabItem.class);
        if (isVisible) {
            tab4.setText("Tab 4");
        } else {
            tab4.setText("Tab 8");
        }

        // The tabs show in the order they are added here.
        tabPane.getTabs().addAll(tab1, tab2, tab3, tab4);
        if (isVisible) {
            // This is set after the tabs are added, and the policy applies to every tab in the
            // folder no matter when it was added.
            tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);
        }

        return tabPane;
    }

    public static void main(String[] args) {
        launch(args);
    }
}
