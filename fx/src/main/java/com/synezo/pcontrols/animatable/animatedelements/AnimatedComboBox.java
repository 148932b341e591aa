/*
 * Combo box whose default skin is ComboBoxPopupSkin, so the popup opens at that skin's own
 * position rather than the stock one.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.pcombo.pcombo.PComboBox;

import javafx.scene.control.Skin;

public class AnimatedComboBox<T> extends PComboBox<T> {
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ComboBoxPopupSkin<>(this);
    }

}
