/*
 * Reacts to a choice in the composite's bottom border style combo by storing the chosen index on
 * the composite and firing the bottom border style property change, with the dirty flag set only
 * while that change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Private listener class for changing the bottom border style of a border
 */
class BottomStyleListener implements SelectionListener {

    final BorderComposite composite;

    BottomStyleListener(BorderComposite bordercompo) {
        composite = bordercompo;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // Acts only when the index differs from the stored one, so reselecting the current entry
        // fires nothing.
        if (composite.bottomStyle != composite.bottomStyleCombo.getSelectedIndex()) {
            composite.bottomStyle = composite.bottomStyleCombo.getSelectedIndex();

            BorderComposite.setDirty(composite, true);
            composite.firePropertyChange(StyleProperty.P_BORDER_BOTTOM_STYLE
                    .getPropertyName(), null, null);
            BorderComposite.setDirty(composite, false);

        }
    }
}
