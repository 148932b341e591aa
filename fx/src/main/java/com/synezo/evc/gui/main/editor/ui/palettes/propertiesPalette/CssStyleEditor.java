/*
 * An editor for one exact CSS style class. It receives only styles whose runtime class equals
 * getStyleType.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public interface CssStyleEditor<T extends CssStyle> extends OverrideStyled {
    List<CssStyle> getStyles();

    public default void applyStyle(CssStyle newStyle, List<ModelElement> selectedElements) {
        // A subclass of the style type does not match, so such a style reaches onStyleChanged
        // never.
        if (newStyle.getClass().equals(getStyleType())) onStyleChanged((T) newStyle, selectedElements);
    }

    default void onStyleChanged(T newStyle, List<ModelElement> selection) {
    }

    Class<T> getStyleType();

    void setDisable(boolean disable);
}
