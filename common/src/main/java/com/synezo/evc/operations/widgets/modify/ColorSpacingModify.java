/*
 * Changes the spacing and the foreground and background color properties of a SpacedAction target
 * as one undoable operation. doExecute records the current values before delegating to the
 * superclass. removeValue reads the setting for a parameter key into a field, and applyValue
 * writes that field to the target, so for any key removeValue has to run before applyValue. doUndo
 * writes the recorded values back.
 */
package com.synezo.evc.operations.widgets.modify;
import com.synezo.evc.model.actions.SelectListAttributeForm;

import com.synezo.evc.model.actions.SpacedAction;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to modify the spacing and the colors of a list widget.
 */
public class ColorSpacingModify extends ModifyListWidget {

    /**
     * The spacing to use on the list.
     */
    protected int spacing;

    /**
     * The original spacing prior to the modification.
     */
    protected int originalSpacing;

    /**
     * Background property as it was before the operation, restored by doUndo; backgroundColor is
     * the replacement read from the BACKGROUND_COLOR setting.
     */
    private Property<EVCColor> originalBackgroundColor;
    private Property<EVCColor> backgroundColor;

    /**
     * Same pair for the foreground color, filled from the COLOR setting.
     */
    private Property<EVCColor> originalColor;
    private Property<EVCColor> color;

    /**
     * Modify operation constructor.
     *
     * @param target The target to the SelectListAttributeForm that will be modified
     */
    public ColorSpacingModify(ModelElement target) {
        super(target);
    }

    /**
     * Narrows target to SpacedAction; the cast throws ClassCastException for any other target
     * type.
     */
    @Override
    public SpacedAction getTarget() {
        return (SpacedAction) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The snapshots are taken before delegating to the superclass, so nothing changed during
        // that call ends up in them; the colors are stored through copy() rather than as
        // references to the live properties that applyValue later assigns into.
        originalSpacing = getTarget().getSpacing();
        originalBackgroundColor = getTarget().backgroundProperty().copy();
        originalColor = getTarget().foregroundProperty().copy();

        return super.doExecute();
    }

    /**
     * Overridden with an empty body, so the superclass prepare() does not run for this operation.
     */
    @Override
    protected void prepare() {
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The recorded spacing and colors are restored before the superclass undo runs.
        getTarget().setSpacing(originalSpacing);

        getTarget().backgroundProperty().assign(originalBackgroundColor);
        getTarget().foregroundProperty().assign(originalColor);

        return super.doUndo();
    }

    /**
     * Only the superclass redo runs; the fields filled by removeValue keep their values between
     * runs.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        return super.doRedo();
    }

    @Override
    protected void removeValue(String key) {
        // The superclass step runs first; keys other than SPACING, BACKGROUND_COLOR and COLOR
        // leave all three fields unchanged.
        super.removeValue(key);

        if (key.equals(ParameterKeyType.SPACING.name())) {
            spacing = settings.getValue(Integer.class, ParameterKeyType.SPACING.name());

        } else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
            backgroundColor = getSettings().getValue(Property.class, ParameterKeyType.BACKGROUND_COLOR.name());
        } else if (key.equals(ParameterKeyType.COLOR.name())) {
            color = getSettings().getValue(Property.class, ParameterKeyType.COLOR.name());
        }
    }


    @Override
    protected void applyValue(String key) {
        // Writes the value cached by removeValue for the same key. For a color, both the plain
        // color and the property bound to the target are set. Until removeValue has read a key,
        // its field still holds 0 or null.
        super.applyValue(key);

       if (key.equals(ParameterKeyType.SPACING.name())) {
            getTarget().setSpacing(spacing);

        } else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
            getTarget().setBackgroundColor(backgroundColor.getValue());
            getTarget().backgroundProperty().assign(backgroundColor, getTarget());
        } else if (key.equals(ParameterKeyType.COLOR.name())) {
            getTarget().setForegroundColor(color.getValue());
            getTarget().foregroundProperty().assign(color, getTarget());
        }
    }
}
