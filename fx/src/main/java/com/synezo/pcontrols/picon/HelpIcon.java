package com.synezo.pcontrols.picon;

import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.ptooltip.StyledTooltip;

import javafx.scene.control.Tooltip;

/**
 * A tintable icon that shows a help text in a tooltip when the mouse rests on it.
 */
public class HelpIcon extends TintableIcon {

    private static final String ID = "PHelpIcon"; //$NON-NLS-1$

    private Tooltip tooltip;

    public HelpIcon() {
        super();
        getStyleClass().add(ID);
    }

    /**
     * Gives the icon the tint of the given type, in every theme.
     */
    public void setTintEffect(TintEffectFactory.TintEffectType tintEffectType) {
        applyTint(tintEffectType);
    }

    /**
     * A null text removes the tooltip.
     */
    public void setHelpText(String helpText) {
        if (tooltip != null) {
            Tooltip.uninstall(this, tooltip);
            tooltip = null;
        }
        if (helpText != null) {
            tooltip = new StyledTooltip();
            tooltip.setText(helpText);
            Tooltip.install(this, tooltip);
        }
    }
}
