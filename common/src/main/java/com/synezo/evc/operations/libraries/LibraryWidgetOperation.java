/*
 * Forms the base for operations on a library widget that also supply undo and redo entries. When
 * libraryItem is set, both entry lists gain a p_widget_clear_selected binding on that item's
 * group. When it is null, the inherited lists are returned unchanged.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public abstract class LibraryWidgetOperation extends EvcBaseOperation implements EntryProvider {
    /**
     * Subclasses set this. While it is null, no selection-clearing entry is added.
     */
    protected StyledWidget libraryItem;
    protected String name;

    public LibraryWidgetOperation(ModelElement target) {
        super(target);
    }

    @Override
    public List<Binding> getUndoEntries() {
        List<Binding> undos = super.getUndoEntries();
        if(this.libraryItem != null) {
            undos.add(new Binding(libraryItem.getGroup(), "p_widget_clear_selected"));
        }
        return undos;
    }

    @Override
    public List<Binding> getRedoEntries() {
        List<Binding> redos = super.getRedoEntries();
        if(this.libraryItem != null) {
            redos.add(new Binding(libraryItem.getGroup(), "p_widget_clear_selected"));
        }
        return redos;
    }

    @Override
    public ModelElement getTarget() {
        return super.getTarget();
    }
}
