/*
 * Edit part for a category attribute displayed as a list of toggles, with the same two modes as
 * the other category parts: state 1 shows a ToggleListFigure2 inside an auto-scrolling pane, and
 * state 0 shows a disabled label. Unlike the single-choice parts, it keeps every selected value:
 * the label joins them with commas and the list receives the whole selection. refreshVisuals sizes
 * the list from the orientation and the item count before filling it, then picks the mode and the
 * selection. applyLookNFeel styles fonts, alignment and enabling per state, and applyAlignment
 * sets the grid constraint of the list and of each of its items.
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
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class ListCategoryPart extends StatefulEditPart {

    /**
     * Null when the parent model is not a CategoryItem.
     */
    private ToggleListFigure2 listFigure;
    private StyledLabel labelFigure;
    private ScrollPane scrollPane;
    DecoratedFigure contentForm;

    public ListCategoryPart() {

    }

    @Override
    protected IFigure createFigure() {

        scrollPane = new ScrollPane2();
        scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
        scrollPane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);

        contentForm = new DecoratedFigure(null);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        contentForm.setLayoutManager(layout);

        String labelText = "";
        if (getLookSource() != null) {
            // The list's string form carries all selected values into the label; for example, [A,
            // B] becomes A, B, and an empty list becomes an empty string.
            labelText = getLookSource().getSelectedValues().toString();
            
            // strip the brackets of the list's string form
            labelText = labelText.substring(1, labelText.length() - 1);
        }

        labelFigure = new StyledLabel(labelText);
        labelFigure.setLabelAlignment(SWT.CENTER);

        // List mode is the default; only the label branch below sets 0.
        setState(1);

        if (getParent().getModel() instanceof CategoryItem) {
            CategoryItem model = (CategoryItem) getParent().getModel();
            listFigure = new ToggleListFigure2(model.getDefaultValue(), this);
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (!revealInViewer()
                && ((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {

            // Label mode: contentForm is the part's figure for its whole life, with no scroll
            // pane.
            setState(0);

            contentForm.add(labelFigure);
            return contentForm;
        } else {
            contentForm.add(listFigure);
            // List mode: the scroll pane wraps contentForm and becomes the part's figure.
            scrollPane.setContents(contentForm);
            return scrollPane;
        }
    }

    @Override
    protected void refreshVisuals() {

        getFigure().getParent().setConstraint(
                getFigure(),
                new GridData(SWT.FILL, SWT.FILL, true, true));

        if (getParent().getModel() instanceof CategoryItem) {
            CategoryItem model = (CategoryItem) getParent().getModel();

            if (listFigure != null) {
                // configureLayout receives the orientation and the item count of the same list
                // that setItems then loads: mutable values in simulation, default values
                // otherwise.
                if (isSimulation()) {
                    listFigure.configureLayout(model.getOrientation(),
                            ((List) model.getMutableValue().getValue()).size());
                    listFigure.setItems((List) model.getMutableValue().getValue());
                } else {
                    listFigure.configureLayout(model.getOrientation(),
                            model.getDefaultValue().size());
                    listFigure.setItems(model.getDefaultValue());
                }
            }
        }

        // Grab controller selection
        List<String> selectedItems = new ArrayList<String>();

        // Starts from every default-selected value; assumes the parent model is a CategoryItem.
        selectedItems.addAll(((CategoryItem) getParent().getModel())
                .getDefaultSelectedValue());

        // In simulation the mutable selection replaces the defaults entirely, and an empty mutable
        // selection falls back to the look-source values, so defaults are never used during
        // simulation.
        if (isSimulation()) {
            selectedItems.clear();

            selectedItems.addAll((List<String>) ((CategoryItem) getParent().getModel())
                    .getMutableSelectedValue().getValue());

            // No selection in edit mode: fall back to the look source values
            if (selectedItems.isEmpty() && getLookSource() != null) {
                selectedItems.clear();
                selectedItems.addAll(getLookSource().getSelectedValues());
            }
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {
            // Outside reveal mode, the look-source selection, when present, overrides whatever was
            // gathered above.
            if (!revealInViewer()) {

                if (getLookSource() != null) {
                    selectedItems.clear();
                    selectedItems.addAll(getLookSource().getSelectedValues());
                }
                // The label text is the selection joined by comma and space; [X, Y] shows as X, Y,
                // and no selection shows an empty label.
                labelFigure.setText(selectedItems.toString().substring(1, selectedItems.toString().length() - 1));

                setState(0);

                contentForm.removeAll();

                contentForm.add(labelFigure);
            } else if ((!selectedItems.isEmpty()) && (listFigure != null)) {

                // Reveal mode shows the list only when something is selected; with an empty
                // selection, contentForm keeps its current children.
                setState(1);

                contentForm.removeAll();

                // Simulation uses selectValues and design time uses setSelection on the same list.
                if (isSimulation()) {
                    listFigure.selectValues(selectedItems);
                } else {
                    listFigure.setSelection(selectedItems);
                }

                contentForm.add(listFigure);

            }
        } else if (listFigure != null) {

            // Other models always show the list and apply the selection only when it is non-empty.
            setState(1);
            contentForm.removeAll();

            contentForm.add(listFigure);
            if (!selectedItems.isEmpty()) {
                if (isSimulation()) {
                    listFigure.selectValues(selectedItems);
                } else {
                    listFigure.setSelection(selectedItems);
                }
            }
        }

        // Outside simulation, the enabled flag of contentForm is left untouched.
        if (isSimulation()) {
            contentForm.setEnabled(revealInViewer());
        }

        super.refreshVisuals();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("_layout")) {
            refreshVisuals();
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Number of values on the object attribute; requires getObjectAttribute to be non-null.
     */
    public int getValueCount() {
        return ((AttributeForm) getParent().getModel())
                .getObjectAttribute().getValues()
                .size();
    }

    @Override
    public Figure clearFeedback() {
        Figure fig;
        // Returns the scroll pane in list mode and defers to the superclass in label mode.
        if (getState() == 1) {
            fig = scrollPane;
        } else {
            fig = super.clearFeedback();
        }
        return fig;
    }

    @Override
    protected void applyLookNFeel(LookNFeel lnf) {
        super.applyLookNFeel(lnf);

        if (getState() == 1) {

            // List mode styles the list, every item label's font and the grid alignment, then
            // enables the list only in simulation and its items only in reveal mode.
            applyTextStyle(listFigure, (LnFAttributeForm) lnf);

            for (StyledLabel label : listFigure.getItems()) {
                applyFontStyle(label, lnf.getFontStyle(), lnf.getTextStyle());
            }

            applyAlignment(listFigure, lnf.getTextStyle());

            listFigure.setEnabled(isSimulation());
            listFigure.setAllEnabled(revealInViewer());
        } else if (getState() == 0) {

            applyTextStyle(labelFigure, (LnFAttributeForm) lnf);
            applyFontStyle(labelFigure, lnf.getFontStyle(), lnf.getTextStyle());

            // The label is display-only, so it is always disabled.
            labelFigure.setEnabled(false);
        }
    }

    @Override
    public DecoratedFigure getContentFigure() {
        return contentForm;
    }

    @Override
    public Figure reportHierarchyError() {
        Figure fig = null;
        // Errors point at the list in list mode and at the superclass's choice otherwise.
        if (getState() == 1) {
            fig = listFigure;
        } else {
            fig = super.reportHierarchyError();
        }
        return fig;
    }

    /**
     * Builds one GridData that grabs spare space both ways. For a CategoryItem, the orientation
     * flag makes one axis fill: true fills horizontally and takes the vertical alignment from the
     * style, while false fills vertically and takes the horizontal alignment from the style. For
     * example, orientation true with vertical code 2 gives FILL and CENTER.
     */
    protected void applyAlignment(ToggleListFigure2 figure, TextStyle style) {
        GridData gridData = new GridData();

        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;

        gridData.horizontalAlignment = SWT.FILL;

        if (getParent().getModel() instanceof CategoryItem
                && ((CategoryItem) getParent().getModel()).getOrientation()) {
            gridData.horizontalAlignment = SWT.FILL;
        } else if (style.getHorizontalAlignment() == 1) {
            gridData.horizontalAlignment = SWT.LEFT;
        } else if (style.getHorizontalAlignment() == 2) {
            gridData.horizontalAlignment = SWT.CENTER;
        } else if (style.getHorizontalAlignment() == 3) {
            gridData.horizontalAlignment = SWT.RIGHT;
        }

        if (getParent().getModel() instanceof CategoryItem
                && ((CategoryItem) getParent().getModel()).getOrientation() == false) {
            gridData.verticalAlignment = SWT.FILL;
        } else if (style.getVerticalAlignment() == 1) {
            gridData.verticalAlignment = SWT.TOP;
        } else if (style.getVerticalAlignment() == 2) {
            gridData.verticalAlignment = SWT.CENTER;
        } else if (style.getVerticalAlignment() == 3) {
            gridData.verticalAlignment = SWT.BOTTOM;
        }

        // The same GridData object goes both to the list within its parent and to every item
        // through setItemConstraints.
        figure.getParent().setConstraint(figure, gridData);
        figure.setItemConstraints(gridData);
    }
}
