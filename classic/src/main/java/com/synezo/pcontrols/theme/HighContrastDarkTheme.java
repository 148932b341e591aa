/*
 * Supplies the HC_DARK variant of Theme with the same one-line shape as DarkTheme. Colors and the
 * font come from static ThemeResources fields, and images come from ResourceManager.b_3 given a
 * control directory constant plus a file name. The three drop button getters delegate to
 * getOpenIcon, getSearchIcon and getSaveIcon. Every image getter loads the same file as its
 * DarkTheme counterpart, so the classes differ only in the variant, isHighContrast,
 * getAlternateColor and some colors. Most of those changed colors move onto colorHex242424,
 * colorHex151617, colorHexD9DBDC, neutralColor or highContrastInfoColor.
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
 * High contrast dark theme.
 */
public class HighContrastDarkTheme extends Theme {

	/**
	 * Returns HC_DARK where DarkTheme returns DARK; isHighContrast below returns true where
	 * DarkTheme returns false.
	 */
	@Override
	public ThemeVariant getVariant() {
		return ThemeVariant.HC_DARK;
	}


	/**
	 * colorHex242424 is shared by background, caption, grid, ruler, badge, divider, column and
	 * tab, so these eight roles get one Color here. DarkTheme uses that field only for disabled
	 * text.
	 */
	@Override
	public Color getBackgroundColor() {
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getForegroundColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getSelectionColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Font getDefaultFont() {
		return ThemeResources.openSansRegular8Alt;
	}

	@Override
	public Color getHighlightColor() {
		return ThemeResources.colorHex909696;
	}

	/**
	 * neutralColor also backs getStrokeColor and getDisabledTextColor in this class.
	 */
	@Override
	public Color getSeparatorColor() {
		return ThemeResources.neutralColor;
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

	@Override
	public Color getDisabledColor() {
		return ThemeResources.colorHex2B2B2B;
	}

	@Override
	public Color getHoverColor() {
		return ThemeResources.colorHexC7CED2;
	}

	@Override
	public Color getPressedColor() {
		return ThemeResources.colorHex313334;
	}

	@Override
	public Color getFocusColor() {
		return ThemeResources.colorHex313334;
	}

	/**
	 * Link and canvas both return colorHexD9DBDC. DarkTheme returned colorHex3E4044 for both, and
	 * this class still returns that field for outlines.
	 */
	@Override
	public Color getLinkColor() {
		return ThemeResources.colorHexD9DBDC;
	}

	/**
	 * Error and panel share colorHex151617, while getGuideColor keeps colorHexB2B2B4, the field
	 * DarkTheme used for all three roles.
	 */
	@Override
	public Color getErrorColor() {
		return ThemeResources.colorHex151617;
	}

	/**
	 * These are the same PTable.PTABLE_DIR checkbox files that DarkTheme loads, _dark names
	 * included; no image getter in this class requests a separate file for high contrast.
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
	@Override
	public Image getMenuImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_green_left.png");
	}
	@Override
	public Image getCheckImage() {
		return ResourceManager.b_3(PTree.IMAGE_DIR + "arrow_green.png");
	}

	/**
	 * Caption takes the background field here, where DarkTheme gives caption its own
	 * colorHexEF4747.
	 */
	@Override
	public Color getCaptionColor() {
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getGridColor() {
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getRulerColor() {
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getCanvasColor() {
		return ThemeResources.colorHexD9DBDC;
	}

	@Override
	public Color getPanelColor() {
		return ThemeResources.colorHex151617;
	}

	/**
	 * Tooltip and info return the same highContrastInfoColor field, so they are one color here; in
	 * DarkTheme they differ.
	 */
	@Override
	public Color getTooltipColor() {
		return ThemeResources.highContrastInfoColor;
	}

	@Override
	public boolean isHighContrast() {
		return true;
	}

	@Override
	public Color getInfoColor() {
		return ThemeResources.highContrastInfoColor;
	}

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

	@Override
	public Color getHandleColor() {
		return ThemeResources.colorHex484D50;
	}

	/**
	 * colorHex1F2021 appears in no other getter of either class. Pressed, focus, stripe and drop
	 * shadow keep colorHex313334, so lines no longer share their color as they do in DarkTheme.
	 */
	@Override
	public Color getLineColor() {
		return ThemeResources.colorHex1F2021;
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

	/**
	 * This still returns colorHex484A4F, DarkTheme's background field, so in this theme the
	 * scrollbar no longer matches the background.
	 */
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
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getRibbonColor() {
		return ThemeResources.colorHexE5E5E5;
	}

	@Override
	public Color getDividerColor() {
		return ThemeResources.colorHex242424;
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
		return ThemeResources.colorHex242424;
	}

	@Override
	public Color getHeaderColor() {
		return ThemeResources.colorHex21C0C0;
	}

	/**
	 * Header and footer icons come from ExpandBarItem.IMAGE_PATH with the same arrow file names
	 * that getCheckImage and getMenuImage take from PTree.IMAGE_DIR.
	 */
	@Override
	public Image getHeaderIcon() {
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_green.png");
	}

	@Override
	public Image getFooterIcon() {
		return ResourceManager.b_3(ExpandBarItem.IMAGE_PATH + "arrow_green_left.png");
	}

	/**
	 * The PButton.imageDir checkbox and radiobutton files map exactly as in DarkTheme: checked,
	 * checked-disabled, unchecked, unchecked-disabled for each group of four.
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
	 * Settings and help load a NumericText.basePath file and its _disabled_dark counterpart; info
	 * and warning do the same from AbstractComboComposite.resourceDirectory.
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
	 * The eight getters from undo to visible take the PText.basePath dots, date, time and datetime
	 * images, each followed by its _disabled_dark variant.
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
	 * Unselected tabs use the background field colorHex242424, while selected, hover and border
	 * keep the same fields as DarkTheme.
	 */
	@Override
	public Color getTabColor() {
		return ThemeResources.colorHex242424;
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
	 * Disabled text uses neutralColor, which is also the separator and stroke color here.
	 * DarkTheme used colorHex242424, which is this theme's background.
	 */
	@Override
	public Color getDisabledTextColor() {
		return ThemeResources.neutralColor;
	}

	/**
	 * Non-null here, and colorHexA0A0A0 appears in no other getter of either class. Because
	 * DarkTheme returns null for this call, code holding a plain Theme gets a color or null
	 * depending on the variant.
	 */
	@Override
	public Color getAlternateColor() {
		return ThemeResources.colorHexA0A0A0;
	}

	/**
	 * The normal, selected and disabled drop button images are the edit icon's normal, over and
	 * disabled files, which this theme returns from getOpenIcon, getSearchIcon and getSaveIcon.
	 */
	@Override
	public Image getDropButtonImage() {
		// This calls the overridable getOpenIcon, so a subclass that overrides getOpenIcon also
		// changes this result. The two getters below follow getSearchIcon and getSaveIcon the same
		// way.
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
