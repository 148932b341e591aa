/*
 * Keeps a font family combo and a font style combo in step, so the style list always holds the
 * faces of the chosen family under the active source filter (all, system, Google or shared).
 * initialize must run before any other method, and setShowMissingFonts must be called before it
 * for the family combo to pick up that setting. refreshFamilies fills the family list; the three
 * on...Selected/Changed handlers return false to reject a change and sometimes roll it back. The
 * validatingSelection and filtersEnabled flags stop those handlers from re-checking selections the
 * controller makes itself. isFontAvailable downloads a missing Google font on demand before
 * accepting it.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.usernote.UserNoteManager;
import com.synezo.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.FontFaceNameComparator;
import com.synezo.fonts.GoogleFontsLoader;
import com.synezo.pcontrols.pcombo.font.FontFilterType;
import com.synezo.pcontrols.pcombo.font.FontFamilyCombo;
import com.synezo.pcontrols.pcombo.font.FontItem;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.fonts.FontDescriptor;
import com.synezo.utils.fonts.GoogleFontDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.control.Tooltip;
import javafx.scene.control.skin.ComboBoxListViewSkin;

/**
 * Controller to manage the selection of fonts, font families and filters.
 */
public class FontComboController {

    /**
     * Family combo; it also owns the source filter buttons and the family selection model.
     */
    protected FontFamilyCombo fontCombo;
    /**
     * Style combo holding one FontListItem2 per face of the selected family, plus any placeholder
     * items for missing faces.
     */
    protected ImageComboBox<FontListItem2> fontListCombo;
    /**
     * Read by initialize, buildFamilyList and populateFonts; when true, fonts the project uses but
     * that are not installed are listed as well.
     */
    protected boolean showMissingFonts;
    /**
     * While false, onFontSelected accepts any font without checking it; onFamilySelected clears it
     * around the selections it makes and restores it in a finally block.
     */
    private boolean validatingSelection = true;
    /**
     * Cleared by applyFilter while it switches the filter, so onFilterChanged accepts that switch
     * without re-validating.
     */
    private boolean filtersEnabled = true;
    /**
     * When true, each of the three handlers returns false at once; nothing else reads it.
     */
    private boolean disabled = false;
    /**
     * Holds the selected font while the family popup is open and is reset to null when the popup
     * closes.
     */
    private FontDescriptor lastFont;
    /**
     * Tooltip reused for the style combo: the combo's own tooltip if it came with one, otherwise a
     * new StyledTooltip.
     */
    private Tooltip tooltip; 
    /**
     * The combo's original tooltip text, or null if it had none; selectPreciseFont restores it
     * whenever a real font is found.
     */
    private String tooltipText;
    /**
     * Guards against adding more than one skin listener in populateFonts.
     */
    private boolean skinListenerAdded = false;

    /**
     * Initialize this controller.
     * 
     * @param fontCombo the previously uninitialized font family combo
     * @param fontListCombo the previously uninitialized font style combo
     */
    public void initialize(FontFamilyCombo fontCombo, ImageComboBox<FontListItem2> fontListCombo) {
        this.fontCombo = fontCombo;
        this.fontListCombo = fontListCombo;
        // Clears any filter text left in either combo.
        this.fontCombo.getFilterField().clear();
        this.fontListCombo.getFilterField().clear();

        // Preview visibility comes from the application settings.
        this.fontCombo.setShowPreview(
                Application.instance.getSettings().isShowFontPreview());
        // The Google and shared filters start disabled when their source is unavailable;
        // ensureFontFilters can turn them back on later.
        if (!GoogleFontsLoader.getInstance().isEnabled()) {
            this.fontCombo.setFilterEnabled(false,
                    FontFilterType.GOOGLE);
        }
        if (!UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            this.fontCombo.setFilterEnabled(false,
                    FontFilterType.SHARED);
        }
        // Reads the field at this moment, so a later setShowMissingFonts call does not reach the
        // family combo.
        this.fontCombo.setShowMissingFonts(this.showMissingFonts);

        // The family combo's settings action opens the fonts section of the settings pane.
        this.fontCombo.setOnOpenSettings(() -> {
            OpenSettingsAction action = new OpenSettingsAction(
                    PaneSettings.SettingsSection.FONTS);
            action.executeNow();
        });
        this.fontCombo.popupOpenProperty().addListener(
                (observable, oldVal, newVal) -> {
                    if (newVal) {
                        lastFont = getSelectedFont();
                    }
                    else {
                        lastFont = null;
                    }
                    return;
                });
        // tooltip and tooltipText are taken together from the combo's current tooltip so
        // selectPreciseFont can swap texts and put the original back.
        tooltip = (fontListCombo.getTooltip() != null)
                ? fontListCombo.getTooltip() : ComponentFactory.create(
                StyledTooltip.class);
        tooltipText = (fontListCombo.getTooltip() != null)
                ? fontListCombo.getTooltip().getText() : null;

    }

    /**
     * Set the combos disable parameter.
     * 
     * @param disable <code>true</code> if the combos must be disabled.,
     *            <code>false</code> otherwise.
     */
    public void setDisabled(boolean disable) {
        // Only sets the flag the handlers check; neither combo is disabled here.
        this.disabled = disable;
    }

    /**
     * Set the missing fonts visible value.
     * 
     * @param showMissingFonts <code>true</code> if the missing fonts are visible,
     *            <code>false</code> otherwise.
     */
    public void setShowMissingFonts(boolean showMissingFonts) {
        this.showMissingFonts = showMissingFonts;
    }

    /**
     * Only enables filters whose source has become available; it never disables one.
     */
    private void ensureFontFilters() {
        if (!this.fontCombo.isFilterEnabled(FontFilterType.GOOGLE)
                && GoogleFontsLoader.getInstance().isEnabled()) {
            this.fontCombo.setFilterEnabled(true,
                    FontFilterType.GOOGLE);
        }
        if (!this.fontCombo.isFilterEnabled(FontFilterType.SHARED)
                && UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
            this.fontCombo.setFilterEnabled(true,
                    FontFilterType.SHARED);
        }
    }

    /**
     * Handle the family selection
     * 
     * @param oldF old family
     * @param newF new family
     * 
     * @return <code>true</code> if the new family is not disabled.
     *         <code>false</code> if the new family is disabled.
     */
    public boolean onFamilySelected(FontItem oldF, FontItem newF) {
        // A disabled controller rejects every family change.
        if (disabled) {
            return false;
        }
        // Get selected element
        FontListItem2 fi = this.fontListCombo.getValue();
        // Get format
        String fontFormat = this.fontListCombo.getValue() != null ? this.fontListCombo.getValue().getFont().getStyle() : null;
        // Save items
        ArrayList<FontListItem2> old = new ArrayList<>(fontListCombo.getItems());
        // A null new family is accepted without touching the style list.
        if (newF != null) {
            // Refills the style list for the new family; the ALL filter maps to a null font type.
            populateFonts(newF.getText(), toFontType(this.fontCombo.getSelectedFilter()));
            FontListItem2 sel = null;
            // Tries to keep the previous style, compared case-insensitively: with "Bold" selected
            // before, a "bold" face of the new family is selected.
            if (fontFormat != null) {
                for (FontListItem2 f : this.fontListCombo.getItems()) {
                    if (f.getFont().getStyle().toLowerCase().equals(fontFormat.toLowerCase())) {
                        sel = f;
                        break;
                    }
                }
            }
            // Keeps onFontSelected, if these selection changes reach it, from checking or
            // reverting them.
            this.validatingSelection = false;
            try {
                if (sel != null) {
                    this.fontListCombo.getSelectionModel().select(sel);
                }
                else {
                    // Falls back to the first style when the old one is absent or nothing was
                    // selected.
                    this.fontListCombo.getSelectionModel().select(0);
                }
                // A list of zero or one style leaves nothing to choose, so the style combo is
                // disabled.
                this.fontListCombo.setDisable(this.fontListCombo.getItemCount() <= 1);
                // Under an active filter, if the chosen face cannot be made available (for example
                // its Google download fails), the old family is found, the filter is reset to ALL,
                // and the old family, style list and style are all restored. If the old family is
                // not in the list, the change is still rejected but nothing is restored.
                if (this.fontCombo.hasActiveFilter() && !isFontAvailable(getSelectedFont(), true)) {
                    for (FontItem f : this.fontCombo.getFamilies()) {
                        if (oldF != null && f.getText().equals(oldF.getText())) {
                            applyFilter(FontFilterType.ALL);
                            this.fontCombo.getFamilySelectionModel().select(f);
                            this.fontListCombo.getItems().setAll(old);
                            this.fontListCombo.getSelectionModel().select(fi);
                            this.fontCombo.closePopup();
                            return false;
                        }
                    }
                    return false;
                }
            }
            finally {
                // Runs on every exit, including the early returns above, so font validation is
                // always switched back on.
                this.validatingSelection = true;
            }
        }
        return true;
    }

    /**
     * Handle the font selection
     * @param oldFont old font
     * @param newFont new font
     * 
     * @return <code>true</code> if the new font is not disabled.
     *         <code>false</code> if the new font is disabled.
     */
    public boolean onFontSelected(FontListItem2 oldFont, FontListItem2 newFont) {
        if (disabled) {
            return false;
        }
        // A newly picked font that cannot be made available is rejected by selecting the old font
        // again.
        if (newFont != null && this.validatingSelection
                    && !isFontAvailable(getSelectedFont(), true)) {
                this.fontListCombo.getSelectionModel().select(oldFont);
                return false;
            }
        return true;
    }

    /**
     * Handle the filter selected
     * @param oldFilter old filter
     * @param newFilter new filter
     * 
     * @return <code>false</code> if the controller is disabled or the selected font
     *         is not available with the new filter, <code>true</code> otherwise.
     */
    public boolean onFilterChanged(FontFilterType oldFilter, FontFilterType newFilter) {
        if (disabled) {
            return false;
        }
        // Skipped while applyFilter runs, so the handler cannot recurse into itself.
        if (filtersEnabled) {
            // The current style is captured before anything can change the style list.
            String fontFormat = this.fontListCombo.getValue() != null ? this.fontListCombo.getValue().getFont().getStyle() : null;
            // A font the helper already reports as available stays selected, whatever the new
            // filter is.
            if (JIMFontHelper.getInstance().isAvailable(getSelectedFontFace())) {
                return true;
            }
            // For GOOGLE or ALL, the same family and style are looked up under the new filter's
            // font type; if that font cannot be made available, the filter is reset to ALL and the
            // change is rejected.
            if ((newFilter.equals(FontFilterType.GOOGLE) || newFilter.equals(FontFilterType.ALL))
                    && !isFontAvailable(JIMFontHelper.getInstance().findFont(getSelectedFont().getFamily(),
                            getSelectedFont().getStyle(), JIMFontHelper.SearchPreciseType.PRIORITIZED,
                            toFontType(newFilter)), true)) {
                applyFilter(FontFilterType.ALL);
                return false;
            }
            // Otherwise the style list is rebuilt for the new filter and the previous style is
            // selected again.
            selectFont(this.fontCombo.getSelectedFamily().getText(), fontFormat);
        }
        return true;
    }

    /**
     * The filter is selected and then applied explicitly while filtersEnabled is false, so
     * onFilterChanged accepts the selection without checks.
     */
    private void applyFilter(FontFilterType f) {
        this.filtersEnabled = false;
        this.fontCombo.selectFilter(f);
        this.fontCombo.updateFilter(this.fontCombo.getSelectedFilter());
        this.filtersEnabled = true;

    }

    public FontFamilyCombo getFamilyCombo() {
        return  this.fontCombo;
    }

    public ImageComboBox<FontListItem2> getFontCombo() {
        return this.fontListCombo;
    }

    /**
     * ALL, and any value without a case, maps to null; callers pass that null on as the font type
     * filter.
     */
    private FontType toFontType(FontFilterType f) {
        switch (f) {
        case GOOGLE:
            return FontType.GOOGLE;
        case SYSTEM:
            return FontType.SYSTEM;
        case SHARED:
            return FontType.SHARED;
        default:
            return null;
        }
    }

    /**
     * Recharge the families list.
     */
    public void refreshFamilies() {
        // Filters are re-enabled first, then the whole family list is replaced.
        ensureFontFilters();
        this.fontCombo.getFamilies().clear();
        this.fontCombo.getFamilies().addAll(buildFamilyList());
    }

    /**
     * Builds one FontItem per installed family from the helper's family map, plus one per missing
     * project family when showMissingFonts is set, sorted case-insensitively.
     */
    private List<FontItem> buildFamilyList() {
        List<FontItem> list = new ArrayList<>();
        Map<String, List<FontDescriptor>> fonts = JIMFontHelper.getInstance().getFontsByFamily();
        for (String family : fonts.keySet()) {

            List<FontDescriptor> instances = fonts.get(family);
            // Distinct filter types found among the family's fonts, in first-seen order.
            List<FontFilterType> filters = new ArrayList<>();

            File providerFile = null;
            FontType providerType = null;
            List<String> singleFamilyFontPostscriptNames = new ArrayList<>();

            // Chooses a provider file for the family: a shared font's file wins while no existing
            // provider file is set, and a Google font's local file is used only when no existing
            // file is set yet. Only shared fonts set providerType, so a family with no shared font
            // gets a null display name.
            for (FontDescriptor fc : instances) {
                FontFilterType flt = fc.getFontType() == FontType.SHARED
                        ? FontFilterType.SHARED
                        : (fc.getFontType() == FontType.GOOGLE ? FontFilterType.GOOGLE : FontFilterType.SYSTEM);
                if (!filters.contains(flt)) {
                    filters.add(flt);
                }
                
                if (fc.getFontType() == FontType.SHARED) {
                    // For example, if the first shared font's file is missing on disk, the next
                    // shared font replaces it as provider.
                    if (providerFile == null || !providerFile.exists()) {
                        providerFile = new File(fc.getFilePath());
                        providerType = FontType.SHARED;
                    }
                    else {
                        if (providerType != null && providerType == FontType.SHARED) {
                            singleFamilyFontPostscriptNames.add(fc.getStyle());
                        }
                    }
                }
                else if (fc.getFontType() == FontType.GOOGLE && (providerFile == null || !providerFile.exists())) {
                        providerFile = ((GoogleFontDescriptor) fc).getLocalFile();
                }
                
                // Once providerType is SHARED, styles of later shared fonts go into the list used
                // to pick the display name.
                if (providerType != null && providerType == fc.getFontType()) {
                    singleFamilyFontPostscriptNames.add(fc.getStyle());
                }
            }

            String displayedFontName = null;
            if (providerType != null) {
                // The display name is picked from the collected style names by
                // FontFace.findClosest with 400.
                displayedFontName = FontFace.findClosest(singleFamilyFontPostscriptNames, 400);
            }
            
            // filters is empty only when the family has no fonts at all, so such families are left
            // out.
            if (!filters.isEmpty()) {
                list.add(new FontItem(family, filters, providerFile, displayedFontName));
            }
        }
        // Project families with no installed fonts are added as plain items that carry only a
        // name.
        if (this.showMissingFonts) {
            for (String mf : Application.instance.getEditorManager().getProject().getLookAndFeel().getFonts().getFontFamilies()) {
                if (!fonts.containsKey(mf)) {
                    list.add(new FontItem(mf));
                }
            }
        }

        list.sort((FontItem a, FontItem b) -> a.getText().toLowerCase().compareTo(b.getText().toLowerCase()));
        return list;
    }

    /**
     * Selects the given font family.
     * 
     * @param family selected font family
     */
    public void selectFamily(String family) {
        // An empty name changes nothing; family must not be null.
        if (family.equals("")) {
            return;
        }
        // Exact, case-sensitive match against the listed family names.
        int index = -1;
        for (int i = 0; i < this.fontCombo.getFamilies().size(); i++) {
            if (this.fontCombo.getFamilies().get(i).getText().equals(family)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            this.fontCombo.getFamilySelectionModel().select(index);
            return;
        }

        // An unknown family clears the selection and is shown as a custom item instead.
        this.fontCombo.getFamilySelectionModel().clearSelection();
        FontItem f = new FontItem(family);
        this.fontCombo.setCustomFamily(f);

    }

    /**
     * Selects a font face.
     * 
     * @param family selected font family.
     * @param faceStyle selected style.
     */
    public void selectFont(String family, String faceStyle) {

        FontType fontType = toFontType(this.fontCombo.getSelectedFilter());
        selectFontWithType(family, faceStyle, fontType);
    }

    /**
     * The list must be filled before the precise face is searched for in it.
     */
    private void selectFontWithType(String family, String faceStyle, FontType fontType) {
        populateFonts(family, fontType);
        selectPreciseFont(family, faceStyle, fontType);
    }

    /**
     * Lists the faces of one family under a font type filter; with showMissingFonts the helper's
     * MIXED_UNIQUES search is used instead of getFonts.
     */
    private void populateFonts(String family, FontType filterType) {
        List<FontDescriptor> fonts = showMissingFonts ? JIMFontHelper.getInstance().searchFonts(family,
                JIMFontHelper.SearchSetType.MIXED_UNIQUES,
                filterType) : JIMFontHelper.getInstance().getFonts(family, filterType);

        List<FontListItem2> list = new ArrayList<>();
        for (FontDescriptor fc : fonts) {
            list.add(new FontListItem2(fc));
        }

        boolean noItems = false;
        // Every project face of this family is appended as a missing-style item, whether installed
        // or not, and noItems records that at least one was appended.
        if (this.showMissingFonts) {
            for (FontFace ff : Application.instance.getEditorManager().getProject().getLookAndFeel().getFonts().getFontFaces()) {
                if (ff.getFamily().equalsIgnoreCase(family)) {
                    FontDescriptor fc = JIMFontHelper.getInstance().createMissingFont(ff.getFamily(),
                            ff.getStyle());
                    FontListItem2 fi = new FontListItem2(fc);
                    fi.setStyleClass(ImageResources.MISSING.name().toLowerCase());
                    list.add(fi);
                    noItems = true;
                }
            }
        }

        this.fontListCombo.setHasMissingFonts(noItems);
        // Sorts by style name through FontFaceNameComparator.
        list.sort((FontListItem2 a, FontListItem2 b) -> {
            FontFaceNameComparator comparator = new FontFaceNameComparator();
            return comparator.compare(a.getFont().getStyle(), b.getFont().getStyle());
        });
        this.fontListCombo.getItems().setAll(list);

        // With a skin present, the popup content is laid out again at once for the new items;
        // without one, a single listener does this once a skin arrives.
        if (this.fontListCombo.getSkin() != null) {
            ((Parent) ((ComboBoxListViewSkin<?>) this.fontListCombo.getSkin()).getPopupContent()).layout();
        }
        else if (!this.skinListenerAdded) {
            this.skinListenerAdded = true;
            this.fontListCombo.skinProperty().addListener((observable, oldSkin, newSkin) -> {
                if (newSkin != null) {
                    ((Parent) ((ComboBoxListViewSkin<?>) newSkin).getPopupContent()).layout();
                }
            });
        }
    }

    /**
     * Selects the face the helper finds for family and style under the font type; list items are
     * compared by identity, so a descriptor only matches when it is the same object the list
     * holds.
     */
    private void selectPreciseFont(String family, String faceStyle, FontType fontType) {
        FontDescriptor ff = JIMFontHelper.getInstance().findFont(family, faceStyle, JIMFontHelper.SearchPreciseType.PRIORITIZED, fontType);
        boolean missingVisible = false;
        if (ff != null) {
            int index = -1;
            for (int i = 0; i < this.fontListCombo.getItems().size(); i++) {
                if (this.fontListCombo.getItems().get(i).getFont() == ff) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                this.fontListCombo.getSelectionModel().select(index);
            }
            else {
                // A found font absent from the list is shown as the combo value without being a
                // list item.
                FontListItem2 fi = new FontListItem2(ff);
                this.fontListCombo.setValue(fi);
                missingVisible = true;
            }
            // For a real font the original tooltip, or none, is restored.
            if (this.tooltipText == null) {
                this.fontListCombo.setTooltip(null);
            }
            else {
                fontListCombo.setTooltip(tooltip);
                tooltip.setText(this.tooltipText);
            }
        }
        else {
            // No match at all: a placeholder for the missing font is shown with the missing-font
            // tooltip.
            FontDescriptor fc = JIMFontHelper.getInstance().createMissingFont(family,
                    faceStyle);
            FontListItem2 fi = new FontListItem2(fc);
            fi.setStyleClass(ImageResources.MISSING.name().toLowerCase());
            this.fontListCombo.setValue(fi);
            missingVisible = true;
            tooltip.setText(Messages.getMessage("TextCompo.missingFont"));

            this.fontListCombo.setTooltip(tooltip);
        }
        // A shown value outside the list counts as one extra choice: one item plus a missing value
        // gives 2, which keeps the combo enabled; no items plus a missing value gives 1, which
        // disables it.
        this.fontListCombo.setDisable(this.fontListCombo.getItemCount()
                + (missingVisible ? 1 : 0) <= 1);
    }

    /**
     * @return The currently selected {@link FontDescriptor font}.
     */
    public FontDescriptor getSelectedFont() {
        // Returns null when nothing is selected.
        if (this.fontListCombo.getSelectionModel().getSelectedItem() != null) {
            return this.fontListCombo.getSelectionModel().getSelectedItem().getFont();
        }
        return null;
    }

    /**
     * Null is unavailable and non-Google fonts are always available. A Google font marked missing
     * is downloaded: on success its file path is set and it counts as available; on failure it is
     * unavailable, and a font-unreachable notification is shown if alert is true.
     */
    private boolean isFontAvailable(FontDescriptor font, boolean alert) {
        if (font != null) {
            if (font.getFontType() == FontType.GOOGLE) {
                if (((GoogleFontDescriptor) font).isMissing()) {
                    File f = GoogleFontsLoader.getInstance().download((GoogleFontDescriptor) font);
                    if (f != null && f.exists()) {
                        ((GoogleFontDescriptor) font).setFilePath(f.getAbsolutePath());
                    }
                    else {
                        if (alert) {
                            Application.instance.getNotificationManager().show(
                                    NotificationList.createNotification(
                            NotificationList.Notifications.FONT_UNREACHABLE));
                        }
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @return The currently selected {@link FontFace font face}.
     */
    public FontFace getSelectedFontFace() {
        // Resolves against the project's font settings; with nothing selected it returns a new
        // FontFace rather than null.
        FontDescriptor fl = getSelectedFont();
        if (fl != null) {
            return JIMFontHelper.getInstance().resolveFace(fl,
                    Application.instance.getEditorManager().getProject().getLookAndFeel().getFonts());
        }
        return new FontFace();
    }

}
