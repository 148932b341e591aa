package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonGroup;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;
import org.eclipse.swt.graphics.Color;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.LookEditPart;
import com.synezo.evc.runtimeinfo.AttributeFormModel;

/**
 * A row of labels, one per value, that toggle as one group: the selected label is drawn dark blue
 * with white text and its value becomes the selection of the part's runtime form. The default
 * model, once added, stands for no value and reports an empty selection.
 */
public class ToggleGroupPanel extends Figure {

    private final ButtonGroup group = new ButtonGroup();
    private final List<StyledLabel> labels = new ArrayList<StyledLabel>();
    private final List<ButtonModel> models = new ArrayList<ButtonModel>();
    private final AttributeFormModel runtime;
    private ButtonModel defaultModel;
    private Color textColor = ColorConstants.black;

    public ToggleGroupPanel(List<String> items, LookEditPart part) {
        runtime = part.getLookSource();
        setItems(items);
    }

    public void setItems(List<String> items) {
        removeAll();
        labels.clear();
        models.clear();
        group.getElements().removeAll(group.getElements());
        GridLayout layout = new GridLayout(Math.max(1, items.size()), true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayoutManager(layout);
        for (String value : items) {
            StyledLabel label = new StyledLabel(value);
            label.setForegroundColor(textColor);
            Toggle toggle = new Toggle(label);
            ButtonModel model = new ToggleModel();
            // With a runtime form the selection is always reported; otherwise only the label is
            // recoloured.
            if (runtime != null) {
                model.addChangeListener(new SelectionListener2(this, model, label, value));
            } else {
                model.addChangeListener(new OptionalSelectionListener(this, model, label, value));
            }
            toggle.setModel(model);
            group.add(model);
            add(toggle, new GridData(GridData.FILL, GridData.FILL, true, true));
            labels.add(label);
            models.add(model);
        }
        if (defaultModel != null) {
            group.add(defaultModel);
            group.setDefault(defaultModel);
        }
    }

    /**
     * Adds, once, the model that is selected when no value is.
     */
    public void addDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new ToggleModel();
            defaultModel.addChangeListener(new EmptySelectionListener(this));
            group.add(defaultModel);
            group.setDefault(defaultModel);
        }
    }

    /**
     * Selects the first label showing the text; nothing changes when none does.
     */
    public void selectByText(String text) {
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).getText().equals(text)) {
                group.setSelected(models.get(i));
                return;
            }
        }
    }

    public void setTextColor(Color color) {
        textColor = color;
        for (int i = 0; i < labels.size(); i++) {
            if (!models.get(i).isSelected()) {
                labels.get(i).setForegroundColor(color);
            }
        }
    }

    public void setLabelsAlignment(int alignment) {
        for (StyledLabel label : labels) {
            label.setLabelAlignment(alignment);
        }
    }

    public List<StyledLabel> getLabels() {
        return labels;
    }

    /**
     * Enables or disables the toggles with the panel.
     */
    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        for (Object child : getChildren()) {
            ((IFigure) child).setEnabled(value);
        }
    }

    // Access for the panel's listeners.

    static Color getDarkBlue(ToggleGroupPanel panel) {
        return ColorConstants.darkBlue;
    }

    static Color getWhite(ToggleGroupPanel panel) {
        return ColorConstants.white;
    }

    static Color getBackground(ToggleGroupPanel panel) {
        return panel.getBackgroundColor();
    }

    static Color getForeground(ToggleGroupPanel panel) {
        return panel.textColor;
    }

    static AttributeFormModel getRuntimeInfo(ToggleGroupPanel panel) {
        return panel.runtime;
    }
}
