/*
 * A styling widget holding character style settings. When applied, it gives each property it
 * drives a duplicate of those settings and also copies the text and font styles into each target
 * element's own style. Font files of a project font face are bound to the storage of the target's
 * project. The widget's files include the font settings' files.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontWidget extends StyledWidget {

    private CharacterStyle fontSettings;

    public FontWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    public void setFontSettings(CharacterStyle fontSettings) {
        this.fontSettings = fontSettings;
        applyStyles();
    }

    public CharacterStyle getFontSettings() {
        return fontSettings;
    }

    @Override
    public String getName() {
        // With no title, the widget is named by its font, for example "Arial (Bold) 12".
        return title != null ? title : getFontDescription();
    }

    public String getFontDescription() {
        // Family comes from the settings' font face, while the style name comes from the font
        // style's face; an empty style name shows as "Regular", so a size-12 face with no style
        // name gives "Arial (Regular) 12".
        return fontSettings.getFontFace().getFamilyName() + " ("
                + (fontSettings.getFontStyle().getFontFace().getStyleName().isEmpty()
                ? "Regular"
                : fontSettings.getFontStyle().getFontFace().getStyleName())
                + ") " + fontSettings.getSize();
    }

    @Override
    public void applyStyles() {
        Iterator<Map.Entry<ModelElement, List<Property>>> styleTargetsIterator = stylesByTarget.entrySet().iterator();
        while (styleTargetsIterator.hasNext()) {
            Map.Entry<ModelElement, List<Property>> entry = styleTargetsIterator.next();
            for (Property style : entry.getValue()) {
                // One duplicate per property, so properties do not share the settings object.
                CharacterStyle value = fontSettings.duplicate();
                try {
                    // Binding happens only for a project font face on a canvas component that
                    // belongs to a project, and an IOException leaves the value unbound but still
                    // set.
                    if (entry.getKey() instanceof CanvasComponentModel
                            && ((CanvasComponentModel) entry.getKey()).getProject() != null
                            && value.getFontFace() instanceof ProjectFontFace) {
                        ((ProjectFontFace) value.getFontFace()).getAction().bindTo(((CanvasComponentModel) entry.getKey())
                                .getProject().getStorage(), true);
                    }
                } catch (IOException e) {
                }
                style.setValue(value);
            }
            // the target element's own styles follow the widget's settings too
            ((CanvasComponentModel) entry.getKey()).getStyle().getTextStyle().copyFrom((CssStyle) fontSettings.getTextStyle());
            ((CanvasComponentModel) entry.getKey()).getStyle().getFontStyle().copyFrom((CssStyle) fontSettings.getFontStyle());
            // After the copy, the target's font face may be a project face whose file belongs to
            // the widget's storage, so it is bound to the target's project storage as well.
            try {
                if (entry.getKey() instanceof CanvasComponentModel
                        && ((CanvasComponentModel) entry.getKey()).getProject() != null
                        && ((CanvasComponentModel) entry.getKey()).getStyle().getFontStyle().getFontFace() instanceof ProjectFontFace) {
                    ((ProjectFontFace) ((CanvasComponentModel) entry.getKey()).getStyle().getFontStyle().getFontFace())
                            .getAction().bindTo(((CanvasComponentModel) entry.getKey())
                                    .getProject().getStorage(), true);
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public FontWidget copyToGroup(WidgetGroup group) {
        FontWidget n = new FontWidget("user", group);
        n.setImageName(this.imageName);
        n.setTitle(this.title);
        // Font settings must be set; the new widget has no tracked styles, so the apply inside the
        // setter changes nothing.
        n.setFontSettings(this.fontSettings.duplicate());
        return n;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean forWeb) {
        final List<StoredFile<?>> result = super.getFiles(forWeb);
        // The font settings' own files for the same forWeb flag are added to the superclass list.
        result.addAll(fontSettings.getFiles(forWeb));
        return result;
    }
}
