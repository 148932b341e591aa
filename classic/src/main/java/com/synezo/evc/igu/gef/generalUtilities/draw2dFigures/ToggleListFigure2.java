/*
 * Shows a list of strings as a stack of Toggle buttons, one per item, each wrapping a StyledLabel
 * whose text is the item. Selection lives in each toggle's ToggleModel; a FillToggleListener per
 * model reacts to changes and reads this figure's colours and selection through the static
 * accessors. setSelection and selectValues pick toggles by exact label text, paint them dark blue
 * with white text, record the texts in selectedValues and pass a list to the AttributeFormModel
 * taken from the edit part. setItems rebuilds the toggles, and configureLayout and
 * setItemConstraints can replace the stack with a grid.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.LookEditPart;
import com.synezo.evc.runtimeinfo.AttributeFormModel;

@SuppressWarnings("unchecked")
public class ToggleListFigure2 extends Figure {

	/**
	 * Taken from the edit part's getLookSource; both selection methods check it for null before
	 * calling it.
	 */
	private AttributeFormModel selectionCallback;
	/**
	 * Texts of selected toggles, kept free of duplicates by the contains checks.
	 */
	private List<String> selectedValues;

	/**
	 * Kept in the same order as toggleContainer's children: both are filled in one loop and
	 * emptied together in setItems.
	 */
	private List<Clickable> toggles;
	private final Color selectedColor = ColorConstants.darkBlue;
	private final Color selectedTextColor = ColorConstants.white;
	private Color unselectedBackground = ColorConstants.white;
	private Color unselectedForeground = ColorConstants.black;
	private Figure toggleContainer;

	public ToggleListFigure2(List items, LookEditPart part) {
		// StackLayout lets the single toggleContainer child fill this figure.
		setLayoutManager(new StackLayout());
		this.selectionCallback = part.getLookSource();
		selectedValues = new ArrayList<String>();
		toggles = new ArrayList<Clickable>();

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;

		toggleContainer = new Figure();
		toggleContainer.setLayoutManager(new ToolbarLayout());
		GridData constraint = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridLayout.setConstraint(toggleContainer, constraint);

		// When the editor is suppressed, the container and the unselected background take the
		// selected colour; no toggles exist yet, so refreshColors has nothing to repaint and only
		// the field changes.
		if (GefResources.editorSuppressed) {
			toggleContainer.setBackgroundColor(selectedColor);
			setUnselectedBackground(selectedColor);
		}

		// Unchecked cast: any non-String item fails with ClassCastException in this loop.
		for (String display : (List<String>) items) {
			StyledLabel label = new StyledLabel(display);
			label.setLabelAlignment(PositionConstants.LEFT);
			label.setOpaque(false);
			label.setLayoutManager(gridLayout);
			Toggle toggle = new Toggle(label);
			toggles.add(toggle);

			ButtonModel model = new ToggleModel();
			// Each model gets its own listener, holding this figure, the label and its text.
			model.addChangeListener(new FillToggleListener(this, model, label, display));
			toggle.setModel(model);

			toggleContainer.add(toggle);
		}

		add(toggleContainer);
	}

	/**
	 * An empty list changes nothing and skips the callback. Nothing is deselected, matched texts
	 * are added to selectedValues, and the callback receives the given list, including texts that
	 * matched no toggle. Example: toggles A, B, A and items [A, C] select only the first A, add A,
	 * and pass [A, C].
	 */
	public void setSelection(List<String> items) {
		List figures = toggleContainer.getChildren();
		if (!items.isEmpty()) {
			for (String display : items) {
				for (Toggle toggle : (List<Toggle>) figures) {
					// Assumes each toggle's first child is a Label; the constructor and setItems
					// make it a StyledLabel.
					if (((Label) toggle.getChildren().get(0)).getText().equals(display)) {
						toggle.getModel().setSelected(true);
						((Label) toggle.getChildren().get(0)).setBackgroundColor(selectedColor);
						((Label) toggle.getChildren().get(0)).setForegroundColor(selectedTextColor);
						((Label) toggle.getChildren().get(0)).setOpaque(true);
						if (!selectedValues.contains(display)) {
							selectedValues.add(display);
						}
						// only the first toggle showing this text is selected
						break;
					}
				}
			}
			if (selectionCallback != null) {
				selectionCallback.setSelectedValues(items);
			}
		}
	}

	public void setUnselectedBackground(Color color) {
		unselectedBackground = color;
		refreshColors();
	}

	public void setUnselectedForeground(Color color) {
		unselectedForeground = color;
		refreshColors();
	}

	/**
	 * Selected toggles keep the selected colours; only unselected ones get the current unselected
	 * pair on every child figure.
	 */
	private void refreshColors() {
		for (Clickable toggle : toggles) {
			if (!toggle.getModel().isSelected()) {
				for (Figure label : (List<Figure>) toggle.getChildren()) {
					label.setBackgroundColor(unselectedBackground);
					label.setForegroundColor(unselectedForeground);
				}
			}
		}
	}

	/**
	 * Each toggle child is cast to Label; alignment takes PositionConstants values such as LEFT.
	 */
	public void setLabelAlignment2(int alignment) {
		for (Clickable toggle : toggles) {
			for (Figure label : (List<Figure>) toggle.getChildren()) {
				((Label) label).setLabelAlignment(alignment);
			}
		}
	}

	/**
	 * Rebuilds selectedValues from scratch, selects every toggle whose text matches and runs even
	 * for an empty list; toggles selected earlier stay selected. The callback receives
	 * selectedValues, so unmatched texts are dropped: toggles A, B, A and items [A, C] select both
	 * A toggles and pass [A].
	 */
	public void selectValues(List<String> selectedItems) {
		selectedValues.clear();
		List figures = toggleContainer.getChildren();

		for (String display : selectedItems) {
			for (Toggle toggle : (List<Toggle>) figures) {
				if (((Label) toggle.getChildren().get(0)).getText().equals(display)) {
					toggle.getModel().setSelected(true);
					((Label) toggle.getChildren().get(0)).setBackgroundColor(selectedColor);
					((Label) toggle.getChildren().get(0)).setForegroundColor(selectedTextColor);
					((Label) toggle.getChildren().get(0)).setOpaque(true);

					if (!selectedValues.contains(display)) {
						selectedValues.add(display);
					}
				}
			}

		}
		if (this.selectionCallback != null) {
			this.selectionCallback.setSelectedValues(selectedValues);
		}

	}

	/**
	 * Replaces every toggle with new, unselected ones for the given texts; selectedValues is not
	 * cleared, so it can still hold texts from the old items.
	 */
	public void setItems(List items) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;

		gridLayout.setConstraint(toggleContainer, new GridData(SWT.FILL, SWT.FILL, true, true));

		toggleContainer.removeAll();
		toggles.clear();

		for (String display : (List<String>) items) {
			StyledLabel label = new StyledLabel(display);
			label.setLabelAlignment(PositionConstants.LEFT);
			label.setOpaque(false);
			label.setLayoutManager(gridLayout);
			Toggle toggle = new Toggle(label);
			toggles.add(toggle);

			ButtonModel model = new ToggleModel();
			model.addChangeListener(new FillToggleListener(this, model, label, display));
			toggle.setModel(model);

			toggleContainer.add(toggle);
			// Runs once per item, so with an empty list the container keeps its opacity.
			toggleContainer.setOpaque(false);
		}
	}

	/**
	 * Lays the toggles out in one row with an equal-width column per item, or in a single column.
	 */
	public void configureLayout(boolean horizontal, int itemCount) {
		// Math.max keeps at least one column: an itemCount of 0 gives one column, 4 gives four.
		GridLayout layout = horizontal ? new GridLayout(Math.max(1, itemCount), true) : new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		toggleContainer.setLayoutManager(layout);
	}

	/**
	 * Each toggle gets its own GridData with the alignments of the given one, grabbing both ways.
	 */
	public void setItemConstraints(GridData data) {
		// Each constraint goes to the container's current layout manager, so configureLayout
		// should run first; calling it afterwards replaces the manager these constraints were
		// given to.
		for (Object toggle : toggleContainer.getChildren()) {
			toggleContainer.setConstraint((Figure) toggle,
					new GridData(data.horizontalAlignment, data.verticalAlignment, true, true));
		}
	}

	public void setAllEnabled(boolean enabled) {
		// Sets both the toggle and its label, so the label's own enabled state matches the
		// button's.
		for (Clickable toggle : toggles) {
			toggle.setEnabled(enabled);
			for (Figure label : (List<Figure>) toggle.getChildren()) {
				label.setEnabled(enabled);
			}
		}
	}

	/**
	 * Returns a new list of the labels in toggle order; changing the list leaves the toggles
	 * alone, but the labels are the live figures.
	 */
	public List<StyledLabel> getItems() {
		List<StyledLabel> result = new ArrayList<StyledLabel>();

		for (Clickable toggle : toggles) {
			for (Figure label : (List<Figure>) toggle.getChildren()) {
				result.add((StyledLabel) label);
			}
		}
		return result;
	}

	/**
	 * These static accessors let the listeners in this package read this figure's colours and
	 * selection.
	 */
	static Color getSelectedColor(final ToggleListFigure2 figure) {
		return figure.selectedColor;
	}

	static Color getSelectedTextColor(final ToggleListFigure2 figure) {
		return figure.selectedTextColor;
	}

	static Color getUnselectedBackground(final ToggleListFigure2 figure) {
		return figure.unselectedBackground;
	}

	static Color getUnselectedForeground(final ToggleListFigure2 figure) {
		return figure.unselectedForeground;
	}

	/**
	 * Returns the field itself rather than a copy, so changes made through it alter this figure's
	 * record of the selection.
	 */
	static List<String> getSelectedValues(final ToggleListFigure2 figure) {
		return figure.selectedValues;
	}

	static AttributeFormModel getSelectionCallback(final ToggleListFigure2 figure) {
		return figure.selectionCallback;
	}

}
