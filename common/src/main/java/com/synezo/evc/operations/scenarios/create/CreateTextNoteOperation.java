/*
 * Supplies the generic widget-creation operation with a ScenarioNote. It gives the note
 * placeholder text and marks it as named, with its display name set to its name.
 */
package com.synezo.evc.operations.scenarios.create;

import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

public class CreateTextNoteOperation
    extends WidgetCreateOperation<ScenarioNote> {

    public CreateTextNoteOperation(ModelElement model) {
        super(model);
    }

    protected void configureNote(ScenarioNote note) {
        // The guard lets a null instance pass without any change.
        if (note != null) {
            String txt = "Type something here...";
            note.setText(txt);
            // Called after setText, so it acts on the new placeholder text.
            note.resetRanges();
        }
    }

    protected ScenarioNote createNote() {
        return new ScenarioNote();
    }

    @Override protected void applyName() {
        widget.setNamed(true);
        widget.setDisplayName(widget.getName());
    }

    @Override protected void configure(ScenarioNote childModel) {
        configureNote(childModel);
    }

    @Override protected ScenarioNote createInstance() {
        return createNote();
    }

}
