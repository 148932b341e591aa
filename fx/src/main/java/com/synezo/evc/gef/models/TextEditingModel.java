package com.synezo.evc.gef.models;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.IndexRange;

/**
 * Model containing information on the currently edited text.
 * 
 *
 */
public class TextEditingModel implements TypedModel
{

    /**
     * Lookup string for this model; getType returns ModelTypes.EDITING_TEXT separately.
     */
    public static final String ID = "EditingTextModel"; //$NON-NLS-1$

    /**
     * The text selection within the control being modified.
     */
    private SimpleObjectProperty<IndexRange> selectionRange = new SimpleObjectProperty<>(null);

    /**
     * Flag telling whether text is being edited.
     */
    private SimpleObjectProperty<Boolean> editingFlag = new SimpleObjectProperty<Boolean>(null);

    /**
     * Selection range property getter.
     * 
     * @return
     * 		The selection range property.
     */
    public SimpleObjectProperty<IndexRange> selectionRangeProperty() 
    {
        // The range starts null until a selection is recorded.
        return selectionRange;
    }

    /**
     * A nullable Boolean that starts null, so readers must treat null apart from false.
     */
    public SimpleObjectProperty<Boolean> editingProperty()
    {
        return editingFlag;
    }

    @Override
    public ModelTypes getType()
    {
        return ModelTypes.EDITING_TEXT;
    }
}
