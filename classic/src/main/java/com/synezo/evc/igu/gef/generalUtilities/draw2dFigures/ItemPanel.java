package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonGroup;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.LookEditPart;
import com.synezo.evc.runtimeinfo.AttributeFormModel;

/**
 * A group of radio items, one row per value: a radio toggle and its label. Arming an item reports
 * its value as the selection of the part's runtime form. The items stand in one row or one column.
 */
public class ItemPanel extends Figure {

    private final ButtonGroup group = new ButtonGroup();
    private final List<StyledLabel> labels = new ArrayList<StyledLabel>();
    private final List<Toggle> toggles = new ArrayList<Toggle>();
    private final AttributeFormModel runtime;
    private ButtonModel defaultModel;

    /**
     * @param first whether the first value starts selected
     * @param horizontal whether the items stand in one row rather than one column
     */
    public ItemPanel(List<String> items, LookEditPart part, boolean first, boolean horizontal) {
        runtime = part.getLookSource();
        configureLayout(horizontal, items.size());
        setItems(items);
        if (first && !toggles.isEmpty()) {
            group.setSelected(toggles.get(0).getModel());
        }
    }

    /**
     * One row with an equal-width column per item, or a single column.
     */
    public void configureLayout(boolean horizontal, int itemCount) {
        GridLayout layout = horizontal ? new GridLayout(Math.max(1, itemCount), true) : new GridLayout(1, true);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayoutManager(layout);
    }

    public void setItems(List<String> items) {
        removeAll();
        labels.clear();
        toggles.clear();
        group.getElements().removeAll(group.getElements());
        for (String value : items) {
            RadioButtonFigure button = new RadioButtonFigure();
            Toggle toggle = new Toggle(button);
            ButtonModel model = new ToggleModel();
            model.addChangeListener(new ArmedListener(this, value, button, model));
            toggle.setModel(model);
            group.add(model);

            Figure item = new Figure();
            GridLayout itemLayout = new GridLayout(2, false);
            itemLayout.horizontalSpacing = 5;
            itemLayout.marginHeight = 0;
            itemLayout.marginWidth = 0;
            item.setLayoutManager(itemLayout);
            StyledLabel label = new StyledLabel(value);
            item.add(toggle, new GridData(GridData.BEGINNING, GridData.FILL, false, true));
            item.add(label, new GridData(GridData.BEGINNING, GridData.FILL, false, true));
            add(item);

            labels.add(label);
            toggles.add(toggle);
        }
        if (defaultModel != null) {
            group.add(defaultModel);
            group.setDefault(defaultModel);
        }
    }

    /**
     * Adds, once, the model that is selected when no item is.
     */
    public void addDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new ToggleModel();
            group.add(defaultModel);
            group.setDefault(defaultModel);
        }
    }

    /**
     * Selects the first item labelled with the text; nothing changes when none is.
     */
    public void selectByText(String text) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().equals(text)) {
                group.setSelected(toggles.get(i).getModel());
                return;
            }
        }
    }

    public void setTogglesEnabled(boolean enabled) {
        for (Toggle toggle : toggles) {
            toggle.setEnabled(enabled);
            ((IFigure) toggle.getChildren().get(0)).setEnabled(enabled);
        }
    }

    /**
     * Each item gets its own GridData with the alignments of the given one, grabbing both ways.
     */
    public void setItemConstraints(GridData data) {
        for (Object item : getChildren()) {
            setConstraint((IFigure) item, new GridData(data.horizontalAlignment, data.verticalAlignment, true, true));
        }
    }

    public List<StyledLabel> getLabels() {
        return labels;
    }

    // Access for the items' listeners.

    static AttributeFormModel getRuntimeInfo(ItemPanel panel) {
        return panel.runtime;
    }
}
