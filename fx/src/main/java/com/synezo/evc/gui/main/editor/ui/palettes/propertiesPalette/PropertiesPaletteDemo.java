/*
 * Opens a standalone JavaFX window that shows the property compositions stacked in one column, in
 * the dark theme. The start method builds a padded GridPane, puts it in a ScrollPane, loads the
 * stylesheets and paints the grid background. It then calls addCompos, which creates each
 * composition and separator through ControlFactory and places it in the grid. Nothing is bound to
 * a model element here, so each composition appears without any selected element.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PaddingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SpacingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BackgroundCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.LayoutCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.MarginCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.TransparencyCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectsCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderRadiusProperties;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SizeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PositionCompo;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.pcontrols.theme.ThemeType;

import java.io.File;
import java.net.URL;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Run through main, which hands control to the JavaFX launcher; the launcher creates this class
 * and calls start on the JavaFX application thread.
 */
public class PropertiesPaletteDemo extends Application {

    @Override
    public void start(Stage primaryStage) {
        // Any exception thrown while building the scene is only printed, and since show comes last
        // in this block, the window then never appears.
        try {
            GridPane root = new GridPane();
            root.setHgap(10);
            root.setVgap(10);
            // Ten pixels of padding on all four sides, matching the 10 pixel gaps between rows and
            // columns.
            root.setPadding(new Insets(10, 10, 10, 10));
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.setContent(root);
            // Fitting to width makes the grid as wide as the viewport, so separators set to grow
            // horizontally can stretch across it.
            scrollPane.setFitToWidth(true);
            Scene scene = new Scene(scrollPane, 400, 900);
            // A leading slash resolves the stylesheet from the classpath root; if it is absent
            // getResource returns null and the next line throws a NullPointerException that lands
            // in the catch below.
            URL resource = this.getClass().getResource("/resources/pcontrols-min.css");
            // setUserAgentStylesheet replaces the default stylesheet for the whole application,
            // and the same sheet is also added to this scene.
            setUserAgentStylesheet(resource.toExternalForm());
            scene.getStylesheets().add(resource.toExternalForm());
            // The relative path resolves against the working directory, and backslashes become
            // forward slashes so a Windows path still forms a usable file URL.
            File f = new File("resources/resources.css");
            scene.getStylesheets().add("file:///" + f.getAbsolutePath().replace("\\", "/"));

            // Dark grey fill; the null radii and insets mean square corners and no inset.
            root.setBackground(new Background(new BackgroundFill(Color.rgb(62, 64, 68), null,
                    null)));

            addCompos(root, ThemeType.DARK);
            primaryStage.setScene(scene);
            primaryStage.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compositions sit on even rows of column 0 and separators on the odd rows between them, each
     * built for the same theme.
     */
    private void addCompos(GridPane root, ThemeType theme) {
        EffectsCompo shadowCompo = ControlFactory.createThemedNode(EffectsCompo.class, theme);
        root.add(shadowCompo, 0, 0);
        PSeparator s1 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s1, 0, 1);
        // Priority.ALWAYS lets the separator take all spare width in its column instead of its
        // preferred width.
        GridPane.setHgrow(s1, Priority.ALWAYS);

        StyleInputHelper labelCompo = ControlFactory.createThemedNode(StyleInputHelper.class, theme);
        root.add(labelCompo, 0, 2);
		
		TransparencyCompo transparencyCompo = ControlFactory.createThemedNode(TransparencyCompo.class, theme);
        root.add(transparencyCompo, 0, 3);
		
		BorderRadiusProperties borderRadiusProperties = ControlFactory.createThemedNode(BorderRadiusProperties.class, theme);
        root.add(borderRadiusProperties, 0, 4);

        PSeparator s2 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s2, 0, 5);
        GridPane.setHgrow(s2, Priority.ALWAYS);

        SpacingCompo spacingCompo = ControlFactory.createThemedNode(SpacingCompo.class, theme);
        root.add(spacingCompo, 0, 6);

        PSeparator s3 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s3, 0, 7);
        GridPane.setHgrow(s3, Priority.ALWAYS);

        PositionCompo positionCompo = ControlFactory.createThemedNode(PositionCompo.class, theme);
        root.add(positionCompo, 0, 8);

        PSeparator s4 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s4, 0, 9);
        GridPane.setHgrow(s4, Priority.ALWAYS);

        MarginCompo marginCompo = ControlFactory.createThemedNode(MarginCompo.class, theme);
        root.add(marginCompo, 0, 10);

        PSeparator s5 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s5, 0, 11);
        GridPane.setHgrow(s5, Priority.ALWAYS);

        PaddingCompo paddingCompo = ControlFactory.createThemedNode(PaddingCompo.class, theme);
        root.add(paddingCompo, 0, 12);

        PSeparator s6 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s6, 0, 13);
        GridPane.setHgrow(s6, Priority.ALWAYS);

        PSeparator s9 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s9, 0, 15);
        GridPane.setHgrow(s9, Priority.ALWAYS);

        BorderCompo borderCompo = ControlFactory.createThemedNode(BorderCompo.class, theme);
        root.add(borderCompo, 0, 16);

        PSeparator s10 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s10, 0, 17);
        GridPane.setHgrow(s10, Priority.ALWAYS);

        BackgroundCompo backgroundCompo = ControlFactory.createThemedNode(BackgroundCompo.class, theme);
        root.add(backgroundCompo, 0, 18);

        PSeparator s11 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s11, 0, 19);
        GridPane.setHgrow(s11, Priority.ALWAYS);

        SizeCompo sizeCompo = ControlFactory.createThemedNode(SizeCompo.class, theme);
        root.add(sizeCompo, 0, 20);

        PSeparator s12 = ControlFactory.createThemedNode(PSeparator.class, theme);
        root.add(s12, 0, 21);
        GridPane.setHgrow(s12, Priority.ALWAYS);

        LayoutCompo layoutCompo = ControlFactory.createThemedNode(LayoutCompo.class, theme);
        root.add(layoutCompo, 0, 22);

    }

    public static void main(String[] args) {
        launch(args);
    }


}
