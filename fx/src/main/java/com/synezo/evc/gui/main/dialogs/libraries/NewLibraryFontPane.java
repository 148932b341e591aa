/*
 * Dialog pane for naming a library font and editing its text and font styles through a
 * StyleInputHelper whose color and effect sections are hidden. postBuild preloads a given name and
 * the text and font styles of a CharacterStyle. createEmptyData commits the editor, then returns
 * the trimmed name with the resulting TextStyle under TEXT and FontStyle under FONT.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class NewLibraryFontPane extends OperationDialogPane {
    /**
     * Name entry; its text is trimmed when the parameters are built.
     */
    protected BaseTextField nameField;
    private StyleInputHelper styleEditor;

    public NewLibraryFontPane() {
        setHeight2(250);
    }

    @Override
    public PGridPane addGridPane(VBox dialogPane) {
        PGridPane pane = super.addGridPane(dialogPane);
        pane.setFirstColumnWidth(50);
        pane.setVgap(18);
        pane.setColumns(2);
        pane.setFlexibleColumn(1);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("NewLibraryFontPane.name"));

        nameField = ComponentFactory.create(BaseTextField.class);

        pane.addAll(label, nameField);


        styleEditor = ComponentFactory.create(StyleInputHelper.class);
        PGridPane.setColumnSpan(styleEditor, 2);


        // Content is built before the color and effect sections are switched off.
        styleEditor.buildContent();
        styleEditor.setShowColor(false);
        styleEditor.setShowEffects(false);

        pane.add(styleEditor);

        return pane;
    }

    @Override
    public OperationParameters createEmptyData() {
        // Commits pending edits first so that getStyles reflects what the user entered.
        styleEditor.commitChanges();
        OperationParameters data = super.createEmptyData();
        data.put(ParameterKeyType.NAME.name(), nameField.getText().trim());

        List<CssStyle> styleSets = styleEditor.getStyles();


        // Two separate checks rather than else-if, so a style that is both a TextStyle and a
        // FontStyle would be stored under both keys.
        for (CssStyle styleSet : styleSets) {
            if (styleSet instanceof TextStyle) {
                data.put(ParameterKeyType.TEXT.name(), (TextStyle) styleSet);
            }
            if (styleSet instanceof FontStyle) {
                data.put(ParameterKeyType.FONT.name(), (FontStyle) styleSet);
            }
        }

        return data;
    }

    @Override
    protected void postBuild() {

        if (data.get(ParameterKeyType.NAME.name()) != null) {
            nameField.setText(data.get(String.class, ParameterKeyType.NAME.name()));
        }
        if (data.get(ParameterKeyType.STYLE.name()) != null) {
            // STYLE is expected to hold a CharacterStyle; its text style and font style are loaded
            // in that order, with an empty list as the second argument.
            CharacterStyle style = (CharacterStyle) data.get(ParameterKeyType.STYLE.name());
            styleEditor.setStyles(new ArrayList<>(Arrays.asList(style.getTextStyle(), style.getFontStyle())), new ArrayList<>());
        }


    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("NewLibraryFontPane.title"));
    }


}
