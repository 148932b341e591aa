/*
 * Supplies the DARK variant of Theme. Each override is a one-line return with no state of its own.
 * Colors and the font come from static ThemeResources fields. Images come from
 * ResourceManager.b_3, given a control class's directory constant followed by a file name. Many
 * roles share one field, so editing a field in ThemeResources recolors every role that returns it,
 * while changing one return here affects only that role. Whatever a getter's name, the file each
 * image getter loads is fixed by its string literal, and those files are checkbox, radiobutton,
 * arrow, input and edit-icon images.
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
 * Dark theme.
 */
public class DarkTheme extends Theme {

	/**
	 * Returns DARK where HighContrastDarkTheme returns HC_DARK; isHighContrast below is the other
	 * non-color answer that differs between the two.
	 */
	@Override
	public ThemeVariant getVariant() {
		return ThemeVariant.DARK;
	}

	/**
	 * colorHex484A4F also backs getGridColor, getRulerColor, getScrollbarColor, getBadgeColor,
	 * getDividerColor, getColumnColor and getTabColor. Editing that field changes all eight roles;
	 * repointing this return changes only the background.
	 */
	@Override
	public Color getBackgroundColor() {
		return ThemeResources.colorHex484A4F;
	}

	/**
	 * colorHexE5E5E5 serves foreground, selection, sidebar, slider, ribbon and selected tab, and
	 * HighContrastDarkTheme returns the same field for each of these six roles.
	 */
	@Override
	public Color getForegroundColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getSelectionColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	/**
	 * Both dark themes return this same ThemeResources font field.
	 */
	@Override
	public Font getDefaultFont() {
		return ThemeResources.openSansRegular8Alt;
	}

	/**
	 * Highlight, input and bevel all return colorHex909696.
	 */
	@Override
	public Color getHighlightColor() {
		return ThemeResources.colorHex909696;
	}

	/**
	 * Separator and subtle share colorHex6E6E70 here; HighContrastDarkTheme uses neutralColor for
	 * separators instead.
	 */
	@Override
	public Color getSeparatorColor() {
		return ThemeResources.colorHex6E6E70;
	}

	@Override
	public Color getTextColor() {
		return ThemeResources.colorHex8E8E8E;
	}

	@Override
	public Color getShadowColor() {
		return ThemeResources.colorHex434448;
	}

	@Override
	public Color getAccentColor() {
		return ThemeResources.colorHex3B3D41;
	}

	/**
	 * colorHex2B2B2B also backs getTooltipColor and getFrameColor.
	 */
	@Override
	public Color getDisabledColor() {
		return ThemeResources.colorHex2B2B2B;
	}

	@Override
	public Color getHoverColor() {
		return ThemeResources.colorHexC7CED2;
	}

	/**
	 * Pressed and focus both return colorHex313334, as do line, stripe and drop shadow, so callers
	 * get one Color for all five roles.
	 */
	@Override
	public Color getPressedColor() {
		return ThemeResources.colorHex313334;
	}

	@Override
	public Color getFocusColor() {
		return ThemeResources.colorHex313334;
	}

	/**
	 * colorHex3E4044 is shared with getCanvasColor and getOutlineColor.
	 */
	@Override
	public Color getLinkColor() {
		return ThemeResources.colorHex3E4044;
	}

	/**
	 * Error, panel and guide all return colorHexB2B2B4.
	 */
	@Override
	public Color getErrorColor() {
		return ThemeResources.colorHexB2B2B4;
	}

	/**
	 * The path is PTable.PTABLE_DIR followed by the file name, passed as one string to
	 * ResourceManager.b_3. This getter and the next three take the checked, unchecked,
	 * checked-disabled and unchecked-disabled checkbox files, in that order.
	 */
	@Override
	public Image getLogoImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_check_dark.png");
	}
	@Override
	public Image getIconImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_uncheck_dark.png");
	}
	@Override
	public Image getArrowImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_check_disabled_dark.png");
	}
	@Override
	public Image getCloseImage() {
		return ResourceManager.b_3(PTable.PTABLE_DIR + "checkbox_uncheck_disabled_dark.png");
	}
	/**
	 * Menu and check images come from PTree.IMAGE_DIR. getFooterIcon and getHeaderIcon request
	 * files with the same names, but from ExpandBarItem.IMAGE_PATH.
	 */
	@Override
	public Image getMenuImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_green_left.png");
	}
	@Override
	public Image getCheckImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_green.png");
	}

	/**
	 * Caption is the only role in this class mapped to colorHexEF4747.
	 */
	@Override
	public Color getCaptionColor() {
		return ThemeResources.colorHexEF4747;
	}

	@Override
	public Color getGridColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getRulerColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getCanvasColor() {
		return ThemeResources.colorHex3E4044;
	}

	@Override
	public Color getPanelColor() {
		return ThemeResources.colorHexB2B2B4;
	}

	@Override
	public Color getTooltipColor() {
		return ThemeResources.colorHex2B2B2B;
	}

	/**
	 * Fixed at false; HighContrastDarkTheme returns true.
	 */
	@Override
	public boolean isHighContrast() {
		return false;
	}

	/**
	 * darkInfoColor is read only by this getter. getTooltipColor does not follow it and returns
	 * colorHex2B2B2B, so info and tooltip are separate colors in this theme.
	 */
	@Override
	public Color getInfoColor() {
		return ThemeResources.darkInfoColor;
	}

	/**
	 * Fill, toolbar, header and tab border share colorHex21C0C0.
	 */
	@Override
	public Color getFillColor() {
		return ThemeResources.colorHex21C0C0;
	}

	@Override
	public Color getStrokeColor() {
		return ThemeResources.neutralColor;
	}

	@Override
	public Color getGuideColor() {
		return ThemeResources.colorHexB2B2B4;
	}

	/**
	 * Handle, surface and status share colorHex484D50.
	 */
	@Override
	public Color getHandleColor() {
		return ThemeResources.colorHex484D50;
	}

	@Override
	public Color getLineColor() {
		return ThemeResources.colorHex313334;
	}

	@Override
	public Color getMarkerColor() {
		return ThemeResources.colorHexDCE0E0;
	}

	@Override
	public Color getSurfaceColor() {
		return ThemeResources.colorHex484D50;
	}

	@Override
	public Color getOverlayColor() {
		return ThemeResources.colorHex82888C;
	}

	@Override
	public Color getSidebarColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getToolbarColor() {
		return ThemeResources.colorHex21C0C0;
	}

	@Override
	public Color getStatusColor() {
		return ThemeResources.colorHex484D50;
	}

	@Override
	public Color getScrollbarColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getSliderColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getInputColor() {
		return ThemeResources.colorHex909696;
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
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getRibbonColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getDividerColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getPlaceholderColor() {
		return ThemeResources.colorHexEEEEEE;
	}

	@Override
	public Color getGlowColor() {
		return ThemeResources.colorHex646466;
	}

	@Override
	public Color getBevelColor() {
		return ThemeResources.colorHex909696;
	}

	@Override
	public Color getSubtleColor() {
		return ThemeResources.colorHex6E6E70;
	}

	@Override
	public Color getStripeColor() {
		return ThemeResources.colorHex313334;
	}

	@Override
	public Color getFrameColor() {
		return ThemeResources.colorHex2B2B2B;
	}

	@Override
	public Color getColumnColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getHeaderColor() {
		return ThemeResources.colorHex21C0C0;
	}

	@Override
	public Image getHeaderIcon() {
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_green.png");
	}

	@Override
	public Image getFooterIcon() {
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_green_left.png");
	}

	/**
	 * Play, pause, stop and record load the PButton.imageDir checkbox files in the order checked,
	 * checked-disabled, unchecked, unchecked-disabled. This differs from the order the PTable
	 * getters above use.
	 */
	@Override
	public Image getPlayIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_check_dark.png");
	}

	@Override
	public Image getPauseIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_check_disabled_dark.png");
	}

	@Override
	public Image getStopIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_uncheck_dark.png");
	}

	@Override
	public Image getRecordIcon() {
		return ResourceManager.b_3(PButton.imageDir + "checkbox_uncheck_disabled_dark.png");
	}

	/**
	 * Add, remove, edit and delete follow the same checked, checked-disabled, unchecked,
	 * unchecked-disabled order with the radiobutton files.
	 */
	@Override
	public Image getAddIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_check_dark.png");
	}

	@Override
	public Image getRemoveIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_check_disabled_dark.png");
	}

	@Override
	public Image getEditIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_uncheck_dark.png");
	}

	@Override
	public Image getDeleteIcon() {
		return ResourceManager.b_3(PButton.imageDir + "radiobutton_uncheck_disabled_dark.png");
	}

	@Override
	public Color getBorderColor() {
		return ThemeResources.colorHex5F6568;
	}

	@Override
	public Color getOutlineColor() {
		return ThemeResources.colorHex3E4044;
	}

	/**
	 * Each pair here loads a normal file and then its _disabled_dark counterpart: settings and
	 * help from NumericText.basePath, info and warning from
	 * AbstractComboComposite.resourceDirectory.
	 */
	@Override
	public Image getSettingsIcon() {
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown.png");
	}

	@Override
	public Image getHelpIcon() {
		return ResourceManager.b_3(NumericText.basePath + "arrow_updown_disabled_dark.png");
	}

	@Override
	public Image getInfoIcon() {
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey.png");
	}

	@Override
	public Image getWarningIcon() {
		return ResourceManager.b_3(AbstractComboComposite.resourceDirectory + "arrow_grey_disabled_dark.png");
	}

	/**
	 * The eight getters from undo to visible take four PText.basePath images, dots, date, time and
	 * datetime, each followed by its _disabled_dark variant.
	 */
	@Override
	public Image getUndoIcon() {
		return ResourceManager.b_3(PText.basePath + "input_dots.png");
	}

	@Override
	public Image getRedoIcon() {
		return ResourceManager.b_3(PText.basePath + "input_dots_disabled_dark.png");
	}

	@Override
	public Image getZoomInIcon() {
		return ResourceManager.b_3(PText.basePath + "input_date.png");
	}

	@Override
	public Image getZoomOutIcon() {
		return ResourceManager.b_3(PText.basePath + "input_date_disabled_dark.png");
	}

	@Override
	public Image getFitIcon() {
		return ResourceManager.b_3(PText.basePath + "input_time.png");
	}

	@Override
	public Image getLockIcon() {
		return ResourceManager.b_3(PText.basePath + "input_time_disabled_dark.png");
	}

	@Override
	public Image getUnlockIcon() {
		return ResourceManager.b_3(PText.basePath + "input_datetime.png");
	}

	@Override
	public Image getVisibleIcon() {
		return ResourceManager.b_3(PText.basePath + "input_datetime_disabled_dark.png");
	}

	/**
	 * Unselected tabs use the background field, selected tabs the foreground field, and hover the
	 * same colorHex82888C that getOverlayColor returns.
	 */
	@Override
	public Color getTabColor() {
		return ThemeResources.colorHex484A4F;
	}

	@Override
	public Color getTabSelectedColor() {
		return ThemeResources.colorHexE5E5E5;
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
	public Image getOpenIcon() {
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_normal_dark.png");
	}

	@Override
	public Image getSearchIcon() {
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_over_dark.png");
	}

	/**
	 * Unlike the two DropButton files above, this file name carries no _dark suffix.
	 */
	@Override
	public Image getSaveIcon() {
		return ResourceManager.b_3(DropButton.menuImageDir + "edit_icon_disabled.png");
	}

	@Override
	public Color getDropShadowColor() {
		return ThemeResources.colorHex313334;
	}

	@Override
	public Color getRowColor() {
		return ThemeResources.colorHexABB3B3;
	}

	@Override
	public Color getShadeColor() {
		return ThemeResources.colorHexBDC1C3;
	}

	@Override
	public Color getMutedColor() {
		return ThemeResources.mutedColor;
	}

	/**
	 * colorHex242424 is used only for disabled text in this class; HighContrastDarkTheme makes it
	 * its background.
	 */
	@Override
	public Color getDisabledTextColor() {
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getAlternateColor() {
		// Returns null, unlike every other getter here. Code that reads getAlternateColor through
		// a Theme must check for null or supply its own fallback. HighContrastDarkTheme returns a
		// real color for the same call.
		return null;
	}

	/**
	 * The normal, selected and disabled drop button images are the edit icon's normal, over and
	 * disabled files, which this theme returns from getOpenIcon, getSearchIcon and getSaveIcon.
	 */
	@Override
	public Image getDropButtonImage() {
		// This calls the overridable getOpenIcon instead of loading a file, so a subclass that
		// overrides getOpenIcon also changes the drop button image. The two getters below likewise
		// follow getSearchIcon and getSaveIcon.
		return getOpenIcon();
	}

	@Override
	public Image getDropButtonSelectedImage() {
		return getSearchIcon();
	}

	@Override
	public Image getDropButtonDisabledImage() {
		return getSaveIcon();
	}

}
