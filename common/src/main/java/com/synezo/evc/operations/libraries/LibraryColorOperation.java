/*
 * Changes the colour scheme of an existing library colour widget, together with its title, as an
 * undoable operation. doExecute captures the widget's current scheme and the COLOR setting. doUndo
 * and doRedo set one or the other on the widget, after the inherited title step. Each one records,
 * for every model element styled by the widget, notifications for the text, border and SVG
 * background style properties and for the properties and palette refreshes.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class LibraryColorOperation extends LibraryRenameOperation {
    /**
     * oldColor is the scheme before execution and newColor is the one from the settings. They are
     * set once in doExecute and reused on every undo and redo.
     */
    private StyleValue oldColor, newColor;


    public LibraryColorOperation(BaseWidget target) {
        super(target);
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag bag = super.getSettings();
        bag.put(ParameterKeyType.COLOR.name(), ((ColorWidget) getTarget()).getColorScheme());
        return bag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Records the old and new titles from NAME. They are applied in doRedo.
        super.doExecute();
        this.newColor = this.settings.getTyped(StyleValue.class, ParameterKeyType.COLOR.name());
        // Captured before doRedo overwrites the scheme with newColor.
        this.oldColor = ((ColorWidget) this.getTarget()).getColorScheme();
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Restores the old title and records nothing. The scheme is restored next.
        super.doUndo();
        ((ColorWidget) this.getTarget()).setColorScheme(this.oldColor);

        // Each style target must be a ModelElement for the cast. The entries go to the redo list,
        // which mirrors doRedo adding them to the undo list.
        for(Object mElement : this.getTarget().getStyleTargets()){
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addRedoEntry(new Binding((ModelElement) mElement, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Applies newName before the scheme.
        super.doRedo();
        ((ColorWidget) this.getTarget()).setColorScheme(this.newColor);

        // Records the same five notifications as doUndo, so both directions refresh the same
        // properties.
        for(Object mElement : this.getTarget().getStyleTargets()){
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties"));
            this.addUndoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()));
            this.addUndoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName()));
            this.addUndoEntry(new Binding((ModelElement)mElement, CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName()));
            this.addUndoEntry(new Binding((ModelElement)mElement, "_refresh_properties_palette"));
        }
        return TaskStatus.OK;
    }
}
