package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.model.lookAndFeel.CssStyle;

import java.util.List;

/**
 * StyleListener.
 */
public interface StyleListener {
    /**
     * On styles applied.
     *
     * @param appliedStyles applied styles.
     */
    void onStylesApplied(List<CssStyle> appliedStyles);
    /**
     * On styles removed.
     *
     * @param removedStyles removed styles.
     */
    void onStylesRemoved(List<CssStyle> removedStyles);
}
