/*
 * Creates a new colour or gradient item in a library group as an undoable operation. After the
 * base class names and builds the item, doExecute stores the COLOR setting as the item's colour
 * scheme. When the scheme reports itself empty, it gives the item a numbered default title. doRedo
 * then adds the item to the group.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class LibraryColorCreateOperation extends LibraryItemOperation{

    public LibraryColorCreateOperation(WidgetGroup group) {
        super(group);
    }

    @Override
    public SharedPropertyBag getSettings() {
        // Adds nothing to the inherited settings.
        return super.getSettings();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();

        // COLOR may hold an EVCColor or a Gradient. The type chooses which counter the default
        // title uses.
        StyleValue colorStyle = settings.getTyped(StyleValue.class, ParameterKeyType.COLOR.name());
        ((ColorWidget)item).setColorScheme(colorStyle);
        // This overrides the title from the NAME setting only when the stored scheme is empty.
        // Every widget in the group is cast to ColorWidget, so the group must hold only
        // ColorWidget items. For example, a group with two EVCColor widgets and one Gradient
        // widget gives an EVCColor item the title "Color 3".
        if(((ColorWidget)item).getColorScheme().isEmpty()) {
            String colorName = "";
            if(colorStyle instanceof EVCColor)
                colorName = "Color " + (((List<?>) item.getGroup().getWidgets()).stream().map(ColorWidget.class::cast).filter(c -> c.getColorScheme() instanceof EVCColor).count() + 1);
            else
                colorName = "Gradient " + (((List<?>) item.getGroup().getWidgets()).stream().map(ColorWidget.class::cast).filter(c -> c.getColorScheme() instanceof Gradient).count() + 1);

            ((ColorWidget)item).setTitle(colorName);
        }
        // Adds the item to the group and records the p_widget_create undo entry.
        return doRedo();
    }

    @Override
    protected StyledWidget createItem() {
        // createItem is called from the base doExecute. The new widget is tied to the target
        // group.
        return new ColorWidget("user", getTarget());
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_LIBRARY_COLOR;
    }

}
