package com.synezo.pcontrols.theme;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Abstract theme that defines the theme contract for the application
 */
public abstract class Theme {

	/**
	 * Get the theme variant
	 * @return The theme variant
	 */
	public abstract ThemeVariant getVariant();

	/**
	 * The theme variant, as getVariant.
	 */
	public ThemeVariant a() {
		return getVariant();
	}

	/**
	 * Get the main background color
	 * @return The background color
	 */
	public abstract Color getBackgroundColor();

	/**
	 * Get the main foreground/text color
	 * @return The foreground color
	 */
	public abstract Color getForegroundColor();

	/**
	 * Get the border color
	 * @return The border color
	 */
	public abstract Color getBorderColor();

	/**
	 * Get the selection color
	 * @return The selection color
	 */
	public abstract Color getSelectionColor();

	/**
	 * Get the highlight color
	 * @return The highlight color
	 */
	public abstract Color getHighlightColor();

	/**
	 * Get the shadow color
	 * @return The shadow color
	 */
	public abstract Color getShadowColor();

	/**
	 * Get the accent color
	 * @return The accent color
	 */
	public abstract Color getAccentColor();

	/**
	 * Get the separator color
	 * @return The separator color
	 */
	public abstract Color getSeparatorColor();

	/**
	 * Get the text color
	 * @return The text color
	 */
	public abstract Color getTextColor();

	/**
	 * Get the disabled text/element color
	 * @return The disabled color
	 */
	public abstract Color getDisabledColor();

	/**
	 * Get the hover state color
	 * @return The hover color
	 */
	public abstract Color getHoverColor();

	/**
	 * Get the pressed state color
	 * @return The pressed color
	 */
	public abstract Color getPressedColor();

	/**
	 * Get the focus indicator color
	 * @return The focus color
	 */
	public abstract Color getFocusColor();

	/**
	 * Get the link text color
	 * @return The link color
	 */
	public abstract Color getLinkColor();

	/**
	 * Get the error/warning color
	 * @return The error color
	 */
	public abstract Color getErrorColor();

	/**
	 * Get the logo image for this theme
	 * @return The logo image
	 */
	public abstract Image getLogoImage();

	/**
	 * Get the default icon for this theme
	 * @return The default icon
	 */
	public abstract Image getIconImage();

	/**
	 * Get the arrow image for this theme
	 * @return The arrow image
	 */
	public abstract Image getArrowImage();

	/**
	 * Get the close button image for this theme
	 * @return The close button image
	 */
	public abstract Image getCloseImage();

	/**
	 * Get the default caption color
	 * @return The caption color
	 */
	public abstract Color getCaptionColor();

	/**
	 * Get the check mark image for this theme
	 * @return The check image
	 */
	public abstract Image getCheckImage();

	/**
	 * Get the default menu icon
	 * @return The menu image
	 */
	public abstract Image getMenuImage();

	/**
	 * Get the grid color
	 * @return The grid color
	 */
	public abstract Color getGridColor();

	/**
	 * Get the ruler color
	 * @return The ruler color
	 */
	public abstract Color getRulerColor();

	/**
	 * Get the canvas color
	 * @return The canvas color
	 */
	public abstract Color getCanvasColor();

	/**
	 * Get the panel color
	 * @return The panel color
	 */
	public abstract Color getPanelColor();

	/**
	 * Get the tooltip background color
	 * @return The tooltip color
	 */
	public abstract Color getTooltipColor();

	/**
	 * Check if this theme is a high contrast theme
	 * @return true if it's a high contrast theme
	 */
	public abstract boolean isHighContrast();

	/**
	 * Get the info color
	 * @return the info color
	 */
	public abstract Color getInfoColor();

	/**
	 * Get the fill color
	 * @return The fill color
	 */
	public abstract Color getFillColor();

	/**
	 * Get the stroke color
	 * @return The stroke color
	 */
	public abstract Color getStrokeColor();

	/**
	 * Get the guide color
	 * @return The guide color
	 */
	public abstract Color getGuideColor();

	/**
	 * Get the handle color
	 * @return The handle color
	 */
	public abstract Color getHandleColor();

	/**
	 * Get the marker color
	 * @return The marker color
	 */
	public abstract Color getMarkerColor();

	/**
	 * Get the line color
	 * @return The line color
	 */
	public abstract Color getLineColor();

	/**
	 * Get the outline color
	 * @return The outline color
	 */
	public abstract Color getOutlineColor();

	/**
	 * Get the surface color
	 * @return The surface color
	 */
	public abstract Color getSurfaceColor();

	/**
	 * Get the overlay color
	 * @return The overlay color
	 */
	public abstract Color getOverlayColor();

	/**
	 * Get the sidebar color
	 * @return The sidebar color
	 */
	public abstract Color getSidebarColor();

	/**
	 * Get the toolbar color
	 * @return The toolbar color
	 */
	public abstract Color getToolbarColor();

	/**
	 * Get the status color
	 * @return The status color
	 */
	public abstract Color getStatusColor();

	/**
	 * Get the alternate color
	 * @return The alternate color
	 */
	public abstract Color getAlternateColor();

	/**
	 * Get the scrollbar color
	 * @return The scrollbar color
	 */
	public abstract Color getScrollbarColor();

	/**
	 * Get the slider color
	 * @return The slider color
	 */
	public abstract Color getSliderColor();

	/**
	 * Get the input color
	 * @return The input color
	 */
	public abstract Color getInputColor();

	/**
	 * Get the swatch color
	 * @return The swatch color
	 */
	public abstract Color getSwatchColor();

	/**
	 * Get the chip color
	 * @return The chip color
	 */
	public abstract Color getChipColor();

	/**
	 * Get the badge color
	 * @return The badge color
	 */
	public abstract Color getBadgeColor();

	/**
	 * Get the ribbon color
	 * @return The ribbon color
	 */
	public abstract Color getRibbonColor();

	/**
	 * Get the divider color
	 * @return The divider color
	 */
	public abstract Color getDividerColor();

	/**
	 * Get the glow color
	 * @return The glow color
	 */
	public abstract Color getGlowColor();

	/**
	 * Get the shade color
	 * @return The shade color
	 */
	public abstract Color getShadeColor();

	/**
	 * Get the muted color
	 * @return The muted color
	 */
	public abstract Color getMutedColor();

	/**
	 * Get the subtle color
	 * @return The subtle color
	 */
	public abstract Color getSubtleColor();

	/**
	 * Get the stripe color
	 * @return The stripe color
	 */
	public abstract Color getStripeColor();

	/**
	 * Get the bevel color
	 * @return The bevel color
	 */
	public abstract Color getBevelColor();

	/**
	 * Get the frame color
	 * @return The frame color
	 */
	public abstract Color getFrameColor();

	/**
	 * Get the placeholder color
	 * @return The placeholder color
	 */
	public abstract Color getPlaceholderColor();

	/**
	 * Get the row color
	 * @return The row color
	 */
	public abstract Color getRowColor();

	/**
	 * Get the column color
	 * @return The column color
	 */
	public abstract Color getColumnColor();

	/**
	 * Get the header color
	 * @return The header color
	 */
	public abstract Color getHeaderColor();

	/**
	 * Get the header icon
	 * @return The header icon
	 */
	public abstract Image getHeaderIcon();

	/**
	 * Get the footer icon
	 * @return The footer icon
	 */
	public abstract Image getFooterIcon();

	/**
	 * Get the tab color
	 * @return The tab color
	 */
	public abstract Color getTabColor();

	/**
	 * Get the tab selected color
	 * @return The tab selected color
	 */
	public abstract Color getTabSelectedColor();

	/**
	 * Get the tab hover color
	 * @return The tab hover color
	 */
	public abstract Color getTabHoverColor();

	/**
	 * Get the tab border color
	 * @return The tab border color
	 */
	public abstract Color getTabBorderColor();

	/**
	 * Get the play icon
	 * @return The play icon
	 */
	public abstract Image getPlayIcon();

	/**
	 * Get the pause icon
	 * @return The pause icon
	 */
	public abstract Image getPauseIcon();

	/**
	 * Get the stop icon
	 * @return The stop icon
	 */
	public abstract Image getStopIcon();

	/**
	 * Get the record icon
	 * @return The record icon
	 */
	public abstract Image getRecordIcon();

	/**
	 * Get the add icon
	 * @return The add icon
	 */
	public abstract Image getAddIcon();

	/**
	 * Get the remove icon
	 * @return The remove icon
	 */
	public abstract Image getRemoveIcon();

	/**
	 * Get the edit icon
	 * @return The edit icon
	 */
	public abstract Image getEditIcon();

	/**
	 * Get the delete icon
	 * @return The delete icon
	 */
	public abstract Image getDeleteIcon();

	/**
	 * Get the save icon
	 * @return The save icon
	 */
	public abstract Image getSaveIcon();

	/**
	 * Get the open icon
	 * @return The open icon
	 */
	public abstract Image getOpenIcon();

	/**
	 * Get the search icon
	 * @return The search icon
	 */
	public abstract Image getSearchIcon();

	/**
	 * Get the settings icon
	 * @return The settings icon
	 */
	public abstract Image getSettingsIcon();

	/**
	 * Get the help icon
	 * @return The help icon
	 */
	public abstract Image getHelpIcon();

	/**
	 * Get the info icon
	 * @return The info icon
	 */
	public abstract Image getInfoIcon();

	/**
	 * Get the warning icon
	 * @return The warning icon
	 */
	public abstract Image getWarningIcon();

	/**
	 * Get the undo icon
	 * @return The undo icon
	 */
	public abstract Image getUndoIcon();

	/**
	 * Get the redo icon
	 * @return The redo icon
	 */
	public abstract Image getRedoIcon();

	/**
	 * Get the zoom in icon
	 * @return The zoom in icon
	 */
	public abstract Image getZoomInIcon();

	/**
	 * Get the zoom out icon
	 * @return The zoom out icon
	 */
	public abstract Image getZoomOutIcon();

	/**
	 * Get the fit icon
	 * @return The fit icon
	 */
	public abstract Image getFitIcon();

	/**
	 * Get the lock icon
	 * @return The lock icon
	 */
	public abstract Image getLockIcon();

	/**
	 * Get the unlock icon
	 * @return The unlock icon
	 */
	public abstract Image getUnlockIcon();

	/**
	 * Get the visible icon
	 * @return The visible icon
	 */
	public abstract Image getVisibleIcon();

	/**
	 * Get the drop shadow color
	 * @return The drop shadow color
	 */
	public abstract Color getDropShadowColor();

	/**
	 * Get the disabled text color
	 * @return The disabled text color
	 */
	public abstract Color getDisabledTextColor();

	/**
	 * Get the default SWT Font
	 * @return the SWT Font
	 */
	public abstract Font getDefaultFont();

	/**
	 * Get the selected check box image of a toggle button
	 * @return The selected check box image of a toggle button
	 */
	public Image getCheckSelectedImage() {
		return getPlayIcon();
	}

	/**
	 * Get the selected, disabled check box image of a toggle button
	 * @return The selected, disabled check box image of a toggle button
	 */
	public Image getCheckSelectedDisabledImage() {
		return getPauseIcon();
	}

	/**
	 * Get the unselected check box image of a toggle button
	 * @return The unselected check box image of a toggle button
	 */
	public Image getCheckUnselectedImage() {
		return getStopIcon();
	}

	/**
	 * Get the unselected, disabled check box image of a toggle button
	 * @return The unselected, disabled check box image of a toggle button
	 */
	public Image getCheckUnselectedDisabledImage() {
		return getRecordIcon();
	}

	/**
	 * Get the selected radio button image
	 * @return The selected radio button image
	 */
	public Image getRadioSelectedImage() {
		return getAddIcon();
	}

	/**
	 * Get the selected, disabled radio button image
	 * @return The selected, disabled radio button image
	 */
	public Image getRadioSelectedDisabledImage() {
		return getRemoveIcon();
	}

	/**
	 * Get the unselected radio button image
	 * @return The unselected radio button image
	 */
	public Image getRadioUnselectedImage() {
		return getEditIcon();
	}

	/**
	 * Get the unselected, disabled radio button image
	 * @return The unselected, disabled radio button image
	 */
	public Image getRadioUnselectedDisabledImage() {
		return getDeleteIcon();
	}

	/**
	 * Get the unchecked table cell image
	 * @return The unchecked table cell image
	 */
	public Image getUncheckImage() {
		return getIconImage();
	}

	/**
	 * Get the checked, disabled table cell image
	 * @return The checked, disabled table cell image
	 */
	public Image getCheckDisabledImage() {
		return getArrowImage();
	}

	/**
	 * Get the unchecked, disabled table cell image
	 * @return The unchecked, disabled table cell image
	 */
	public Image getUncheckDisabledImage() {
		return getCloseImage();
	}

	/**
	 * Get the arrow of an expanded tree item
	 * @return The arrow of an expanded tree item
	 */
	public Image getTreeExpandedImage() {
		return getCheckImage();
	}

	/**
	 * Get the arrow of a collapsed tree item
	 * @return The arrow of a collapsed tree item
	 */
	public Image getTreeCollapsedImage() {
		return getMenuImage();
	}

	/**
	 * Get the arrow of an expanded titled tree
	 * @return The arrow of an expanded titled tree
	 */
	public Image getExpandedImage() {
		return getCheckImage();
	}

	/**
	 * Get the arrow of a collapsed titled tree
	 * @return The arrow of a collapsed titled tree
	 */
	public Image getCollapsedImage() {
		return getMenuImage();
	}

	/**
	 * Get the arrow of an expanded expand bar item
	 * @return The arrow of an expanded expand bar item
	 */
	public Image getExpandedArrowImage() {
		return getHeaderIcon();
	}

	/**
	 * Get the arrow of a collapsed expand bar item
	 * @return The arrow of a collapsed expand bar item
	 */
	public Image getCollapsedArrowImage() {
		return getFooterIcon();
	}

	/**
	 * Get the up/down arrows of a numeric text
	 * @return The up/down arrows of a numeric text
	 */
	public Image getSpinnerImage() {
		return getSettingsIcon();
	}

	/**
	 * Get the up/down arrows of a disabled numeric text
	 * @return The up/down arrows of a disabled numeric text
	 */
	public Image getSpinnerDisabledImage() {
		return getHelpIcon();
	}

	/**
	 * Get the drop-down arrow of a combo
	 * @return The drop-down arrow of a combo
	 */
	public Image getEnabledIcon() {
		return getInfoIcon();
	}

	/**
	 * Get the drop-down arrow of a disabled combo
	 * @return The drop-down arrow of a disabled combo
	 */
	public Image getDisabledIcon() {
		return getWarningIcon();
	}

	/**
	 * Get the browse (dots) button of a file or directory text
	 * @return The browse (dots) button of a file or directory text
	 */
	public Image getBrowseImage() {
		return getUndoIcon();
	}

	/**
	 * Get the browse (dots) button of a disabled file or directory text
	 * @return The browse (dots) button of a disabled file or directory text
	 */
	public Image getBrowseDisabledImage() {
		return getRedoIcon();
	}

	/**
	 * Get the button of a date text
	 * @return The button of a date text
	 */
	public Image getDateImage() {
		return getZoomInIcon();
	}

	/**
	 * Get the button of a disabled date text
	 * @return The button of a disabled date text
	 */
	public Image getDateDisabledImage() {
		return getZoomOutIcon();
	}

	/**
	 * Get the button of a time text
	 * @return The button of a time text
	 */
	public Image getTimeImage() {
		return getFitIcon();
	}

	/**
	 * Get the button of a disabled time text
	 * @return The button of a disabled time text
	 */
	public Image getTimeDisabledImage() {
		return getLockIcon();
	}

	/**
	 * Get the button of a date-time text
	 * @return The button of a date-time text
	 */
	public Image getDateTimeImage() {
		return getUnlockIcon();
	}

	/**
	 * Get the button of a disabled date-time text
	 * @return The button of a disabled date-time text
	 */
	public Image getDateTimeDisabledImage() {
		return getVisibleIcon();
	}

	/**
	 * Get the normal image of a themed drop button
	 * @return The normal image of a themed drop button
	 */
	public Image getDropButtonImage() {
		return getSaveIcon();
	}

	/**
	 * Get the selected (over) image of a themed drop button
	 * @return The selected (over) image of a themed drop button
	 */
	public Image getDropButtonSelectedImage() {
		return getOpenIcon();
	}

	/**
	 * Get the disabled image of a themed drop button
	 * @return The disabled image of a themed drop button
	 */
	public Image getDropButtonDisabledImage() {
		return getSearchIcon();
	}

	/**
	 * Get the background of a table's even rows
	 * @return The background of a table's even rows
	 */
	public Color getEvenRowColor() {
		return getRowColor();
	}

	/**
	 * Get the background of a table's odd (alternate) rows: the even rows' colour where the theme has
	 * no alternate colour
	 * @return The background of a table's odd (alternate) rows
	 */
	public Color getOddRowColor() {
		return getAlternateColor() != null ? getAlternateColor() : getRowColor();
	}

	/**
	 * Get the background of a tree's even rows
	 * @return The background of a tree's even rows
	 */
	public Color getTreeEvenRowBackground() {
		return getRowColor();
	}

	/**
	 * Get the background of a tree's odd (alternate) rows: the even rows' colour where the theme has
	 * no alternate colour
	 * @return The background of a tree's odd (alternate) rows
	 */
	public Color getTreeOddRowBackground() {
		return getAlternateColor() != null ? getAlternateColor() : getRowColor();
	}

	/**
	 * Get the background of a selected tree item
	 * @return The background of a selected tree item
	 */
	public Color getTreeSelectionBackground() {
		return getSelectionColor();
	}

	/**
	 * Get the background of a tree item under the mouse
	 * @return The background of a tree item under the mouse
	 */
	public Color getTreeHoverBackground() {
		return getHoverColor();
	}

	/**
	 * @return The colour of an item under the mouse
	 */
	public Color c() {
		return getHoverColor();
	}

	/**
	 * Get the line colour of a tree
	 * @return The line colour of a tree
	 */
	public Color getTreeLineColor() {
		return getLineColor();
	}

	/**
	 * Get the text colour of table, tree and list items
	 * @return The text colour of table, tree and list items
	 */
	public Color getItemForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the text colour of list items
	 * @return The text colour of list items
	 */
	public Color getListForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the text colour of a skipped table item
	 * @return The text colour of a skipped table item
	 */
	public Color getSkippedItemForeground() {
		return getDisabledTextColor();
	}

	/**
	 * Get the background of a text input
	 * @return The background of a text input
	 */
	public Color getTextBackground() {
		return getInputColor();
	}

	/**
	 * Get the text colour of a combo's input
	 * @return The text colour of a combo's input
	 */
	public Color getInputForeground() {
		return getTextColor();
	}

	/**
	 * Get the default text colour of a styled text panel
	 * @return The default text colour of a styled text panel
	 */
	public Color getDefaultForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the border colour of a focused text panel
	 * @return The border colour of a focused text panel
	 */
	public Color getFocusBorder() {
		return getFocusColor();
	}

	/**
	 * Get the border colour of a combo's popup
	 * @return The border colour of a combo's popup
	 */
	public Color getPopupBorderColor() {
		return getBorderColor();
	}

	/**
	 * Get the corner colour between two scroll bars
	 * @return The corner colour between two scroll bars
	 */
	public Color getCornerColor() {
		return getScrollbarColor();
	}

	/**
	 * Get the thumb colour of a scroll bar
	 * @return The thumb colour of a scroll bar
	 */
	public Color getScrollThumbColor() {
		return getSliderColor();
	}

	/**
	 * Get the border colour of the selected tab
	 * @return The border colour of the selected tab
	 */
	public Color getSelectedTabBorderColor() {
		return getTabBorderColor();
	}

	/**
	 * Get the background of an expand bar item's header
	 * @return The background of an expand bar item's header
	 */
	public Color getExpandBarHeaderBackground() {
		return getHeaderColor();
	}

	/**
	 * Get the text colour of a link button
	 * @return The text colour of a link button
	 */
	public Color getLinkForeground() {
		return getLinkColor();
	}

	/**
	 * Get the text colour of a check box or radio button
	 * @return The text colour of a check box or radio button
	 */
	public Color getToggleButtonForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the text colour of a disabled check box or radio button
	 * @return The text colour of a disabled check box or radio button
	 */
	public Color getToggleButtonDisabledForeground() {
		return getDisabledTextColor();
	}

	/**
	 * Get the text colour of a drop item
	 * @return The text colour of a drop item
	 */
	public Color getDropItemForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the text colour of a disabled drop item
	 * @return The text colour of a disabled drop item
	 */
	public Color getDropItemDisabledForeground() {
		return getDisabledTextColor();
	}

	/**
	 * Get the background of a text panel's scroll bars, as a scroll bar takes it
	 * @return The background of a text panel's scroll bars, as a scroll bar takes it
	 */
	public Color getBarBackground() {
		return getScrollbarColor();
	}

	/**
	 * Get the thumb colour of a text panel's scroll bars, as a scroll bar takes it
	 * @return The thumb colour of a text panel's scroll bars, as a scroll bar takes it
	 */
	public Color getThumbColor() {
		return getScrollThumbColor();
	}

	/**
	 * Get the corner colour between a text panel's scroll bars
	 * @return The corner colour between a text panel's scroll bars
	 */
	public Color getCornerBackground() {
		return getCornerColor();
	}

	/**
	 * Get the background of a high priority push button
	 * @return The background of a high priority push button
	 */
	public Color getHighPriorityBackground() {
		return getLinkColor();
	}

	/**
	 * Get the text colour of a high priority push button
	 * @return The text colour of a high priority push button
	 */
	public Color getHighPriorityForeground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a disabled high priority push button
	 * @return The background of a disabled high priority push button
	 */
	public Color getHighPriorityDisabledBackground() {
		return getDisabledColor();
	}

	/**
	 * Get the background of a high priority push button while pressed
	 * @return The background of a high priority push button while pressed
	 */
	public Color getHighPriorityPushedBackground() {
		return getSliderColor();
	}

	/**
	 * Get the background of a high priority push button under the pointer
	 * @return The background of a high priority push button under the pointer
	 */
	public Color getHighBackground() {
		return getChipColor();
	}

	/**
	 * Get the background of a high priority push button released under the pointer
	 * @return The background of a high priority push button released under the pointer
	 */
	public Color getHighPriorityReleasedBackground() {
		return getHighBackground();
	}

	/**
	 * Get the background of a medium priority push button
	 * @return The background of a medium priority push button
	 */
	public Color getMediumPriorityBackground() {
		return getHighlightColor();
	}

	/**
	 * Get the text colour of a medium priority push button
	 * @return The text colour of a medium priority push button
	 */
	public Color getMediumPriorityForeground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a disabled medium priority push button
	 * @return The background of a disabled medium priority push button
	 */
	public Color getMediumPriorityDisabledBackground() {
		return getDisabledColor();
	}

	/**
	 * Get the background of a medium priority push button while pressed
	 * @return The background of a medium priority push button while pressed
	 */
	public Color getMediumPriorityPushedBackground() {
		return getForegroundColor();
	}

	/**
	 * Get the background of a medium priority push button under the pointer
	 * @return The background of a medium priority push button under the pointer
	 */
	public Color getMediumBackground() {
		return getRowColor();
	}

	/**
	 * Get the background of a medium priority push button released under the pointer
	 * @return The background of a medium priority push button released under the pointer
	 */
	public Color getMediumPriorityReleasedBackground() {
		return getMediumBackground();
	}

	/**
	 * Get the background of a low priority push button
	 * @return The background of a low priority push button
	 */
	public Color getLowPriorityBackground() {
		return getSurfaceColor();
	}

	/**
	 * Get the text colour of a low priority push button
	 * @return The text colour of a low priority push button
	 */
	public Color getLowPriorityForeground() {
		return getForegroundColor();
	}

	/**
	 * Get the background of a disabled low priority push button
	 * @return The background of a disabled low priority push button
	 */
	public Color getLowPriorityDisabledBackground() {
		return getPressedColor();
	}

	/**
	 * Get the background of a low priority push button while pressed
	 * @return The background of a low priority push button while pressed
	 */
	public Color getLowPriorityPushedBackground() {
		return getShadeColor();
	}

	/**
	 * Get the background of a low priority push button under the pointer
	 * @return The background of a low priority push button under the pointer
	 */
	public Color getLowBackground() {
		return getFrameColor();
	}

	/**
	 * Get the background of a low priority push button released under the pointer
	 * @return The background of a low priority push button released under the pointer
	 */
	public Color getLowPriorityReleasedBackground() {
		return getLowBackground();
	}

	/**
	 * Get the background of a link button
	 * @return The background of a link button
	 */
	public Color getLinkBackground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a disabled link button
	 * @return The background of a disabled link button
	 */
	public Color getLinkDisabledBackground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a disabled text field
	 * @return The background of a disabled text field
	 */
	public Color getDisabledBackground() {
		return getDisabledColor();
	}

	/**
	 * Get the background of a disabled combo
	 * @return The background of a disabled combo
	 */
	public Color getDisabledBackgroundColor() {
		return getDisabledBackground();
	}

	/**
	 * Get the background of a combo's popup
	 * @return The background of a combo's popup
	 */
	public Color getPopupBackground() {
		return getTextBackground();
	}

	/**
	 * Get the colour of selected text: the text colour, which a focused text field keeps over the
	 * focus colour (as StyledTextPanel's does)
	 * @return The colour of selected text
	 */
	public Color getSelectionForeground() {
		return getTextColor();
	}

	/**
	 * Get the text colour of a selected item
	 * @return The text colour of a selected item
	 */
	public Color getSelectedForeground() {
		return getSelectionForeground();
	}

	/**
	 * Get the text colour of a selected title
	 * @return The text colour of a selected title
	 */
	public Color getSelectedForegroundColor() {
		return getSelectionForeground();
	}

	/**
	 * Get the background of a selected item
	 * @return The background of a selected item
	 */
	public Color getSelectedBackground() {
		return getSelectionColor();
	}

	/**
	 * Get the text colour of a selected tree row: the background colour, over the selection colour
	 * @return The text colour of a selected tree row
	 */
	public Color getTreeSelectionForeground() {
		return getBackgroundColor();
	}

	/**
	 * Get the text colour of a tree's column headers
	 * @return The text colour of a tree's column headers
	 */
	public Color getTreeHeaderForeground() {
		return getForegroundColor();
	}

	/**
	 * Get whether trees draw grid lines between their cells: in the high contrast themes
	 * @return Whether trees draw grid lines between their cells: in the high contrast themes
	 */
	public boolean isTreeGridLinesVisible() {
		return isHighContrast();
	}

	/**
	 * Get the text colour of an expand bar item's header
	 * @return The text colour of an expand bar item's header
	 */
	public Color getExpandBarHeaderForeground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a drop item
	 * @return The background of a drop item
	 */
	public Color getDropItemBackground() {
		return getBackgroundColor();
	}

	/**
	 * Get the background of a group row
	 * @return The background of a group row
	 */
	public Color getGroupColor() {
		return getAlternateColor();
	}

	/**
	 * Get the thumb colour of a scroll bar under the pointer
	 * @return The thumb colour of a scroll bar under the pointer
	 */
	public Color getScrollThumbHoverColor() {
		return getChipColor();
	}

	/**
	 * Get the border colour of a scroll bar's thumb
	 * @return The border colour of a scroll bar's thumb
	 */
	public Color getThumbBorderColor() {
		return getScrollThumbColor();
	}

	/**
	 * Get the theme variant a composite built in this theme takes
	 * @return The theme variant a composite built in this theme takes
	 */
	public ThemeVariant getCompositeStyle() {
		return getVariant();
	}

	/**
	 * Get the theme variant a composite built in this theme takes
	 * @return The theme variant a composite built in this theme takes
	 */
	public ThemeVariant getDefaultStyle() {
		return getCompositeStyle();
	}
}
