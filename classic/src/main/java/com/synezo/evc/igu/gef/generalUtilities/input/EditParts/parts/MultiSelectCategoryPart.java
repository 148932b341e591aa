/*
 * Edit part for a category attribute shown as an ItemPanel of choices. Like its sibling parts, it
 * switches between state 1, the panel inside an auto-scrolling pane, and state 0, a disabled
 * label. createFigure builds the panel from the default values and the orientation. refreshVisuals
 * reloads the items, sizes the layout, works out one selected value and picks the mode, and
 * applyLookNFeel and applyAlignment then style the visible figure. Only the first selected value
 * is used, both for the label and for selectByText on the panel, and a sizeChanged property
 * triggers a refresh just as _layout does.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ItemPanel;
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

public class MultiSelectCategoryPart extends StatefulEditPart {

    /**
     * Null when the parent model is not a CategoryItem.
     */
    private ItemPanel choiceFigure;
    private StyledLabel labelFigure;
    private ScrollPane scrollPane;
    DecoratedFigure contentForm;

    public MultiSelectCategoryPart() {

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

        // Only the first look-source value feeds the label; an empty list keeps the empty text.
        String labelText = "";
        if ((getLookSource() != null) && (!getLookSource().getSelectedValues().isEmpty())) {
            labelText = getLookSource().getSelectedValues().get(0);
        }

        labelFigure = new StyledLabel(labelText);
        labelFigure.setLabelAlignment(SWT.CENTER);

        setState(1);

        if (getParent().getModel() instanceof CategoryItem) {
            CategoryItem model = (CategoryItem) getParent().getModel();

            choiceFigure = new ItemPanel(model.getDefaultValue(), this, false, model.getOrientation());
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (!revealInViewer()
                && ((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {

            // Label mode: contentForm becomes the part's figure without the scroll pane, and
            // refreshVisuals later changes only its children.
            setState(0);

            contentForm.add(labelFigure);
            return contentForm;
        } else {
            // Panel mode: the scroll pane wrapping contentForm is the part's figure.
            scrollPane.setContents(contentForm);
            contentForm.add(choiceFigure);
            return scrollPane;
        }
    }

    /**
     * Size of the object attribute's value list; requires getObjectAttribute to be non-null.
     */
    public int getValueCount() {
        return ((AttributeForm) getParent().getModel())
                .getObjectAttribute().getValues()
                .size();
    }

    @Override
    protected void refreshVisuals() {

        getFigure().getParent().setConstraint(
                getFigure(),
                new GridData(SWT.FILL, SWT.FILL, true, true));

        if (getParent().getModel() instanceof CategoryItem) {
            CategoryItem model = (CategoryItem) getParent().getModel();

            if (choiceFigure != null) {

                List<String> valueList = new ArrayList<String>();

                // In simulation the mutable value list is used, otherwise the default values; the
                // item count handed to configureLayout is the size of that same list.
                if (isSimulation()) {
                    valueList = (List<String>) model.getMutableValue().getValue();
                } else {
                    valueList = model.getDefaultValue();
                }

                choiceFigure.setItems(valueList);

                choiceFigure.configureLayout(model.getOrientation(), valueList.size());
            }
        }

        // Runs once the items are reloaded, and again at the end after the mode and selection are
        // settled.
        super.refreshVisuals();

        // Grab controller selection
        String selectedItem = null;
        // Selection precedence is the first default-selected value, overridden in simulation by
        // the first mutable-selected value when that list is non-null and non-empty, and in label
        // mode by the first look-source value. For instance, defaults [A] with mutable [B] select
        // B in simulation and A at design time.
        if (!((CategoryItem) getParent().getModel()).getDefaultSelectedValue().isEmpty()) {
            selectedItem = ((CategoryItem) getParent().getModel()).getDefaultSelectedValue().get(0);
        }
        if (isSimulation()) {
            if (((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue() != null
                    && !((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue()).isEmpty()) {

                selectedItem = ((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue()).get(0);
            }
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {
            // Label branch: the text falls back to empty with no selection, while the hidden panel
            // still gets the selected value.
            if (!revealInViewer()) {

                if ((getLookSource() != null) && (!getLookSource().getSelectedValues().isEmpty())) {
                    selectedItem = getLookSource().getSelectedValues().get(0);
                }

                if (selectedItem != null) {
                    labelFigure.setText(selectedItem);
                } else {
                    labelFigure.setText("");
                }

                setState(0);

                contentForm.removeAll();

                contentForm.add(labelFigure);

                if (selectedItem != null) {
                    choiceFigure.selectByText(selectedItem);
                }

            } else if ((selectedItem != null) && choiceFigure != null) {

                // Reveal mode switches to the panel only when a value was found; without one,
                // contentForm keeps its current children.
                setState(1);

                contentForm.removeAll();

                choiceFigure.selectByText(selectedItem);

                contentForm.add(choiceFigure);
            }
        } else if (choiceFigure != null) {
            // Models outside the DataList case always show the panel, selecting a value only when
            // one was found.
            setState(1);

            contentForm.removeAll();

            contentForm.add(choiceFigure);

            if (selectedItem != null) {
                choiceFigure.selectByText(selectedItem);
            }
        }

        // Simulation enables contentForm only in reveal mode; at design time the panel gets
        // addDefaultModel instead.
        if (isSimulation()) {
            contentForm.setEnabled(revealInViewer());
        } else {
            choiceFigure.addDefaultModel();
        }

        super.refreshVisuals();

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Both _layout and sizeChanged redraw through refreshVisuals; other properties go to the
        // superclass.
        if (evt.getPropertyName().equals("_layout")) {
            refreshVisuals();
        } else if (evt.getPropertyName().equals("sizeChanged")) {
            refreshVisuals();

        } else {
            super.propertyChange(evt);
        }
    }

    @Override
    protected void applyLookNFeel(LookNFeel lnf) {
        super.applyLookNFeel(lnf);

        if (getState() == 1) {

            // Panel mode styles the panel, each label's font and the grid alignment, then enables
            // the panel only in simulation and its toggles only in reveal mode.
            applyTextStyle(choiceFigure, (LnFAttributeForm) lnf);

            for (StyledLabel label : choiceFigure.getLabels()) {
                applyFontStyle(label, lnf.getFontStyle(), lnf.getTextStyle());
            }

            applyAlignment(choiceFigure, lnf.getTextStyle());

            choiceFigure.setEnabled(isSimulation());
            choiceFigure.setTogglesEnabled(revealInViewer());
        } else if (getState() == 0) {

            applyTextStyle(labelFigure, (LnFAttributeForm) lnf);
            applyFontStyle(labelFigure, lnf.getFontStyle(), lnf.getTextStyle());

            // The label only displays the value, so it is always disabled.
            labelFigure.setEnabled(false);
        }

    }

    @Override
    public DecoratedFigure getContentFigure() {
        return contentForm;
    }

    @Override
    public Figure clearFeedback() {
        Figure fig;
        if (getState() == 1) {
            // Scroll pane in panel mode, the superclass's choice in label mode.
            fig = scrollPane;
        } else {
            fig = super.clearFeedback();
        }
        return fig;
    }

    @Override
    public Figure reportHierarchyError() {
        // Returns the panel in either state, unlike clearFeedback.
        return choiceFigure;
    }

    /**
     * One GridData that grabs spare space both ways. With a CategoryItem model the orientation
     * makes one axis fill: true fills horizontally and aligns vertically by the style, and false
     * fills vertically and aligns horizontally by the style. For example, false with horizontal
     * code 1 gives LEFT and FILL. Other models take both axes from the style, with FILL as the
     * horizontal default.
     */
    protected void applyAlignment(ItemPanel panel, TextStyle style) {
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

        panel.getParent().setConstraint(panel, gridData);
        // Item constraints go to choiceFigure, which is the panel that applyLookNFeel passes in,
        // and they share this same GridData object.
        choiceFigure.setItemConstraints(gridData);
    }
}
