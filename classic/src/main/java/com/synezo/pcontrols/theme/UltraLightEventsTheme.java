/*
 * Adjusts UltraLightTheme for an events variant by overriding only a handful of getters and
 * inheriting all the rest, including isHighContrast returning true. Grid, ruler and disabled text
 * switch to colorHexF6F6F6, and focus switches to colorHexEEEEEE. The play, pause, stop and record
 * icons go back to the checkbox_*_light and checkbox_*_dark files in place of the parent's
 * checkbox_clean_* images.
 */
package com.synezo.pcontrols.theme;

import com.synezo.pcontrols.pbutton.PButton;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * UltraLight events theme for PControls.
 */
public class UltraLightEventsTheme extends UltraLightTheme {

    @Override
    public ThemeVariant getVariant() {
        return ThemeVariant.ULTRALIGHT_EVENTS;
    }

    @Override
    public Color getGridColor() {
        return ThemeResources.colorHexF6F6F6;
    }

    @Override
    public Color getRulerColor() {
        return ThemeResources.colorHexF6F6F6;
    }

    @Override
    public Image getPlayIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_check_light.png");
    }

    @Override
    public Image getPauseIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_check_disabled_dark.png");
    }

    @Override
    public Image getStopIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_uncheck_light.png");
    }

    @Override
    public Image getRecordIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_uncheck_dark.png");
    }

    @Override
    public Color getDisabledTextColor() {
        return ThemeResources.colorHexF6F6F6;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.colorHexEEEEEE;
    }
}
