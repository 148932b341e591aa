/*
 * Supplies the light look for the PControls widgets by overriding each Theme getter with a fixed
 * value. Colors and the default font come straight from static ThemeResources fields, so each call
 * returns that shared field, and the class holds no state of its own. Images are requested through
 * ResourceManager.b_3 on every call. Each request passes a path made by joining a directory
 * constant from a control class (PTable, PTree, ExpandBarItem, PButton, NumericText,
 * AbstractComboComposite, PText, DropButton) with a file name. No getter takes arguments, so they
 * may be called in any order.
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
 * Light theme for PControls.
 */
public class LightTheme extends Theme {

    @Override
    public ThemeVariant getVariant() {
        // The variant is the only value in this class that names the theme; the colors alone do
        // not, since UltraLightTheme returns many of the same ThemeResources fields.
        return ThemeVariant.LIGHT;
    }

    @Override
    public Color getBackgroundColor() {
        // Background uses colorHexEEEEEE, where UltraLightTheme returns neutralColor.
        // getSubtleColor, getBevelColor, getPlaceholderColor, getColumnColor, getTabColor and
        // getMutedColor return this same field, so changing it in ThemeResources moves all seven
        // together.
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getForegroundColor() {
        // colorHex484D50 is also returned by getSelectionColor, getGuideColor, getOverlayColor,
        // getDividerColor, getStatusColor and getTabSelectedColor. Replacing the field in
        // ThemeResources changes every one of them at once.
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getSelectionColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Font getDefaultFont() {
        // The default font is the shared openSansRegular8Alt field, the same one UltraLightTheme
        // returns, so both themes draw text with one font object.
        return ThemeResources.openSansRegular8Alt;
    }

    @Override
    public Color getHighlightColor() {
        return ThemeResources.colorHex909696;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.colorHexF6F6F6;
    }

    @Override
    public Color getSeparatorColor() {
        return ThemeResources.colorHexD9DBDC;
    }

    @Override
    public Color getTextColor() {
        return ThemeResources.colorHex848484;
    }

    @Override
    public Color getAccentColor() {
        // neutralColor is the most reused value in this class: accent, focus, error, ruler, panel,
        // stroke, line, toolbar and disabled text all return it.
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
        // Pressed uses colorHexEFF0F1, the same field as getGridColor; UltraLightTheme returns
        // neutralColor for both of these instead.
        return ThemeResources.colorHexEFF0F1;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getLinkColor() {
        // Link uses colorHex21C0C0, shared here with canvas, fill, sidebar, header and tab border.
        // UltraLightTheme returns colorHexB2B2B4 for link and canvas but keeps colorHex21C0C0 for
        // the rest.
        return ThemeResources.colorHex21C0C0;
    }

    @Override
    public Color getErrorColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Image getLogoImage() {
		// The path is built by plain string concatenation with no separator inserted, so
		// PTABLE_DIR must already end where the file name begins. This class keeps no reference to
		// the returned Image, so each call goes back to ResourceManager.b_3 with the same path.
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
		// Menu and check images read from PTree.IMAGE_DIR rather than PTable.PTABLE_DIR.
		// Relocating these files means changing that PTree constant, not this theme.
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_grey_left.png");
    }

    @Override
    public Image getCheckImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_grey.png");
    }

    @Override
    public Color getGridColor() {
        return ThemeResources.colorHexEFF0F1;
    }

    @Override
    public Color getRulerColor() {
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getCanvasColor() {
        return ThemeResources.colorHex21C0C0;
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
        // Returns false here; UltraLightTheme returns true, and UltraLightEventsTheme inherits
        // that true value.
        return false;
    }

    @Override
    public Color getInfoColor() {
        // Info uses colorHex313334, while UltraLightTheme reads its own
        // ThemeResources.ultraLightInfoColor field for this getter.
        return ThemeResources.colorHex313334;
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
        // Line returns neutralColor in this theme; UltraLightTheme returns colorHexEEEEEE for the
        // same getter.
        return ThemeResources.neutralColor;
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
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getStripeColor() {
        return ThemeResources.colorHex848484;
    }

    @Override
    public Color getBevelColor() {
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getFrameColor() {
        return ThemeResources.colorHexC7CED2;
    }

    @Override
    public Color getPlaceholderColor() {
        return ThemeResources.colorHexEEEEEE;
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
		// Header and footer icons append file names directly to ExpandBarItem.IMAGE_PATH.
		// UltraLightTheme puts ThemeResources.resourcesDir in front of that same path, so the two
		// themes pass different strings to ResourceManager.b_3 for these icons.
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_grey.png");
    }

    @Override
    public Image getFooterIcon() {
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_grey_left.png");
    }

    @Override
    public Image getPlayIcon() {
		// Play, pause, stop and record use the checkbox_*_light and checkbox_*_dark files.
		// UltraLightTheme swaps them for checkbox_clean_* files, and UltraLightEventsTheme
		// restores exactly these four names.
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
    public Image getAddIcon() {
		// The four radiobutton icons use the same file names as UltraLightTheme, so this group
		// looks the same in both themes.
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
		// Both NumericText icons share NumericText.basePath: the plain file and its
		// _disabled_light counterpart.
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown.png");
    }

    @Override
    public Image getHelpIcon() {
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown_disabled_light.png");
    }

    @Override
    public Image getInfoIcon() {
		// Info and warning icons read from AbstractComboComposite.resourceDirectory as a plain and
		// _disabled_light pair.
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey.png");
    }

    @Override
    public Image getWarningIcon() {
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey_disabled_light.png");
    }

    @Override
    public Image getUndoIcon() {
		// Six getters in a row draw from PText.basePath, pairing each input_* file with its
		// *_disabled_light counterpart: dots, date, time, datetime.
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
        return ThemeResources.colorHexEEEEEE;
    }

    @Override
    public Color getTabSelectedColor() {
        return ThemeResources.colorHex484D50;
    }

    @Override
    public Color getTabHoverColor() {
        // Tab hover uses colorHex82888C, which no other getter in this class returns.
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
        // Disabled text returns neutralColor here; UltraLightEventsTheme is the one theme shown
        // that overrides it, with colorHexF6F6F6.
        return ThemeResources.neutralColor;
    }

    @Override
    public Color getMarkerColor() {
        // Returns null rather than a Color, so any caller of getMarkerColor on this theme receives
        // null and must handle that case; UltraLightTheme does the same.
        return null;
    }
}
