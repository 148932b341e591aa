/*
 * A styling widget whose value is an image file of settings, handed to each property it drives.
 * Each property gets its own duplicate, bound to the storage of the target's project when the
 * target is a canvas component inside a project. Its settings file is also listed among the
 * widget's files.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CssStyleWidget extends StyledWidget {

    private ImageFile settings;

    public CssStyleWidget(String text, WidgetGroup group) {
        super(text, group);
    }

    public void setSettings(ImageFile settings) {
        this.settings = settings;
        applyStyles();
    }

    public ImageFile getSettings() {
        return settings;
    }

    @Override
    public void applyStyles() {
        for (Map.Entry<ModelElement, List<Property>> entry : stylesByTarget.entrySet()) {
            for (Property style : entry.getValue()) {
                // Duplicated per property, so two properties never share one file object.
                ImageFile value = settings.duplicate();
                try {
                    if (entry.getKey() instanceof CanvasComponentModel
                            && ((CanvasComponentModel) entry.getKey()).getProject() != null) {
                        // An IOException while binding is swallowed, and the unbound duplicate is
                        // still set below.
                        value.bindTo(((CanvasComponentModel) entry.getKey())
                                .getProject().getStorage(), true);
                    }
                } catch (IOException e) {
                }
                style.setValue(value);
            }
        }
    }

    @Override
    public CssStyleWidget copyToGroup(WidgetGroup group) {
        CssStyleWidget n = new CssStyleWidget("user", group);
        n.setImageName(this.imageName);
        n.setTitle(this.title);
        // Settings must be non-null here; the copy has no styles yet, so its apply does nothing.
        n.setSettings(this.settings.duplicate());
        return n;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean forWeb) {
        List<StoredFile<?>> files = super.getFiles(forWeb);
        // The settings file is appended to whatever the superclass lists, so the settings are
        // exported with the widget.
        files.add(settings);
        return files;
    }

}
