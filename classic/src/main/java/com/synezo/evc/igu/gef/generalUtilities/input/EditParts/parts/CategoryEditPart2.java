/*
 * Shows a category attribute either as a scrollable toggle list (state 1) or as a read-only label
 * of the selected values (state 0), held inside one DecoratedFigure container. createFigure builds
 * both sub-figures and picks the starting state. refreshVisuals reloads items and selection from
 * the parent CategoryItem model, using default values outside simulation and mutable runtime
 * values inside it, and swaps the container's single child whenever the state changes.
 * applyLookNFeel and applyTextStyle then style whichever figure the current state shows, and
 * clearFeedback and reportHierarchyError also answer per state.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleListFigure2;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll.ScrollPane2;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class CategoryEditPart2 extends StatefulEditPart {
	/** The list figure. */
	private ToggleListFigure2 listFigure;
	/** The label figure. */
	private StyledLabel labelFigure;
	/** The scroll pane. */
	private ScrollPane scrollPane;
	/** The a figure. */
	DecoratedFigure aFigure;

	/**
	 * Create figure for this editPart
	 *
	 * @return the figure
	 */
	@Override
	protected IFigure createFigure() {
		// The scroll pane only wraps the list path; in the label path it is built but never
		// returned.
		scrollPane = new ScrollPane2();
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
		scrollPane.setVerticalScrollBarVisibility(ScrollPane.ALWAYS);
		// aFigure holds exactly one child at a time, either listFigure or labelFigure, and is what
		// getContentFigure exposes.
		aFigure = new DecoratedFigure(null);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		aFigure.setLayoutManager(gl);

		String labelText = "";
		if (getLookSource() != null) {
			// The list's toString form is "[a, b]", so stripping the first and last characters
			// turns [Red, Blue] into "Red, Blue" and an empty list into "".
			String temp = getLookSource().getSelectedValues().toString();
			labelText = temp.substring(1, temp.length() - 1);
		}
		labelFigure = new StyledLabel(labelText);
		labelFigure.setLabelAlignment(SWT.CENTER);
		// state 1: list shown, state 0: label shown
		setState(1);

		// Called after setState(1), so the list figure and its colours exist before the branch
		// below decides what to show.
		createSubFigures();

		// The label is chosen only when all of these fail: not revealed, object attribute set,
		// model is an ObjectAttributeCategoryItem, and it sits inside a DataList. refreshVisuals
		// repeats the same test when picking the state.
		if (revealInViewer()
				|| ((AttributeForm) getParent().getModel()).getObjectAttribute() == null
				|| !((AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem)
				|| !Utils.isContainedInClass((AttributeForm) getParent()
						.getModel(), DataList.class)) {
			aFigure.add(listFigure);
			// The returned figure stays this edit part's figure for its whole life; later state
			// changes only swap aFigure's child.
			scrollPane.setContents(aFigure);
			return scrollPane;
		}
		else {
			setState(0);
			aFigure.add(labelFigure);
			return aFigure;
		}

	}

	/**
	 * Refresh current figure
	 */
	@Override
	protected void refreshVisuals() {
		// Makes the whole figure fill its grid cell in both directions.
		getFigure().getParent().setConstraint(getFigure(),
				new GridData(SWT.FILL, SWT.FILL, true, true));

		// set items
		if (getParent().getModel() instanceof CategoryItem) {
			if (listFigure != null) {
				// Outside simulation the design-time default items are listed; in simulation the
				// runtime mutable value supplies them.
				if (!isSimulation()) {
					listFigure
							.setItems(((CategoryItem) getParent().getModel())
									.getDefaultValue());
				}
				else {
					listFigure
							.setItems((List) ((CategoryItem) getParent().getModel())
									.getMutableValue().getValue());
				}
			}
		}

		List<String> selected = new ArrayList<String>();
		// In simulation the runtime selection wins, and the look source fills in only when that
		// selection is empty.
		if (isSimulation()) {
			selected.addAll((List<String>) ((CategoryItem) getParent().getModel())
					.getMutableSelectedValue().getValue());
			if (selected.isEmpty() && getLookSource() != null) {
				selected.clear();
				selected.addAll(getLookSource().getSelectedValues());
			}
		}
		else {
			selected.clear();
			selected.addAll(((CategoryItem) getParent().getModel())
					.getDefaultSelectedValue());
		}

		// set selection
		if (((AttributeForm) getParent().getModel()).getObjectAttribute() != null) {
			if ((AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem) {
				if (Utils.isContainedInClass((AttributeForm) getParent()
						.getModel(), DataList.class)) {
					// Label path: the look source's selection replaces the model's, and the
					// brackets are stripped as in createFigure.
					if (!revealInViewer()) {
						if (getLookSource() != null) {
							selected.clear();
							selected.addAll(getLookSource().getSelectedValues());
						}
						labelFigure.setText(selected.toString().substring(1,
								selected.toString().length() - 1));
						setState(0);
						aFigure.removeAll();
						aFigure.add(labelFigure);
					}
					else {
						// With an empty selection or no list, the container is left showing
						// whatever child it already had.
						if (!selected.isEmpty() && listFigure != null) {
							if (isSimulation()) {
								listFigure.selectValues(selected);
							}
							else {
								listFigure.setSelection(selected);
							}
							setState(1);
							aFigure.removeAll();
							aFigure.add(listFigure);
						}
					}
				}
			}
		}
		else {
			// With no object attribute the list is always shown, even when nothing is selected.
			if (listFigure != null) {
				setState(1);
				aFigure.removeAll();
				aFigure.add(listFigure);
				if (!selected.isEmpty()) {
					if (isSimulation()) {
						listFigure.selectValues(selected);
					}
					else {
						listFigure.setSelection(selected);
					}
				}
			}
		}

		if (isSimulation()) {
			// In simulation the content is editable only when revealInViewer holds.
			aFigure.setEnabled(revealInViewer());
		}

		// Runs after the state and child are settled, so the base refresh sees the final state.
		super.refreshVisuals();

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A "_layout" change only re-runs refreshVisuals; every other property goes to the base
		// class.
		if (evt.getPropertyName().equals("_layout")) {
			refreshVisuals();
		}
		else
			super.propertyChange(evt);
	}

	@Override
	protected void applyLookNFeel(LookNFeel form) {
		super.applyLookNFeel(form);
		LnFAttributeForm look = (LnFAttributeForm) form;
		// Only the figure for the current state is styled; an alignment code outside 1 to 3 keeps
		// the previous alignment.
		if (getState() == 1) {
			// Set TextStyle font color
			EVCColor c = look.getTextStyle().getColor().getValue();
			listFigure.setUnselectedForeground(ResourceManager
					.a(c.getRed(), c.getGreen(), c.getBlue()));

			// text alignment: 1 = left, 2 = center, 3 = right
			switch (look.getTextStyle().getHorizontalAlignment()) {
			case 1:
				listFigure.setLabelAlignment2(PositionConstants.LEFT);
				break;
			case 2:
				listFigure
						.setLabelAlignment2(PositionConstants.CENTER);
				break;
			case 3:
				listFigure.setLabelAlignment2(PositionConstants.RIGHT);
				break;
			}

			// Grid constraints come from applyTextStyle; each list item's font is then set one by
			// one.
			applyTextStyle(listFigure, look);
			for (StyledLabel l : listFigure.getItems())
				com.synezo.evc.gui.LookAndFeelUtil
						.applyFont(l, look.getFontStyle(), look
								.getTextStyle());

			// The list can be clicked only in simulation, while the label in the other branch is
			// always disabled.
			listFigure.setEnabled(isSimulation());
		} else if (getState() == 0) {
			switch (look.getTextStyle().getHorizontalAlignment()) {
			case 1:
				labelFigure.setLabelAlignment(PositionConstants.LEFT);
				break;
			case 2:
				labelFigure.setLabelAlignment(PositionConstants.CENTER);
				break;
			case 3:
				labelFigure.setLabelAlignment(PositionConstants.RIGHT);
				break;
			}

			applyTextStyle(labelFigure, look);
			com.synezo.evc.gui.LookAndFeelUtil
					.applyFont(labelFigure, look.getFontStyle(), look
							.getTextStyle());
			labelFigure.setEnabled(false);
		}
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return aFigure;
	}

	@Override
	public Figure clearFeedback() {
		// In list state the scroll pane, the outermost figure, is returned.
		if (getState() == 1) {
			return scrollPane;
		}
		else {
			return super.clearFeedback();
		}
	}

	@Override
	public Figure reportHierarchyError() {
		if (getState() == 1) {
			return listFigure;
		}
		else {
			return super.reportHierarchyError();
		}
	}

	/**
	 * Create sub figures
	 */
	private void createSubFigures() {
		// listFigure is assigned only when the parent model is a CategoryItem.
		if (getParent().getModel() instanceof CategoryItem) {
			listFigure = new ToggleListFigure2(
					((CategoryItem) getParent().getModel())
							.getDefaultValue(), this);
		}
		// Set list background color
		EVCColor bc = ((LnFAttributeForm) ((AttributeForm) getParent()
				.getModel()).getLookNFeel()).getBackgroundStyle()
				.getBackgroundColor();
		// Background and text colours come from the form's look-and-feel RGB values.
		listFigure.setUnselectedBackground(ResourceManager.a(bc.getRed(),
				bc.getGreen(), bc.getBlue()));

		// Set list font color
		EVCColor c = ((LnFAttributeForm) ((AttributeForm) getParent()
				.getModel()).getLookNFeel()).getTextStyle()
				.getColor().getValue();
		listFigure.setUnselectedForeground(ResourceManager.a(
				c.getRed(), c.getGreen(), c.getBlue()));
	}

	@Override
	protected void applyTextStyle(IFigure fig, LnFAttributeForm look) {
		TextStyle ts = look.getTextStyle();
		// Both directions grab extra space; horizontally the list keeps FILL, and only the label
		// in state 0 takes the text style's alignment.
		GridData gd = new GridData();
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		if (getState() == 0) {
			if (ts.getHorizontalAlignment() == 1) {
				gd.horizontalAlignment = SWT.LEFT;
			} else if (ts.getHorizontalAlignment() == 2) {
				gd.horizontalAlignment = SWT.CENTER;
			} else if (ts.getHorizontalAlignment() == 3) {
				gd.horizontalAlignment = SWT.RIGHT;
			}
		}
		// vertical alignment: 1 = top, 2 = middle, 3 = bottom
		if (ts.getVerticalAlignment() == 1)
			gd.verticalAlignment = SWT.TOP;
		else if (ts.getVerticalAlignment() == 2)
			gd.verticalAlignment = SWT.CENTER;
		else if (ts.getVerticalAlignment() == 3)
			gd.verticalAlignment = SWT.BOTTOM;
		// fig must already have a parent, since the constraint is set on that parent's layout.
		fig.getParent().setConstraint(fig, gd);
	}

}
