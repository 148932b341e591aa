package com.synezo.pcontrols.pcombo.font;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.ComboPopupSkin;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageListCell;

import java.util.EnumSet;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Skin;
import javafx.scene.control.TextField;

/**
 * Combo of font families. Its items are all the families; its popup is a FontPalette, which shows
 * those that pass the selected source filter and the name filter.
 */
public class FontFamilyCombo extends ImageComboBox<FontItem>
{
    public static final String ID = "PXFontCombo";

    /** The source filter selected in the palette's filter box. */
    private final ObjectProperty<FontFilterType> filterType = new SimpleObjectProperty<>(this, "filterType");
    private final EnumSet<FontFilterType> enabledFilters = EnumSet.allOf(FontFilterType.class);
    private final FontPalette palette;
    private Runnable onOpenSettings;

    public FontFamilyCombo()
    {
        palette = new FontPalette(this);
    }

    @Override
    protected Skin<?> createDefaultSkin()
    {
        return new ComboPopupSkin<FontItem>(this)
        {
            @Override
            public Node getPopupContent()
            {
                return palette;
            }
        };
    }

    public ObservableList<FontItem> getFamilies()
    {
        return getItems();
    }

    public SingleSelectionModel<FontItem> getFamilySelectionModel()
    {
        return getSelectionModel();
    }

    /**
     * The family shown by the combo: the selected one, or the custom family.
     */
    public ObjectProperty<FontItem> familyProperty()
    {
        return valueProperty();
    }

    public FontItem getSelectedFamily()
    {
        return getValue();
    }

    /**
     * Shows a family that is not in the list, such as one the document names but the system lacks.
     */
    public void setCustomFamily(FontItem family)
    {
        setValue(family);
    }

    public ObjectProperty<FontFilterType> filterTypeProperty()
    {
        return filterType;
    }

    public FontFilterType getSelectedFilter()
    {
        return filterType.get();
    }

    public void selectFilter(FontFilterType filter)
    {
        palette.filterBox.getSelectionModel().select(filter);
    }

    public void updateFilter(FontFilterType filter)
    {
        palette.applyFilter(filter);
    }

    public boolean hasActiveFilter()
    {
        return getSelectedFilter() != FontFilterType.ALL;
    }

    public void setFilterEnabled(boolean enabled, FontFilterType filter)
    {
        if (enabled)
        {
            enabledFilters.add(filter);
        }
        else
        {
            enabledFilters.remove(filter);
        }
    }

    public boolean isFilterEnabled(FontFilterType filter)
    {
        return enabledFilters.contains(filter);
    }

    /**
     * The palette shows the shared filter locked while it is disabled.
     */
    boolean canUseSharedFonts()
    {
        return isFilterEnabled(FontFilterType.SHARED);
    }

    /**
     * The combo's own icon, whose themed effect the palette's styled items take.
     */
    Node getEffectSource()
    {
        return ((ImageListCell<FontItem>) getButtonCell()).getIconRegion();
    }

    public TextField getFilterField()
    {
        return palette.filterField;
    }

    public void setShowFilters(boolean showFilters)
    {
        NodeThemes.setVisibleManaged(palette.filterBox, showFilters);
    }

    public void setShowPreview(boolean showPreview)
    {
        palette.setShowPreview(showPreview);
    }

    public void setShowMissingFonts(boolean showMissingFonts)
    {
        palette.setShowMissingFonts(showMissingFonts);
    }

    /**
     * The palette shows a link to the font settings that runs this action.
     */
    public void setOnOpenSettings(Runnable onOpenSettings)
    {
        this.onOpenSettings = onOpenSettings;
        palette.setSettingsVisible(onOpenSettings != null);
    }

    public Runnable getOnOpenSettings()
    {
        return onOpenSettings;
    }

    public ReadOnlyBooleanProperty popupOpenProperty()
    {
        return showingProperty();
    }

    public void closePopup()
    {
        hide();
    }
}
