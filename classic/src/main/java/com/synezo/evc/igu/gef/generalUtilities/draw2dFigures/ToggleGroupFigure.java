/*
 * Presents string choices as radio buttons: each item is a Toggle around a RadioButtonFigure with
 * a label beside it. All toggle models share one ButtonGroup, so selecting one clears the others.
 * Item figures keep the toggle at child index 0 and the label at index 1, an order that
 * selectItem, setItemsEnabled and getLabels rely on. Items built by setItems carry an
 * ArmedToggleListener that reports choices to the runtime model, and the active flag lets those
 * listeners ignore events this figure causes.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonGroup;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.runtimeinfo.AttributeValueModel;

public class ToggleGroupFigure extends Figure {

    private final ButtonGroup group;
    private final Figure content;
    /**
     * Runtime attribute model taken from the edit part; ArmedToggleListener sends chosen values to
     * it.
     */
    final AttributeValueModel runtime;
    private GridLayout layout;
    private final ButtonModel defaultModel;
    /**
     * False while this figure removes items or pushes a value, so listeners skip the events that
     * causes.
     */
    boolean active = true;

    public ToggleGroupFigure(List<String> list, StyledEditPart styledEditPart,
            boolean first, boolean columnLayout) {
        runtime = styledEditPart.getRuntimeModel();

        setLayoutManager(new StackLayout());
        content = new Figure();
        setColumnLayout(columnLayout, list.size());

        defaultModel = new ButtonModel();

        group = new ButtonGroup();
        // Only the first choice can be preselected. With first false, or with an empty list,
        // nothing is selected and the runtime model is not called.
        boolean readingFirst = true;
        for (String value : list) {
            RadioButtonFigure button = createItemButton();
            Toggle toggle = new Toggle(button);

            ToggleModel buttonModel = new ToggleModel();
            toggle.setModel(buttonModel);
            group.add(buttonModel);

            if (readingFirst && first) {
                group.setSelected(buttonModel);

                List<String> selected = new ArrayList<String>();
                selected.add(value);
                runtime.applySelectedValues(selected);

                readingFirst = false;
            }

            Figure item = new Figure();
            GridLayout itemLayout = new GridLayout(2, false);
            itemLayout.horizontalSpacing = 5;
            item.setLayoutManager(itemLayout);

            Label label = new Label(value);

            item.add(toggle, new GridData(GridData.BEGINNING, GridData.FILL, true, true));
            GridData labelLayout = new GridData(GridData.CENTER, GridData.FILL, false, true);
            labelLayout.heightHint = 20;
            item.add(label, labelLayout);

            content.add(item);
        }
        add(content);
    }

    public void selectItem(String item) {
        if (content != null) {
            // Stops at the first item whose label text equals the argument; when nothing matches,
            // nothing changes.
            for (Figure figure : (List<Figure>) content.getChildren()) {
                List<Figure> children = figure.getChildren();
                Label label = (Label) children.get(1);
                if (label.getText().equals(item)) {
                    ((Toggle) children.get(0)).setSelected(true);
                    break;
                }
            }
        }
    }

    public void setItemsEnabled(boolean enabled) {
        if (content != null) {
            for (Figure figure : (List<Figure>) content.getChildren()) {
                List<Figure> children = figure.getChildren();
                ((Toggle) children.get(0)).setEnabled(enabled);
                // The RadioButtonFigure is the toggle's first child, so it is enabled or disabled
                // along with the toggle.
                RadioButtonFigure button = (RadioButtonFigure) ((Toggle) children.get(0)).getChildren().get(0);
                button.setEnabled(enabled);
            }
        }
    }

    public void setColumnLayout(boolean wrapLayout, int itemCount) {
        // True puts all items in one row of itemCount equal-width columns, so three choices give a
        // three-column grid; false stacks them in a single column.
        if (wrapLayout) {
            layout = new GridLayout(itemCount, true);
            layout.horizontalSpacing = 0;
        } else {
            layout = new GridLayout(1, true);
            layout.verticalSpacing = 0;
        }

        layout.marginHeight = 0;
        layout.marginWidth = 0;
        content.setLayoutManager(layout);
    }

    public void setItems(List<String> list) {
        // Active is cleared while children are removed so the old items' listeners ignore any
        // events the removal raises.
        active = false;
        content.removeAll();
        active = true;

        group.getElements().removeAll(group.getElements());
        for (String value : list) {
            RadioButtonFigure button = createItemButton();
            Toggle toggle = new Toggle(button);

            ButtonModel buttonModel = new ToggleModel();
            // Unlike the constructor's items, items built here get a listener that reports arming
            // to the runtime and keeps the button figure in step with the model.
            buttonModel.addChangeListener(new ArmedToggleListener(this, value, button, buttonModel));
            toggle.setModel(buttonModel);
            group.add(buttonModel);

            Figure item = new Figure();
            GridLayout itemLayout = new GridLayout(2, false);
            itemLayout.horizontalSpacing = 5;
            itemLayout.marginHeight = 0;
            itemLayout.marginWidth = 0;
            item.setLayoutManager(itemLayout);

            DecoratedLabel label = new DecoratedLabel(value);

            item.add(toggle, new GridData(GridData.BEGINNING, GridData.FILL, false, true));
            GridData labelLayout = new GridData(GridData.BEGINNING, GridData.FILL, false, true);
            labelLayout.heightHint = 20;
            item.add(label, labelLayout);

            content.add(item);
        }
    }

    /**
     * Factory hook for each item's button, called from the constructor and from setItems;
     * subclasses override it to change the button's look.
     */
    protected RadioButtonFigure createItemButton() {
        return new RadioButtonFigure();
    }

    public void setItemConstraints(GridData layout) {
        if (content != null) {
            for (Figure figure : (List<Figure>) content.getChildren()) {
                // The container is this figure's content panel; each item takes the given
                // alignments and grabs spare space in both directions.
                IFigure container = figure.getParent();
                container.setConstraint(figure, new GridData(layout.horizontalAlignment,
                        layout.verticalAlignment, true, true));
            }
        }
    }

    public List<DecoratedLabel> getLabels() {
        List<DecoratedLabel> labels = new ArrayList<DecoratedLabel>();
        if (content != null) {
            for (Figure figure : (List<Figure>) content.getChildren()) {
                labels.add((DecoratedLabel) figure.getChildren().get(1));
            }
        }
        return labels;
    }

    public void addDefaultModel() {
        // Adds a model bound to no visible toggle and makes it the group's default.
        group.add(defaultModel);
        group.setDefault(defaultModel);
    }
}
