/*
 * Lets the user pick which color-related style property to associate, from a list the operation
 * supplies. setData keeps the CSS_STYLES list, and addGridPane builds a label and a combo whose
 * converter shows a localized name for each property. postBuild fills the combo from the kept list
 * and selects the first entry, and createEmptyData returns the selected property under STYLE.
 * postBuild therefore depends on setData having run first.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class AssociateColorStylePane extends OperationDialogPane {

    private PComboBox<StyleProperty> styleTypeCombo;
    /**
     * Candidate properties from the CSS_STYLES parameter; stays null until setData runs, and
     * postBuild wraps it into the combo items.
     */
    private List<StyleProperty> cssStyles;

    @Override
    public PGridPane addGridPane(VBox dialogPane) {
        PGridPane pane = super.addGridPane(dialogPane);
        pane.setColumns(2);
        pane.setFlexibleColumn(1);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("AssociateWidgetColorPane.name"));

        styleTypeCombo = ComponentFactory.create(PComboBox.class);
        styleTypeCombo.setConverter(new StringConverter<StyleProperty>(){

            @Override
            public String toString(StyleProperty cssProperty) {
                if (cssProperty == null) {
                    return null;
                }
                // Each listed property maps to its own message key, for example P_TEXT_COLOR is
                // shown with the text of CssStyleType.font and P_SVG_BACKGROUND_TYPE with
                // CssStyleType.color.
                if (cssProperty.equals(StyleProperty.P_BACKGROUND_PAINT)) {
                    return Messages.getMessage("CssStyleType.background");
                } else if (cssProperty.equals(StyleProperty.P_SVG_BACKGROUND_TYPE)) {
                    return Messages.getMessage("CssStyleType.color");
                } else if (cssProperty.equals(StyleProperty.P_BORDER_ALL_COLOR)) {
                    return Messages.getMessage("CssStyleType.border");
                } else if (cssProperty.equals(StyleProperty.P_BORDER_TOP_COLOR)) {
                    return Messages.getMessage("CssStyleType.borderTop");
                } else if (cssProperty.equals(StyleProperty.P_BORDER_LEFT_COLOR)) {
                    return Messages.getMessage("CssStyleType.borderLeft");
                } else if (cssProperty.equals(StyleProperty.P_BORDER_BOTTOM_COLOR)) {
                    return Messages.getMessage("CssStyleType.borderBottom");
                }  else if (cssProperty.equals(StyleProperty.P_BORDER_RIGHT_COLOR)) {
                    return Messages.getMessage("CssStyleType.borderRight");
                }else if (cssProperty.equals(StyleProperty.P_TEXT_COLOR)) {
                    return Messages.getMessage("CssStyleType.font");
                } else if (cssProperty.equals(StyleProperty.P_EFFECT_LIST)) {
                    return Messages.getMessage("CssStyleType.effects");
                }

                // Any property outside the nine handled above gets no label text.
                return null;
            }

            @Override
            public StyleProperty fromString(String s) {
                // Text is never converted back; createEmptyData reads the chosen value from the
                // selection model.
                return null;
            }
        });

        pane.addAll(label, styleTypeCombo);
        return pane;
    }

    @Override
    public void setData(OperationParameters data) {
        cssStyles = data.get(List.class, ParameterKeyType.CSS_STYLES.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        // Stores the selected property, or null when nothing is selected, for example when the
        // list was empty.
        data.put(ParameterKeyType.STYLE.name(), styleTypeCombo.getSelectionModel().getSelectedItem());
        return data;
    }

    @Override
    protected void postBuild() {
        super.postBuild();
        styleTypeCombo.setItems(FXCollections.observableArrayList(cssStyles));
        // Index 0 picks the first supplied property as the default; with an empty list nothing
        // becomes selected.
        styleTypeCombo.getSelectionModel().select(0);
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("AssociateWidgetColorPane.title"));
    }
}
