/*
 * Selection listener for the top style combo of a BorderComposite. It acts only when the combo
 * index differs from the stored top style. With the same-style check on, it sets the top width
 * field's enabled state from whether the text is the localized "none" label. It then copies the
 * new index to all four sides, refreshes the enabled states and fires the all-style change.
 * Otherwise it stores and reports only the top style. Each notification is fired while the dirty
 * flag is set.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Applies the style chosen in the top style combo to the border.
 *
 */
class BorderStyleListener implements SelectionListener {
    final BorderComposite owner;

    /**
     * Creates a new BorderStyleListener object.
     */
    BorderStyleListener(final BorderComposite owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Reselecting the current style does nothing. For example, if topStyle is 2 and the combo
        // index is still 2, no field changes and no event fires.
        if (owner.topStyle != owner.topStyleCombo.getSelectedIndex()) {
            if (owner.sameStyleCheck.getSelection()) {
                // The comparison uses the combo's displayed text against the bundle's "none"
                // string, so it depends on the label text matching exactly.
                if (owner.topStyleCombo.getText().equals(BorderComposite.labelBundle
                                                                        .getString("none"))) { //$NON-NLS-1$ 
                    owner.topWidthField.setEnabled(false);
                } else {
                    owner.topWidthField.setEnabled(true);
                }

                // The top index must be stored before it is copied, or the other sides would
                // receive the old value.
                owner.topStyle = owner.topStyleCombo.getSelectedIndex();
                owner.rightStyle = owner.topStyle;
                owner.leftStyle = owner.topStyle;
                owner.bottomStyle = owner.topStyle;

                owner.updateEnabledStates();

                BorderComposite.setDirty(owner, true);
                owner.firePropertyChange(StyleProperty.P_BORDER_ALL_STYLE
                                                         .getPropertyName(),
                    null, null);
                BorderComposite.setDirty(owner, false);
            } else {
                // In the unlinked branch the top width field's enabled state is left as it was.
                owner.topStyle = owner.topStyleCombo.getSelectedIndex();
                BorderComposite.setDirty(owner, true);
                owner.firePropertyChange(StyleProperty.P_BORDER_TOP_STYLE
                                                         .getPropertyName(),
                    null, null);
                BorderComposite.setDirty(owner, false);
            }
        }
    }
}
