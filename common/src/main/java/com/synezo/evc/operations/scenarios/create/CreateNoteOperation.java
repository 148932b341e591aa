/*
 * Supplies the generic widget-creation operation with a ScenarioNoteNode. It gives the node
 * placeholder text and marks it as named, with its display name set to its name.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.scenarios.ScenarioNoteNode;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CreateNoteOperation
    extends WidgetCreateOperation<ScenarioNoteNode> {

    public CreateNoteOperation(ModelElement model) {
        super(model);
    }

    protected void configureNote(ScenarioNoteNode note) {
        // The guard lets a null instance pass without any change.
        if (note != null) {
            String txt = "Type something here...";
            note.setText(txt);
            // Called after setText, so it acts on the new placeholder text.
            note.resetRanges();
        }
    }

    protected ScenarioNoteNode createNote() {
        return new ScenarioNoteNode();
    }

    @Override protected void applyName() {
        // The widget is marked as named, and its current name is copied into its display name.
        widget.setNamed(true);
        widget.setDisplayName(widget.getName());
    }

    @Override protected void configure(ScenarioNoteNode childModel) {
        configureNote(childModel);
    }

    @Override protected ScenarioNoteNode createInstance() {
        return createNote();
    }

}
