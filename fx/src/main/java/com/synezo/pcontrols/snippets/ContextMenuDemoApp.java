/*
 * Shows a window with two coloured regions, each given a context menu built from MenuGroup objects
 * and attached through NodeThemes.setContextMenu. start builds the grid, scene and stylesheets,
 * then assembles the first menu inline, including a group that has a child group. buildMenu
 * produces the second, flat menu from single entries, separators and key combinations. Both the
 * grid and the left column store a LIGHT value under the "theme" property key. Any exception
 * raised while building, such as a missing stylesheet, is printed and the window is not shown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCharacterCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Simple application to test Context Menus
 */
public class ContextMenuDemoApp extends Application {
    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane main = new GridPane();
            // The theme is stored as an observable property in the node's property map under the
            // "theme" key, the same key used on leftContent below.
            main.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            main.setHgap(10);
            main.setVgap(10);
            main.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(main, 600, 600);
            //Setting the stylesheet
            setUserAgentStylesheet(getClass().getResource("../control_common.css").toExternalForm());
            // Paths resolve against this class's package, so "../" points one level above
            // snippets. A missing file makes getResource return null and toExternalForm throw,
            // which the catch below prints.
            scene.getStylesheets()
                    .add(getClass().getResource("../pmenu/contextualmenu_common.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../pcombo/eventcombo/peventcombo_common.css")
                    .toExternalForm());
            // Scene stylesheets apply in list order, so for rules of equal specificity these later
            // theme sheets override the earlier common ones.
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_dark.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_white.css").toExternalForm());
            scene.getStylesheets()
                    .add(getClass().getResource("../theme_light.css").toExternalForm());

            VBox leftContent = new VBox();
            leftContent.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            leftContent.setPadding(new Insets(10, 10, 10, 10));
            leftContent.setSpacing(10);

            // Of the three top-level groups, only newRequirement is built with the boolean set to
            // true, and it is also the only one given a child group on the next line.
            MenuGroup newComment = new MenuGroup("New Comment", "pizza", false, null);
            MenuGroup newPage = new MenuGroup("New Page", "", false, null);
            MenuGroup newRequirement = new MenuGroup("New Requirement", "pizza", true, null);
            newRequirement.addChild(new MenuGroup("New Comments", "sample-image", false, null));
            ContextMenu newMenu = new ContextMenu();
            // toMenuItems converts the three groups in one call, whereas the Close entry below is
            // converted on its own with getMenuItem.
            newMenu.getItems().addAll(MenuGroup.toMenuItems(newComment, newPage, newRequirement));
            newMenu.getItems().add(new SeparatorMenuItem());
            newMenu.getItems().add(new MenuGroup("Close", "pizza", false, null).getMenuItem());

            Region blackRegion = new Region();
            blackRegion.setPrefSize(100, 40);
            blackRegion.setStyle("-fx-background-color: black");
            // The menu is attached through NodeThemes because Region, unlike Control, has no
            // context-menu property of its own.
            NodeThemes.setContextMenu(blackRegion, newMenu);
            leftContent.getChildren().add(blackRegion);

            Region greyRegion = new Region();
            greyRegion.setPrefSize(100, 40);
            greyRegion.setStyle("-fx-background-color: grey");
            // buildMenu creates a new ContextMenu on each call, so the two regions never share
            // menu instances.
            NodeThemes.setContextMenu(greyRegion, buildMenu());
            leftContent.getChildren().add(greyRegion);

            main.add(leftContent, 0, 0);
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat menu in which each entry comes from getMenuItem on a single MenuGroup, and the
     * four separators split it into five blocks. Shortcuts are KeyCharacterCombinations with the
     * Meta modifier, which is the Command key on macOS.
     */
    private ContextMenu buildMenu() {
        ContextMenu newMenu = new ContextMenu();
        newMenu.getItems().add(new MenuGroup("New Comment", "",
                false, new KeyCharacterCombination("C", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new MenuGroup("New Requirement", "", false, null).getMenuItem());
        newMenu.getItems().add(new SeparatorMenuItem());
        newMenu.getItems().add(new MenuGroup("Add link", "", false, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Add event", "", false, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Remove events", "", false, null).getMenuItem());
        newMenu.getItems().add(new SeparatorMenuItem());
        newMenu.getItems().add(new MenuGroup("Copy", "", false,
                new KeyCharacterCombination("C", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Cut", "", false,
                new KeyCharacterCombination("X", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Paste", "", false,
                new KeyCharacterCombination("V", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Lock", "", false,
                new KeyCharacterCombination("K", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Delete", "", false, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Duplicate", "", false,
                new KeyCharacterCombination("D", KeyCombination.META_DOWN)
        ).getMenuItem());
        newMenu.getItems().add(new SeparatorMenuItem());
        // Order and Category are the two entries in this menu built with the boolean set to true,
        // and neither is given a child group.
        newMenu.getItems().add(new MenuGroup("Order", "", true, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Ungroup", "", false, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Group in Dynamic Panel", "", false, null).getMenuItem());
        newMenu.getItems().add(new MenuGroup("Group in Master", "", false, null).getMenuItem());
        newMenu.getItems().add(new SeparatorMenuItem());
        newMenu.getItems().add(new MenuGroup("Category", "", true, null).getMenuItem());
        return newMenu;
    }

    /**
     * launch finds this Application subclass from the calling class and runs start on the JavaFX
     * application thread.
     */
    public static void main(String[] args) {
        Application.launch(args);
    }
}
