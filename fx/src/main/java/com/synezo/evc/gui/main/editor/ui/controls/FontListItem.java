package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetList;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.utils.ImageCache2;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

/**
 * An ImageItem that shows a text with an optional font, color and image.
 */
public class FontListItem extends ImageItem {

    private String fontFamily;
    private Font font;
    private boolean bold;
    private boolean italic;
    private Color color;
    private Image image;
    private ThemeType theme;
    /**
     * Items start enabled.
     */
    private boolean enabled = true;

    /**
     * A FontListItem with only a text and a theme.
     * 
     * @param text the text that the item will display.
     * @param parent the theme of the item.
     */
    public FontListItem(String text, ThemeType parent) {
        super(text);
        this.theme = parent;
    }

    /**
     * A FontListItem using iconPath's file as its image if the file exists.
     * 
     * @param text the text that the item will display.
     * @param iconPath the icon path that the item will display.
     * @param parent the theme of the item.
     */
    public FontListItem(String text, String iconPath, ThemeType parent) {
        super(text);
        if (new File(iconPath).exists()) {
            this.image = ImageCache2.getInstance().loadImage(WidgetList.resolveRetinaIcon(iconPath).getKey());
        }
        this.theme = parent;
    }

    /**
     * 
     * @param text the text that the item will display.
     * @param familyName the font family of the item.
     * @param iconPath the icon path that the item will display.
     * @param fontFace the font face used to display the text.
     * @param color the color of the font.
     * @param bold the bold style of the font. <code>true</code> if the font will be bold,
     * <code>false</code> otherwise.
     * @param italic the italic style of the font. <code>true</code> if the font will be italic,
     * <code>false</code> otherwise.
     * @param parent the theme of the item.
     */
    public FontListItem(String text, String familyName, String iconPath, FontFace fontFace, EVCColor color,
            boolean bold, boolean italic, ThemeType parent) {
        // fontFamily stays null only for the other constructors, and hasNoFontFamily relies on
        // that.
        super(text);
        this.fontFamily = familyName;
        // The icon is loaded only if the file exists, through retina icon resolution and the image
        // cache.
        if (new File(iconPath).exists()) {
            this.image = ImageCache2.getInstance().loadImage(WidgetList.resolveRetinaIcon(iconPath).getKey());
        }
        // The font is always built at size 12, in the face's family, weight and posture.
        this.font = Font.font(fontFace.getFamily(), FontWeight.findByWeight(Integer.parseInt(fontFace.getWeightValue())),
                fontFace.isNormalStyle() ? FontPosture.REGULAR : FontPosture.ITALIC, 12);
        this.color = FxStyleUtils.toColor(color);
        this.bold = bold;
        this.italic = italic;
        this.theme = parent;
    }

    /**
     * @return Font in which the text of the item is displayed.
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * @return Color of the font of this item.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * @return <code>true</code> if the font is bold,
     * <code>false</code> otherwise.
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * @return <code>true</code> if the font is italic,
     * <code>false</code> otherwise.
     */
    public boolean isItalic() {
        return this.italic;
    }

    /**
     * @return The font family of the item, or <code>null</code> if it has none.
     */
    public String getFontFamily() {
        return this.fontFamily;
    }

    /**
     * @return The image displayed at the left of item's text.
     */
    public Image getImage() {
        return this.image;
    }

    /**
     * @return <code>true</code> if the item has no <code>fontFamily</code>,
     * <code>false</code> otherwise.
     */
    public boolean hasNoFontFamily() {
        return (this.fontFamily == null);
    }

    /**
     * @return the theme of the item
     */
    public ThemeType getTheme() {
        return this.theme;
    }

    /**
     * @param enable <code>true</code> if the item will be enabled,
     * <code>false</code> otherwise.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * @return <code>true</code> if the item is enable,
     * <code>false</code> otherwise.
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
