/*
 * Supplies the ultra-light look for the PControls widgets and is the base class that
 * UltraLightEventsTheme refines. Like LightTheme, it overrides every Theme getter with a constant.
 * Colors and the font are static ThemeResources fields returned as they are, and images are
 * requested from ResourceManager.b_3 on each call with a path made by joining a control class's
 * directory constant and a file name. It holds no state, so getters may be called in any order; a
 * subclass changes the look by overriding single getters.
 */
package com.synezo.pcontrols.theme;

import com.synezo.pcontrols.expandbar.ExpandBarItem;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.AbstractComboComposite;
import com.synezo.pcontrols.pdropitem.DropButton;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptree.PTree;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * UltraLight theme for PControls.
 */
public class UltraLightTheme extends Theme {

    @Override
    public ThemeVariant getVariant() {
        // UltraLightEventsTheme overrides this to return ULTRALIGHT_EVENTS, so only a direct
        // instance of this class reports ULTRALIGHT.
        return ThemeVariant.ULTRALIGHT;
    }

    @Override
    public Color getBackgroundColor() {
        // neutralColor is returned by background, shadow, accent, pressed, focus, error, grid,
        // ruler, panel, stroke, toolbar, subtle, bevel, placeholder and disabled text. In several
        // of these places LightTheme uses colorHexEEEEEE or colorHexF6F6F6 instead.
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getForegroundColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getSelectionColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Font getDefaultFont() {
        return ThemeResources.openSansRegular8Alt;
    }

    @Override
    public Color getHighlightColor() {
        return ThemeResources.colorHex909696;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getSeparatorColor() {
        // colorHexB2B2B4 is shared by separator, link, canvas and handle here. LightTheme gives
        // separator colorHexD9DBDC and gives link and canvas colorHex21C0C0.
        return ThemeResources.colorHexB2B2B4;
    }

    @Override
    public Color getTextColor() {
        return ThemeResources.colorHex848484;
    }

    @Override
    public Color getAccentColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getDisabledColor() {
        return ThemeResources.colorHexBDC1C3;
    }

    @Override
    public Color getHoverColor() {
        return ThemeResources.colorHex484A4F;
    }

    @Override
    public Color getPressedColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getFocusColor() {
        // Focus is neutralColor here; UltraLightEventsTheme overrides it to colorHexEEEEEE.
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getLinkColor() {
        return ThemeResources.colorHexB2B2B4;
    }

    @Override
    public Color getErrorColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Image getLogoImage() {
		// Each image path is joined by plain concatenation with no separator added, so the
		// directory constant must already end where the file name starts. This class keeps no
		// reference to the returned Image, so every call goes back to ResourceManager.b_3.
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_check_light.png");
    }

    @Override
    public Image getIconImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_uncheck_light.png");
    }

    @Override
    public Image getArrowImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_check_disabled_light.png");
    }

    @Override
    public Image getCloseImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_uncheck_disabled_light.png");
    }

    @Override
    public Color getCaptionColor() {
        return ThemeResources.colorHexBDC1C3;
    }

    @Override
    public Image getMenuImage() {
		// Menu and check images read from PTree.IMAGE_DIR; changing where these files live means
		// changing that PTree constant.
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_grey_left.png");
    }

    @Override
    public Image getCheckImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_grey.png");
    }

    @Override
    public Color getGridColor() {
        // Grid and ruler both return neutralColor here; UltraLightEventsTheme overrides both to
        // colorHexF6F6F6.
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getRulerColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getCanvasColor() {
        return ThemeResources.colorHexB2B2B4;
    }

    @Override
    public Color getPanelColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getTooltipColor() {
        return ThemeResources.colorHex484A4F;
    }

    @Override
    public boolean isHighContrast() {
        // Returns true, unlike LightTheme; UltraLightEventsTheme does not override this, so it
        // reports true as well.
        return true;
    }

    @Override
    public Color getInfoColor() {
        // Info reads the dedicated ultraLightInfoColor field, the only getter in either base theme
        // that uses it; LightTheme returns colorHex313334 here.
        return ThemeResources.ultraLightInfoColor;
    }

    @Override
    public Color getFillColor() {
        return ThemeResources.colorHex21C0C0;
    }

    @Override
    public Color getHandleColor() {
        return ThemeResources.colorHexB2B2B4;
    }

    @Override
    public Color getStrokeColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getGuideColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getLineColor() {
        // Line uses colorHexEEEEEE, where LightTheme returns neutralColor.
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getSurfaceColor() {
        return ThemeResources.colorHexDCE0E0;
    }

    @Override
    public Color getOverlayColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getRibbonColor() {
        return ThemeResources.colorHex91989C;
    }

    @Override
    public Color getDividerColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getSidebarColor() {
        return ThemeResources.colorHex21C0C0;
    }

    @Override
    public Color getToolbarColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getStatusColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getAlternateColor() {
        return ThemeResources.colorHexE5E5E5;
    }

    @Override
    public Color getScrollbarColor() {
        return ThemeResources.colorHex909696;
    }

    @Override
    public Color getSliderColor() {
        return ThemeResources.colorHex179296;
    }

    @Override
    public Color getInputColor() {
        return ThemeResources.colorHex393E41;
    }

    @Override
    public Color getSwatchColor() {
        return ThemeResources.colorHexCBD3D3;
    }

    @Override
    public Color getChipColor() {
        return ThemeResources.colorHex71CBD3;
    }

    @Override
    public Color getBadgeColor() {
        return ThemeResources.colorHex909696;
    }

    @Override
    public Color getSubtleColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getStripeColor() {
        return ThemeResources.colorHex848484;
    }

    @Override
    public Color getBevelColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getFrameColor() {
        return ThemeResources.colorHexC7CED2;
    }

    @Override
    public Color getPlaceholderColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getRowColor() {
        return ThemeResources.colorHexABB3B3;
    }

    @Override
    public Color getColumnColor() {
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getHeaderColor() {
        return ThemeResources.colorHex21C0C0;
    }

    @Override
    public Image getHeaderIcon() {
		// Unlike LightTheme, the path here starts with ThemeResources.resourcesDir before
		// ExpandBarItem.IMAGE_PATH, so a change to either constant alters the string passed for
		// the header and footer icons.
		return ResourceManager.b_3(ThemeResources.resourcesDir + ExpandBarItem.IMAGE_PATH + "arrow_grey.png");
    }

    @Override
    public Image getFooterIcon() {
		return ResourceManager.b_3(ThemeResources.resourcesDir + ExpandBarItem.IMAGE_PATH + "arrow_grey_left.png");
    }

    @Override
    public Image getPlayIcon() {
		// Play and pause both load checkbox_clean_check.png, so the two getters request the same
		// path. Stop loads the clean uncheck file and record loads the clean disabled file.
		// UltraLightEventsTheme replaces all four with LightTheme's file names.
		return ResourceManager.b_3(PButton.imageDir + "checkbox_clean_check.png");
    }

    @Override
    public Image getPauseIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_clean_check.png");
    }

    @Override
    public Image getStopIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_clean_uncheck.png");
    }

    @Override
    public Image getRecordIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_clean_disabled.png");
    }

    @Override
    public Image getAddIcon() {
		// The radiobutton icons match LightTheme file for file.
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_check_light.png");
    }

    @Override
    public Image getRemoveIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_check_disabled_dark.png");
    }

    @Override
    public Image getEditIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_uncheck_light.png");
    }

    @Override
    public Image getDeleteIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_uncheck_dark.png");
    }

    @Override
    public Color getBorderColor() {
        return ThemeResources.colorHexCBD3D3;
    }

    @Override
    public Color getOutlineColor() {
        return ThemeResources.colorHexF6F6F6;
    }

    @Override
    public Image getSettingsIcon() {
		// Settings and help icons share NumericText.basePath as a plain and _disabled_light pair.
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown.png");
    }

    @Override
    public Image getHelpIcon() {
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown_disabled_light.png");
    }

    @Override
    public Image getInfoIcon() {
		// Info and warning icons read from AbstractComboComposite.resourceDirectory, again as a
		// plain and _disabled_light pair.
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey.png");
    }

    @Override
    public Image getWarningIcon() {
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey_disabled_light.png");
    }

    @Override
    public Image getUndoIcon() {
		// These getters draw from PText.basePath, pairing each input_* file (dots, date, time,
		// datetime) with its *_disabled_light counterpart.
		return ResourceManager.b_3(PText.basePath + "input_dots.png");
    }

    @Override
    public Image getRedoIcon() {
		return ResourceManager.b_3(PText.basePath + "input_dots_disabled_light.png");
    }

    @Override
    public Image getZoomInIcon() {
		return ResourceManager.b_3(PText.basePath + "input_date.png");
    }

    @Override
    public Image getZoomOutIcon() {
		return ResourceManager.b_3(PText.basePath + "input_date_disabled_light.png");
    }

    @Override
    public Image getFitIcon() {
		return ResourceManager.b_3(PText.basePath + "input_time.png");
    }

    @Override
    public Image getLockIcon() {
		return ResourceManager.b_3(PText.basePath + "input_time_disabled_light.png");
    }

    @Override
    public Image getUnlockIcon() {
		return ResourceManager.b_3(PText.basePath + "input_datetime.png");
    }

    @Override
    public Image getVisibleIcon() {
		return ResourceManager.b_3(PText.basePath + "input_datetime_disabled_light.png");
    }

    @Override
    public Color getTabColor() {
        // Tab uses colorHexDCE0E0, the same field as getSurfaceColor, where LightTheme returns
        // colorHexEEEEEE for tabs.
        return ThemeResources.colorHexDCE0E0;
    }

    @Override
    public Color getTabSelectedColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getTabHoverColor() {
        return ThemeResources.colorHex82888C;
    }

    @Override
    public Color getTabBorderColor() {
        return ThemeResources.colorHex21C0C0;
    }

    @Override
    public Image getSaveIcon() {
		// Save, open and search load the normal, over and disabled states of one edit icon from
		// DropButton.menuImageDir.
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_normal.png");
    }

    @Override
    public Image getOpenIcon() {
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_over.png");
    }

    @Override
    public Image getSearchIcon() {
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_disabled.png");
    }

    @Override
    public Color getDropShadowColor() {
        return ThemeResources.colorHexC3C3C3;
    }

    @Override
    public Color getGlowColor() {
        return ThemeResources.colorHexB6E2E2;
    }

    @Override
    public Color getShadeColor() {
        return ThemeResources.colorHexBDC1C3;
    }

    @Override
    public Color getMutedColor() {
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getDisabledTextColor() {
        // Disabled text returns neutralColor here; UltraLightEventsTheme overrides it to
        // colorHexF6F6F6.
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getMarkerColor() {
        // Returns null rather than a Color, and UltraLightEventsTheme inherits this, so callers of
        // getMarkerColor on either theme must handle a null result.
        return null;
    }
}
