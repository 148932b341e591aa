/*
 * Shows string choices as a vertical toolbar of Toggle buttons, each wrapping a left-aligned
 * DecoratedLabel, with all models in one ButtonGroup so only one item is selected at a time. The
 * listener on each model recolors the label and sends the chosen text to the runtime model. The
 * active flag is cleared while the figure changes itself so that those listeners stay quiet.
 * clickables mirrors the toolbar's children in order, and the color, alignment and item accessors
 * walk it.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonGroup;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Toggle;
import org.eclipse.draw2d.ToggleModel;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Color;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledEditPart;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.pcontrols.theme.ThemeResources;

public class ToggleToolbarFigure extends Figure {

    private ButtonGroup group;
    AttributeValueModel runtime;
    /**
     * The selected colors are fixed; only the unselected pair can be changed, through the setters
     * below.
     */
    final Color selectedBackground = ThemeResources.colorHex21C0C0;
    final Color selectedForeground = ColorConstants.white;
    Color unselectedBackground = ColorConstants.white;
    Color unselectedForeground = ColorConstants.black;
    private List<Clickable> clickables;
    private Figure toolbar;
    private ButtonModel defaultModel;
    /**
     * Read and written by the listeners: false means model changes are ignored.
     */
    boolean active = true;

    public ToggleToolbarFigure(List list,StyledEditPart styledEditPart) {
        this.setLayoutManager(new StackLayout());
        this.runtime = styledEditPart.getRuntimeModel();
        clickables = new ArrayList<Clickable>();

        group = new ButtonGroup();

        defaultModel = new ButtonModel();

        // A single GridLayout with no margins is shared as the layout manager of every label
        // created below.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;

        toolbar = new Figure();
        toolbar.setLayoutManager(new ToolbarLayout());

        gridLayout.setConstraint(toolbar, new GridData(GridData.FILL, GridData.FILL, true, true));
        for (String item : (List<String>) list) {
            DecoratedLabel label = new DecoratedLabel(item);
            label.setLabelAlignment(PositionConstants.LEFT);
            label.setOpaque(false);
            label.setLayoutManager(gridLayout);

            Clickable clickable = new Toggle(label);
            clickables.add(clickable);
            ButtonModel buttonModel = new ToggleModel();

            // The constructor's items use ToggleSelectionListener, while setItems uses
            // GuardedSelectionListener, which also skips events while the editor is busy or the
            // runtime is null.
            buttonModel.addChangeListener(new ToggleSelectionListener(this, buttonModel, label, item));
            clickable.setModel(buttonModel);
            group.add(buttonModel);

            toolbar.add(clickable);
        }

        this.add(toolbar);
    }

    public void selectItem(String item) {
        // Assumes every toolbar child is a Toggle whose first child is its label. Selecting the
        // model fires its listener, so a matching item is recolored and, if active is true, pushed
        // to the runtime.
        for (Toggle toggle : (List<Toggle>) toolbar.getChildren()) {
            Label label = (Label) toggle.getChildren().get(0);
            if (label.getText().equals(item)) {
                toggle.getModel().setSelected(true);
                break;
            }
        }
    }

    public void setUnselectedBackground(Color background) {
        this.unselectedBackground = background;

        refreshColors();
    }

    public void setUnselectedForeground(Color foreground) {
        this.unselectedForeground = foreground;

        refreshColors();
    }

    private void refreshColors() {
        for (Clickable clickable : clickables) {
            // Selected items are skipped so they keep the selected colors; they pick up the new
            // unselected colors when their listener runs on deselection.
            if (!clickable.getModel().isSelected()) {
                List<Figure> children = (List<Figure>) clickable.getChildren();

                for (Figure figure : children) {
                    figure.setBackgroundColor(this.unselectedBackground);
                    figure.setForegroundColor(this.unselectedForeground);
                }
            }
        }
    }

    public void setItemAlignment(int align) {
        for (Clickable clickable : clickables) {
        	
        	List<Figure> children = (List<Figure>) clickable.getChildren();	
        	
        	for(Figure label : children) {
        		((Label)label).setLabelAlignment(align);
        	}
        }
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }


    public void setItems(List list) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.setConstraint(toolbar, new GridData(GridData.FILL, GridData.FILL, true, true));

        // Active is false while the old toggles are removed so their listeners ignore any
        // resulting events.
        active = false;
        toolbar.removeAll();
        clickables.clear();
        active = true;

        // The group's models, including a default added by addDefaultButton, are copied and then
        // removed one by one, so the loop does not walk a collection that group.remove may change.
        // A caller that wants a default must call addDefaultButton again.
        List<ButtonModel> buttons = new ArrayList<ButtonModel>();
        buttons.addAll(group.getElements());
        for (ButtonModel button : buttons) {
            group.remove(button);
        }

        for (String item : (List<String>) list) {
            DecoratedLabel label = new DecoratedLabel(item);
            label.setLabelAlignment(PositionConstants.LEFT);
            label.setOpaque(false);
            label.setLayoutManager(gridLayout);

            Clickable clickable = new Toggle(label);
            clickables.add(clickable);
            ButtonModel buttonModel = new ToggleModel();

            buttonModel.addChangeListener(new GuardedSelectionListener(this, buttonModel, label, item));
            clickable.setModel(buttonModel);
            group.add(buttonModel);

            toolbar.add(clickable);
            toolbar.setOpaque(false);
        }
    }

    public List<DecoratedLabel> getItems() {
        List<DecoratedLabel> items = new ArrayList<DecoratedLabel>();

        for (Clickable clickable : clickables) {
            List<Figure> children = (List<Figure>) clickable.getChildren();

            for (Figure figure : children) {
                // Every toggle's children are cast to DecoratedLabel, which holds for the items
                // this class builds.
                items.add((DecoratedLabel) figure);
            }
        }

        return items;
    }

    public void addDefaultButton() {
        // The default model has no visible toggle; it joins the group as its default and gets a
        // StateChangeListener bound to this figure.
        defaultModel.addChangeListener(new StateChangeListener(this));
        group.add(defaultModel);
        group.setDefault(defaultModel);
    }

    // Access for the figure's listeners.
    static AttributeValueModel getRuntime(ToggleToolbarFigure figure) {
        return figure.runtime;
    }
}
