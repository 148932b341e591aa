/*
 * Defines the WHITE theme variant. Every colour getter returns a static ThemeResources field, and
 * every image getter joins a control class's directory constant to a file name and passes the
 * result to ResourceManager.getImage on each call. SkinFactory.forSkin constructs this class for
 * ThemeVariant.WHITE and caches that one instance. Many roles share a few fields, whiteColor most
 * of all, so changing one ThemeResources field shifts several roles at once. isHighContrast
 * reports true for this skin.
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
 * White skin - high-contrast light variant.
 *
 */
public class WhiteSkin extends Theme {

    @Override
    public ThemeVariant getVariant() {
        // Returns the same constant SkinFactory.forSkin switches on to build this class.
        return ThemeVariant.WHITE;
    }

    @Override
    public Color getBackgroundColor() {
        // Background, shadow, pressed, focus and error all return whiteColor, so these roles give
        // the same Color as the background.
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getForegroundColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getSelectionColor() {
        // Selection shares foregroundColor with foreground, guide, overlay, divider, status and
        // the selected tab.
        return ThemeResources.foregroundColor;
    }

    @Override
    public Font getDefaultFont() {
        // The default font is read from a static ThemeResources field on each call, so every
        // caller receives the same Font reference that the field holds.
        return ThemeResources.openSansRegular8Alt;
    }

    @Override
    public Color getHighlightColor() {
        return ThemeResources.highlightColor;
    }

    @Override
    public Color getShadowColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getSeparatorColor() {
        return ThemeResources.separatorColor;
    }

    @Override
    public Color getTextColor() {
        return ThemeResources.textColor;
    }

    @Override
    public Color getAccentColor() {
        return ThemeResources.accentColor;
    }

    @Override
    public Color getDisabledColor() {
        return ThemeResources.disabledColor;
    }

    @Override
    public Color getHoverColor() {
        return ThemeResources.hoverColor;
    }

    @Override
    public Color getPressedColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getFocusColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getLinkColor() {
        return ThemeResources.separatorColor;
    }

    @Override
    public Color getErrorColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Image getLogoImage() {
        // Each image path is the directory constant joined directly to the file name with no
        // separator added, so the constant must end with its own separator. Logo and icon take the
        // checked and unchecked light checkbox files; arrow and close take their disabled light
        // versions.
        return ResourceManager.getImage(PTable.PTABLE_DIR + "checkbox_check_light.png");
    }

    @Override
    public Image getIconImage() {
        return ResourceManager.getImage(PTable.PTABLE_DIR + "checkbox_uncheck_light.png");
    }

    @Override
    public Image getArrowImage() {
        return ResourceManager.getImage(PTable.PTABLE_DIR + "checkbox_check_disabled_light.png");
    }

    @Override
    public Image getCloseImage() {
        return ResourceManager.getImage(PTable.PTABLE_DIR + "checkbox_uncheck_disabled_light.png");
    }

    @Override
    public Color getCaptionColor() {
        // Caption shares disabledColor with the disabled and shade roles.
        return ThemeResources.disabledColor;
    }

    @Override
    public Image getMenuImage() {
        // Menu and check images both come from PTree.IMAGE_DIR, with menu taking the left-pointing
        // arrow file.
        return ResourceManager.getImage(PTree.IMAGE_DIR + "arrow_grey_left.png");
    }

    @Override
    public Image getCheckImage() {
        return ResourceManager.getImage(PTree.IMAGE_DIR + "arrow_grey.png");
    }

    @Override
    public Color getGridColor() {
        // Grid, ruler, stroke, toolbar, subtle, bevel, placeholder and column also return
        // whiteColor, the background colour.
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getRulerColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getCanvasColor() {
        return ThemeResources.canvasColor;
    }

    @Override
    public Color getPanelColor() {
        return ThemeResources.panelColor;
    }

    @Override
    public Color getTooltipColor() {
        // The tooltip shares hoverColor with the hover role.
        return ThemeResources.hoverColor;
    }

    @Override
    public boolean isHighContrast() {
        // Always true for this skin, whatever the colour fields hold.
        return true;
    }

    @Override
    public Color getInfoColor() {
        return ThemeResources.infoColor;
    }

    @Override
    public Color getFillColor() {
        // fillColor backs fill, sidebar, header and tab border.
        return ThemeResources.fillColor;
    }

    @Override
    public Color getHandleColor() {
        // The handle and link roles both read separatorColor, the same field as the separator
        // role.
        return ThemeResources.separatorColor;
    }

    @Override
    public Color getStrokeColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getGuideColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getLineColor() {
        return ThemeResources.lineColor;
    }

    @Override
    public Color getSurfaceColor() {
        // surfaceColor is also the selection colour in WhiteContrastColors.
        return ThemeResources.surfaceColor;
    }

    @Override
    public Color getOverlayColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getRibbonColor() {
        return ThemeResources.ribbonColor;
    }

    @Override
    public Color getDividerColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getSidebarColor() {
        return ThemeResources.fillColor;
    }

    @Override
    public Color getToolbarColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getStatusColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getAlternateColor() {
        // Alternate reads secondaryColor, which no other role in this class uses.
        return ThemeResources.secondaryColor;
    }

    @Override
    public Color getScrollbarColor() {
        // Scrollbar and badge share highlightColor with the highlight role.
        return ThemeResources.highlightColor;
    }

    @Override
    public Color getSliderColor() {
        return ThemeResources.sliderColor;
    }

    @Override
    public Color getInputColor() {
        // Input reads inputColor, the field NormalColors and WhiteContrastColors use for
        // separators.
        return ThemeResources.inputColor;
    }

    @Override
    public Color getSwatchColor() {
        // The swatch reads borderColor, the same field getBorderColor returns.
        return ThemeResources.borderColor;
    }

    @Override
    public Color getChipColor() {
        return ThemeResources.chipColor;
    }

    @Override
    public Color getBadgeColor() {
        return ThemeResources.highlightColor;
    }

    @Override
    public Color getSubtleColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getStripeColor() {
        return ThemeResources.textColor;
    }

    @Override
    public Color getBevelColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getFrameColor() {
        // Frame reads frameColor and outline reads outlineColor; neither field is shared with any
        // other role here.
        return ThemeResources.frameColor;
    }

    @Override
    public Color getPlaceholderColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getRowColor() {
        // Row reads rowColor, while column returns whiteColor, the background.
        return ThemeResources.rowColor;
    }

    @Override
    public Color getColumnColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getHeaderColor() {
        return ThemeResources.fillColor;
    }

    @Override
    public Image getHeaderIcon() {
        // Header and footer icons come from ExpandBarItem.IMAGE_PATH, with the footer taking the
        // left-pointing variant of the same grey arrow.
        return ResourceManager.getImage(ExpandBarItem.IMAGE_PATH + "arrow_grey.png");
    }

    @Override
    public Image getFooterIcon() {
        return ResourceManager.getImage(ExpandBarItem.IMAGE_PATH + "arrow_grey_left.png");
    }

    @Override
    public Image getPlayIcon() {
        // Play through record read checkbox files from PButton.imageDir, and add through delete
        // read its radiobutton files.
        return ResourceManager.getImage(PButton.imageDir + "checkbox_clean_check.png");
    }

    @Override
    public Image getPauseIcon() {
        return ResourceManager.getImage(PButton.imageDir + "checkbox_clean_check.png");
    }

    @Override
    public Image getStopIcon() {
        return ResourceManager.getImage(PButton.imageDir + "checkbox_clean_uncheck.png");
    }

    @Override
    public Image getRecordIcon() {
        return ResourceManager.getImage(PButton.imageDir + "checkbox_clean_disabled.png");
    }

    @Override
    public Image getAddIcon() {
        return ResourceManager.getImage(PButton.imageDir + "radiobutton_check_light.png");
    }

    @Override
    public Image getRemoveIcon() {
        return ResourceManager.getImage(PButton.imageDir + "radiobutton_check_disabled_dark.png");
    }

    @Override
    public Image getEditIcon() {
        return ResourceManager.getImage(PButton.imageDir + "radiobutton_uncheck_light.png");
    }

    @Override
    public Image getDeleteIcon() {
        return ResourceManager.getImage(PButton.imageDir + "radiobutton_uncheck_dark.png");
    }

    @Override
    public Color getBorderColor() {
        return ThemeResources.borderColor;
    }

    @Override
    public Color getOutlineColor() {
        return ThemeResources.outlineColor;
    }

    /**
     * Settings and help both use NumericText.basePath. Help takes the disabled-light variant of
     * the same arrow.
     */
    @Override
    public Image getSettingsIcon() {
        return ResourceManager.getImage(NumericText.basePath + "arrow_updown.png");
    }

    @Override
    public Image getHelpIcon() {
        return ResourceManager.getImage(NumericText.basePath + "arrow_updown_disabled_light.png");
    }

    @Override
    public Image getInfoIcon() {
        // Info and warning use AbstractComboComposite.resourceDirectory, with warning taking the
        // disabled light grey arrow.
        return ResourceManager.getImage(AbstractComboComposite.resourceDirectory + "arrow_grey.png");
    }

    @Override
    public Image getWarningIcon() {
        return ResourceManager.getImage(AbstractComboComposite.resourceDirectory + "arrow_grey_disabled_light.png");
    }

    @Override
    public Image getUndoIcon() {
        // PText.basePath icons come in pairs, and the second getter of each pair takes the
        // disabled light file of the first: undo and redo, zoom in and zoom out, fit and lock,
        // unlock and visible.
        return ResourceManager.getImage(PText.basePath + "input_dots.png");
    }

    @Override
    public Image getRedoIcon() {
        return ResourceManager.getImage(PText.basePath + "input_dots_disabled_light.png");
    }

    @Override
    public Image getZoomInIcon() {
        return ResourceManager.getImage(PText.basePath + "input_date.png");
    }

    @Override
    public Image getZoomOutIcon() {
        return ResourceManager.getImage(PText.basePath + "input_date_disabled_light.png");
    }

    @Override
    public Image getFitIcon() {
        return ResourceManager.getImage(PText.basePath + "input_time.png");
    }

    @Override
    public Image getLockIcon() {
        return ResourceManager.getImage(PText.basePath + "input_time_disabled_light.png");
    }

    @Override
    public Image getUnlockIcon() {
        return ResourceManager.getImage(PText.basePath + "input_datetime.png");
    }

    @Override
    public Image getVisibleIcon() {
        return ResourceManager.getImage(PText.basePath + "input_datetime_disabled_light.png");
    }

    @Override
    public Color getTabColor() {
        // The plain tab is white like the background, the selected tab takes foregroundColor, and
        // the tab border takes fillColor.
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getTabSelectedColor() {
        return ThemeResources.foregroundColor;
    }

    @Override
    public Color getTabHoverColor() {
        return ThemeResources.tabHoverColor;
    }

    @Override
    public Color getTabBorderColor() {
        return ThemeResources.fillColor;
    }

    @Override
    public Image getSaveIcon() {
        // Save, open and search take the normal, over and disabled states of the same edit icon
        // from DropButton.menuImageDir.
        return ResourceManager.getImage(DropButton.menuImageDir + "edit_icon_normal.png");
    }

    @Override
    public Image getOpenIcon() {
        return ResourceManager.getImage(DropButton.menuImageDir + "edit_icon_over.png");
    }

    @Override
    public Image getSearchIcon() {
        return ResourceManager.getImage(DropButton.menuImageDir + "edit_icon_disabled.png");
    }

    @Override
    public Color getDropShadowColor() {
        // The drop shadow reads subduedColor, which NormalColors and HighContrastColors also
        // return for their subdued role.
        return ThemeResources.subduedColor;
    }

    @Override
    public Color getGlowColor() {
        return ThemeResources.glowColor;
    }

    @Override
    public Color getShadeColor() {
        return ThemeResources.disabledColor;
    }

    @Override
    public Color getMutedColor() {
        // Muted shares canvasColor with the canvas role.
        return ThemeResources.canvasColor;
    }

    @Override
    public Color getDisabledTextColor() {
        return ThemeResources.whiteColor;
    }

    @Override
    public Color getMarkerColor() {
        // markerColor is also what WhiteContrastColors returns for the pressed role.
        return ThemeResources.markerColor;
    }
}
