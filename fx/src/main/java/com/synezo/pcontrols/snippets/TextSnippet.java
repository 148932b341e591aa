/*
 * Shows a set of text inputs twice, once on a light panel and once on a dark panel, so the two
 * themes can be compared. start builds a light grid root, installs the shared control sheet
 * application-wide and adds the resource, text, combo, size-text and spinner sheets to the scene.
 * It then lays out a plain box in column 0 and a dark-themed, dark-filled box in column 1.
 * addTexts fills each box with four base text fields and one size-text control. Setup exceptions
 * are printed and leave the stage unshown.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.size.PXSizeText;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.application.Application;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class TextSnippet extends Application {

    @Override
    public void start(Stage primaryStage) {
        try {
            GridPane root = new GridPane();
            root.getProperties().put("theme", new SimpleObjectProperty<>(ThemeType.LIGHT));
            root.setHgap(10);
            root.setVgap(10);
            root.setPadding(new Insets(10, 10, 10, 10));

            Scene scene = new Scene(root, 400, 400);

            // The path is relative to this class's package, so "../" reaches its parent. A missing
            // sheet gives null, and toExternalForm throws into the catch.
            String CSS_FILE_Contraol = this.getClass().getResource("../control_common.css").toExternalForm();
            // This is a static call, so it replaces the default stylesheet for the whole
            // application.
            this.setUserAgentStylesheet(CSS_FILE_Contraol);

            String resourcesCommonCSS = this.getClass().getResource("../resources_common.css").toExternalForm();
            scene.getStylesheets().add(resourcesCommonCSS);

            String TEXT_COMMON_CSS = this.getClass().getResource("../ptext/ptext/ptext_common.css").toExternalForm();
            scene.getStylesheets().add(TEXT_COMMON_CSS);
            String TEXT_DARK_CSS = this.getClass().getResource("../ptext/ptext/ptext_dark.css").toExternalForm();
            scene.getStylesheets().add(TEXT_DARK_CSS);
            String TEXT_LIGHT_CSS = this.getClass().getResource("../ptext/ptext/ptext_light.css").toExternalForm();
            scene.getStylesheets().add(TEXT_LIGHT_CSS);
            // Order matters at equal specificity: a later sheet overrides an earlier one, so
            // combo, size-text and spinner rules win over text rules that use the same selectors.
            String COMBO_COMMON_CSS = this.getClass().getResource("../pcombo/pcombo/pcombo_common.css").toExternalForm();
            scene.getStylesheets().add(COMBO_COMMON_CSS);
            String COMBO_DARK_CSS = this.getClass().getResource("../pcombo/pcombo/pcombo_dark.css").toExternalForm();
            scene.getStylesheets().add(COMBO_DARK_CSS);
            String COMBO_LIGHT_CSS = this.getClass().getResource("../pcombo/pcombo/pcombo_light.css").toExternalForm();
            scene.getStylesheets().add(COMBO_LIGHT_CSS);
            String SIZE_TEXT_COMMON_CSS = this.getClass().getResource("../ptext/size/psizetext_common.css").toExternalForm();
            scene.getStylesheets().add(SIZE_TEXT_COMMON_CSS);
            String SPINNER_COMMON_CSS = this.getClass().getResource("../ptext/pspinner/pspinner_common.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_COMMON_CSS);
            String SPINNER_DARK_CSS = this.getClass().getResource("../ptext/pspinner/pspinner_dark.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_DARK_CSS);
            String SPINNER_LIGHT_CSS = this.getClass().getResource("../ptext/pspinner/pspinner_light.css").toExternalForm();
            scene.getStylesheets().add(SPINNER_LIGHT_CSS);

            // Plain createNode is used, so this box sets no theme of its own, unlike the dark box.
            VBox startBoxLight = ControlFactory.createNode(VBox.class);
            startBoxLight.setPadding(new Insets(10));
            startBoxLight.setSpacing(10);
            root.add(startBoxLight, 0, 0);
            addTexts(startBoxLight);


            VBox startBoxDark = ControlFactory.createThemedNode(VBox.class, ThemeType.DARK);
            startBoxDark.setPadding(new Insets(10));
            startBoxDark.setSpacing(10);
            // Null radii and null insets give an unrounded fill that covers the whole box.
            Background background = new Background(new BackgroundFill(Color.rgb(62, 64, 68), null, null));
            startBoxDark.setBackground(background);
            root.add(startBoxDark, 1, 0);
            addTexts(startBoxDark);

            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called once per box. Each call creates new nodes because a node can belong to only one
     * parent.
     */
    private void addTexts(Pane startBox) {
        BaseTextField textField1 = ControlFactory.createNode(BaseTextField.class);
        // Field 1 sets family, weight, text and prompt. Fields 2 and 3 set only weight or only
        // family, and field 4 keeps the defaults, so each setting can be seen on its own.
        textField1.setFontFamily("time");
        textField1.setFontWeight("time");
        textField1.setText("aaa");
        // The prompt shows only while the field is empty, so with "aaa" set it stays hidden until
        // the text is cleared.
        textField1.setPromptText("bbb");
        startBox.getChildren().add(textField1);

        BaseTextField textField2 = ControlFactory.createNode(BaseTextField.class);
        textField2.setFontWeight("time");
        startBox.getChildren().add(textField2);

        BaseTextField textField3 = ControlFactory.createNode(BaseTextField.class);
        textField3.setFontFamily("time");
        startBox.getChildren().add(textField3);
        // Field 3 is disabled, which shows the disabled look under each theme.
        textField3.setDisable(true);

        BaseTextField textField4 = ControlFactory.createNode(BaseTextField.class);
        startBox.getChildren().add(textField4);

        PXSizeText sizeText = ControlFactory.createNode(PXSizeText.class);
        startBox.getChildren().add(sizeText);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
