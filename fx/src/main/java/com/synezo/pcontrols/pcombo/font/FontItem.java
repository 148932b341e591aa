package com.synezo.pcontrols.pcombo.font;

import com.synezo.ImageResources;
import com.synezo.Messages;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

/**
 * The FontItem is the model item for the FontPalette. The view of the font item is an image item, while the actual font
 * will be the backing Font object for the item
 *
 */
public class FontItem extends ImageItem
{
    private List<FontFilterType> filters;
    private Font font;
    private boolean missing = false;
    private Bounds bounds = null;

    /**
     * Marks a missing font: the system filter only, a missing style and tooltip, and a font looked
     * up by name.
     */
    public FontItem(String name)
    {
        super(name);
        missing = true;
        this.filters = new ArrayList<>();
        filters.add(FontFilterType.SYSTEM);
        setStyleClass(ImageResources.MISSING.name().toLowerCase());
        setDescription(Messages.translate("PXFontCombo.missingTooltip"));
        loadFont(null, null);
    }

    public FontItem(String name, List<FontFilterType> filters)
    {
        this(name, filters, null, null);
    }

    /**
     * The filters list is kept as given. If it is null, matchesFilter returns false even for ALL.
     */
    public FontItem(String name, List<FontFilterType> filters, File file, String url)
    {
        super(name);
        this.filters = filters;
        loadFont(file, url);
    }

    private void loadFont(File file, String url)
    {
        // Load the font from the given file if it exists
        if (file != null && file.exists())
        {
            // The file is used only if it exists. Otherwise the system lookup by item text runs.
            font = Font.loadFont(file.toURI().toString(), 16d);
        }
        else
        {
            // Try to reconstruct the font from system
            font = Font.font(getText(), FontWeight.NORMAL, FontPosture.REGULAR, 16);
        }
        // If not found create a default font
        if (font == null)
        {
            // Keeps getFont non-null for the preview cells.
            font = Font.getDefault();
        }
    }

    /**
     * Check if the font satisfies the filter
     *
     * @param filterType - the filter type to check against
     * @return - true if the font matches the filter, false otherwise
     */
    public boolean matchesFilter(FontFilterType filterType)
    {
        if (filters == null)
        {
            return false;
        }
        switch (filterType)
        {
            case ALL:
                return true;
            case GOOGLE:
                return filters.contains(FontFilterType.GOOGLE);
            case SYSTEM:
                return filters.contains(FontFilterType.SYSTEM);
            case SHARED:
                return filters.contains(FontFilterType.SHARED);
            // Not reached for the current constants.
            default:
                return true;
        }
    }

    /**
     * @return the backing Font for the font item
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * @return true if the font item is a missing font, false otherwise
     */
    public boolean isMissing()
    {
        return missing;
    }

    public void setBounds(Bounds bounds)
    {
        this.bounds = bounds;
    }

    public Bounds getBounds()
    {
        return bounds;
    }
}
