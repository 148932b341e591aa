/*
 * Changes the character style and title of an existing library text style widget as an undoable
 * operation. doExecute builds the new style from the FONT and TEXT settings, keeps the widget's
 * current style, and attaches a project font file to storage, failing on an IOException. It falls
 * back to a numbered title when NAME is empty. doUndo and doRedo switch the title and style and
 * record text style and refresh notifications for each model element styled by the widget.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.IOException;

import org.eclipse.core.commands.ExecutionException;

public class LibraryTextStyleOperation extends LibraryRenameOperation {
    /**
     * Both are set once in doExecute and reused on every undo and redo.
     */
    private CharacterStyle oldStyle, newStyle;

    public LibraryTextStyleOperation(BaseWidget target) {
        super(target);
    }

    @Override
    public SharedPropertyBag getSettings() {
        // Always overwrites STYLE with the widget's current font settings, while NAME is seeded
        // only if absent.
        SharedPropertyBag bag = super.getSettings();
        bag.put(ParameterKeyType.STYLE.name(), ((FontWidget) getTarget()).getFontSettings());
        return bag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();

        // FONT must be present, because f.getFont() is called below.
        FontStyle f = this.settings.getTyped(FontStyle.class, ParameterKeyType.FONT.name());
        TextStyle t = this.settings.getTyped(TextStyle.class, ParameterKeyType.TEXT.name());
        this.newStyle = new CharacterStyle(t, f);
        // Captured before doRedo replaces the widget's font settings.
        this.oldStyle = ((FontWidget) this.getTarget()).getFontSettings();
        // This rereads the same NAME value super.doExecute() already stored, so that the default
        // below can replace it.
        this.newName = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());

        // The target must belong to a group that has a project, or this chain cannot reach the
        // storage.
        FontStorage fileRepository = this.getTarget().getGroup().getProject().getStorage();

        // Only a FontResource has a file to load from the project's repository. A load failure
        // stops execution.
        if(f.getFont() instanceof ProjectFontFace){
            try {
                ((ProjectFontFace)f.getFont()).getAction().attachTo(fileRepository);
            } catch (IOException e) {
                throw new ExecutionException("Unable to load font file", e);
            }
        }

        // A null or empty name becomes a numbered default. For example, a group holding five
        // widgets gives "Text Style 6".
        if(newName == null || newName.isEmpty()) {
            newName = "Text Style " + (getTarget().getGroup().getWidgets().size() + 1);
        }

        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Restores oldName before the style.
        super.doUndo();
        ((FontWidget) this.getTarget()).setFontSettings(this.oldStyle);

        // Each style target must be a ModelElement. Entries go to the redo list, and doRedo
        // mirrors them as undo entries.
        for(Object mElement : this.getTarget().getStyleTargets()){
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addRedoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Applies newName, including any numbered default chosen in doExecute.
        super.doRedo();
        ((FontWidget) this.getTarget()).setFontSettings(this.newStyle);

        // Records the same three notifications as doUndo for every style target.
        for(Object mElement : this.getTarget().getStyleTargets()){
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addUndoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }

        return TaskStatus.OK;
    }
}
