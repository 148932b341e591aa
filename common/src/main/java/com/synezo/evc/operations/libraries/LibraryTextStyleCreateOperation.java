/*
 * Creates a new text style item in a library group. After the base class names and builds the
 * item, doExecute combines the FONT and TEXT settings into a CharacterStyle on it. It attaches a
 * project-supplied font file to the project's storage, gives the item a numbered default title
 * when its style is empty, and then adds it to the group through doRedo.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import java.io.IOException;

import org.eclipse.core.commands.ExecutionException;

public class LibraryTextStyleCreateOperation extends LibraryItemOperation {

    public LibraryTextStyleCreateOperation(WidgetGroup group) {
        super(group);
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.STYLE.name(), new CharacterStyle(new TextStyle(), new FontStyle()));
        return settings;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        // FONT must be set, because f.getFont() is called below without a null check.
        FontStyle f = this.settings.getTyped(FontStyle.class, ParameterKeyType.FONT.name());
        TextStyle t = this.settings.getTyped(TextStyle.class, ParameterKeyType.TEXT.name());

        // The style is built from the two settings as given. It is not taken from the STYLE entry.
        CharacterStyle style = new CharacterStyle(t, f);
        ((FontWidget) item).setFontSettings(style);

        // The font file is loaded from the project's file repository before the item joins the
        // group. A load failure stops the operation with an ExecutionException.
        FontStorage fileRepository = item.getGroup().getProject().getStorage();

        // Only a ProjectFontFace has an action to attach, so other fonts skip the storage step.
        if(f.getFont() instanceof ProjectFontFace){
            try {
                ((ProjectFontFace)f.getFont()).getAction().attachTo(fileRepository);
            } catch (IOException e) {
                throw new ExecutionException("Unable to attach the font file to the project", e);
            }
        }

        // When the style is empty, the NAME title is replaced with one numbered from the group's
        // size. For example, a group holding three widgets gives "Text Style 4".
        if(((FontWidget)item).getFontSettings().isEmpty()) {
            String name = "Text Style " + (item.getGroup().getWidgets().size() + 1);
            ((FontWidget)item).setTitle(name);
        }

        // The item joins the group only here, after the font file was attached.
        return doRedo();
    }

    @Override
    protected StyledWidget createItem() {
        return new FontWidget("user", getTarget());
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_LIBRARY_FONT;
    }

}
