package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.site.translator.FontRegistry;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Edits the font of a text: its family, size and colour. It is shown the text and font pair of the
 * selection (a CharacterStyle) and gives the pair's two styles, the font style (face and size) and
 * the text style (colour, alignment, line height).
 */
public class StyleInputHelper extends PropertiesPane implements CssStyleEditor<CharacterStyle> {

    private static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StyleInputHelper";

    private PComboBox<String> familyCombo;
    private PComboBox<String> sizeCombo;
    private GradientColorCombo colorCombo;
    private HBox colorBox;

    private TextStyle textStyle = new TextStyle();
    private FontStyle fontStyle = new FontStyle();

    private byte mode;
    private boolean showColor = true;
    private boolean showEffects = true;

    @Override
    public void refresh() {
        buildContent();
    }

    /**
     * Builds the family, size and colour controls; a second call keeps the ones already built.
     */
    public void buildContent() {
        if (familyCombo != null) {
            return;
        }
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        getChildren().add(container);

        familyCombo = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_FONT_FAMILY.getPropertyName());
        for (FontFace face : FontRegistry.getFontFaces()) {
            if (!familyCombo.getItems().contains(face.getFamily())) {
                familyCombo.getItems().add(face.getFamily());
            }
        }
        familyCombo.getProperties().put("name", ID + ".family");

        sizeCombo = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_FONT_SIZE.getPropertyName());
        sizeCombo.setEditable(true);
        sizeCombo.getItems().addAll("8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72");
        sizeCombo.getEditor().setOnKeyPressed(createKeyHandler(sizeCombo));
        sizeCombo.getEditor().setTextFormatter(createTextFormatter(sizeCombo));
        sizeCombo.setPrefWidth(70);
        sizeCombo.getProperties().put("name", ID + ".size");

        HBox fontBox = ComponentFactory.create(HBox.class);
        fontBox.setSpacing(10);
        fontBox.setAlignment(Pos.CENTER_LEFT);
        fontBox.getChildren().addAll(familyCombo, sizeCombo);

        PLabel colorLabel = ComponentFactory.create(PLabel.class);
        colorLabel.setText(Messages.getMessage("SelectionComponentCompo.textColor"));
        colorCombo = ComponentFactory.createBound(GradientColorCombo.class, this, StyleProperty.P_TEXT_COLOR.getPropertyName());
        colorBox = ComponentFactory.create(HBox.class);
        colorBox.setSpacing(10);
        colorBox.setAlignment(Pos.CENTER_LEFT);
        colorBox.getChildren().addAll(colorLabel, colorCombo);

        container.getChildren().addAll(fontBox, colorBox);
        setShowColor(showColor);
    }

    /** 0 shows every control, 2 (the template styles dialog) the font controls without their override marks. */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    public void setShowColor(boolean showColor) {
        this.showColor = showColor;
        if (colorBox != null) {
            colorBox.setVisible(showColor);
            colorBox.setManaged(showColor);
        }
    }

    /** The font editor shows no effect controls: the flag only records the caller's wish. */
    public void setShowEffects(boolean showEffects) {
        this.showEffects = showEffects;
    }

    public boolean isShowEffects() {
        return showEffects;
    }

    /**
     * Loads a style (a font or a text style) into the controls.
     */
    public void setValues(CssStyle style, List<ModelElement> items) {
        buildContent();
        if (style instanceof FontStyle) {
            fontStyle = (FontStyle) style.copy();
            if (fontStyle.getFontFace() != null) {
                familyCombo.setValue(fontStyle.getFontFace().getFamily());
            }
            sizeCombo.setValue(new DimensionStringConverter(this).toString((double) fontStyle.getFontSize()));
        } else if (style instanceof TextStyle) {
            textStyle = (TextStyle) style.copy();
            if (textStyle.getColor() != null && textStyle.getColor().getValue() != null) {
                colorCombo.setPaint(FxStyleUtils.toColor(textStyle.getColor().getValue()));
            }
        }
        updateFromItems(items);
    }

    /** Loads each of the styles (the font and the text style of a text). */
    public void setStyles(List<CssStyle> styles, List<ModelElement> items) {
        for (CssStyle style : styles) {
            setValues(style, items);
        }
    }

    /**
     * Enables the controls of the style's kind: the family and size for a font style, the colour
     * for a text style.
     */
    public void configure(CssStyle style, boolean supported) {
        buildContent();
        if (style instanceof FontStyle) {
            familyCombo.setDisable(!supported);
            sizeCombo.setDisable(!supported);
        } else if (style instanceof TextStyle) {
            colorCombo.setDisable(!supported);
        }
    }

    /** Takes the text typed in the size field as the size. */
    public void commitChanges() {
        if (sizeCombo != null && sizeCombo.isEditable()) {
            sizeCombo.setValue(sizeCombo.getEditor().getText());
        }
    }

    /** The edited font and text styles. */
    public List<CssStyle> getValues() {
        return getStyles();
    }

    /** The edited text style: colour, alignment and line height. */
    public TextStyle getCurrentStyle() {
        return (TextStyle) getStyles().get(1);
    }

    @Override
    public List<CssStyle> getStyles() {
        commitChanges();
        FontStyle font = fontStyle.copy();
        if (familyCombo != null && familyCombo.getValue() != null) {
            String style = font.getFontFace() != null ? font.getFontFace().getStyle4() : null;
            font.setFontFace(new FontFace(familyCombo.getValue(), style));
        }
        if (sizeCombo != null && sizeCombo.getValue() != null) {
            double size = new DimensionStringConverter(this).fromString(sizeCombo.getValue());
            if (size > 0) {
                font.setFontSize((float) size);
            }
        }
        TextStyle text = textStyle.copy();
        if (colorCombo != null && colorCombo.getPaint() instanceof Color) {
            text.setColor(FxStyleUtils.toEVCColor((Color) colorCombo.getPaint()));
        }
        return new ArrayList<>(Arrays.asList(font, text));
    }

    /** Empties the controls and starts again from new styles. */
    public void resetCompos() {
        textStyle = new TextStyle();
        fontStyle = new FontStyle();
        if (familyCombo != null) {
            familyCombo.setValue(null);
            sizeCombo.setValue(null);
            colorCombo.setPaint(null);
        }
    }

    @Override
    public void onStyleChanged(CharacterStyle newStyle, List<ModelElement> selection) {
        if (newStyle.getFontStyle() != null) {
            setValues(newStyle.getFontStyle(), selection);
        }
        if (newStyle.getTextStyle() != null) {
            setValues(newStyle.getTextStyle(), selection);
        }
    }

    @Override
    public void onOverrides(List<LocalizedProperty> overrides) {
        if (mode != 2 && familyCombo != null) {
            applyOverrideIfShared(familyCombo, overrides, Arrays.asList(StyleProperty.P_FONT_FAMILY));
            applyOverrideIfShared(sizeCombo, overrides, Arrays.asList(StyleProperty.P_FONT_SIZE));
            applyOverrideIfShared(colorCombo, overrides, Arrays.asList(StyleProperty.P_TEXT_COLOR));
        }
    }

    @Override
    public Class<CharacterStyle> getStyleType() {
        return CharacterStyle.class;
    }

    /**
     * Up and down arrows in a size field step its number by one (never below 1).
     */
    public static EventHandler<KeyEvent> createKeyHandler(ComboBox<String> combo) {
        return event -> {
            if (event.getCode() != KeyCode.UP && event.getCode() != KeyCode.DOWN) {
                return;
            }
            double size;
            try {
                size = Double.parseDouble(combo.getEditor().getText().trim());
            } catch (NumberFormatException e) {
                return;
            }
            size = Math.max(1, size + (event.getCode() == KeyCode.UP ? 1 : -1));
            String text = new DimensionStringConverter(null).toString(size);
            combo.getEditor().setText(text);
            combo.setValue(text);
            event.consume();
        };
    }

    /**
     * A size field takes only digits and one decimal point.
     */
    public static TextFormatter<String> createTextFormatter(ComboBox<String> combo) {
        UnaryOperator<TextFormatter.Change> filter = change ->
            change.getControlNewText().matches("\\d*(\\.\\d*)?") ? change : null;
        return new TextFormatter<>(filter);
    }
}
