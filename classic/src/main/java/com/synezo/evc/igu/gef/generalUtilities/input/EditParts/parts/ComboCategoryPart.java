/*
 * Edit part for a single-choice category attribute. It shows either a toggle group of the
 * category's values inside a scroll pane, or a read-only label with the chosen value for a
 * DataList-backed object attribute outside reveal mode. createFigure builds both figures and
 * records the choice with setState: 1 for the toggle group and 0 for the label. refreshVisuals
 * reloads the items and the selection from the CategoryItem model, using mutable values in
 * simulation and default values otherwise, and swaps the children of contentForm to match.
 * applyLookNFeel, applyTextStyle, clearFeedback and reportHierarchyError all branch on that state,
 * so it must be set before they run.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ToggleGroupPanel;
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
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.swt.SWT;

public class ComboCategoryPart extends StatefulEditPart {

    /**
     * Toggle group over the category values; stays null when the parent model is not a
     * CategoryItem.
     */
    private ToggleGroupPanel selectorFigure;
    private StyledLabel labelFigure;
    private ScrollPane scrollPane;
    /**
     * Holds either the label or the toggle group; package-visible and also returned by
     * getContentFigure.
     */
    DecoratedFigure contentForm;

    public ComboCategoryPart() {

    }

    @Override
    protected IFigure createFigure() {

        scrollPane = new ScrollPane2();
        scrollPane.setHorizontalScrollBarVisibility(ScrollPane.AUTOMATIC);
        // Unlike the list and multi-select parts, the vertical scroll bar is always shown here.
        scrollPane.setVerticalScrollBarVisibility(ScrollPane.ALWAYS);

        contentForm = new DecoratedFigure(null);

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        contentForm.setLayoutManager(layout);

        // The label starts empty and takes only the first look-source selected value; an empty
        // selection list keeps the empty text.
        String labelText = "";
        if ((getLookSource() != null) && (!getLookSource().getSelectedValues().isEmpty())) {
            labelText = getLookSource().getSelectedValues().get(0);
        }

        labelFigure = new StyledLabel(labelText);
        labelFigure.setLabelAlignment(SWT.CENTER);

        // Toggle-group mode is the default; only the label branch below switches to 0.
        setState(1);

        if (getParent().getModel() instanceof CategoryItem) {
            CategoryItem model = (CategoryItem) getParent().getModel();
            selectorFigure = new ToggleGroupPanel(model.getDefaultValue(), this);
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (!revealInViewer()
                && ((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {

            // Label mode: contentForm itself becomes the part's figure, without the scroll pane,
            // and stays so for the life of the figure; refreshVisuals only swaps contentForm's
            // children.
            setState(0);

            contentForm.add(labelFigure);
            return contentForm;
        } else {
            // Toggle mode: contentForm is wrapped in the scroll pane, which is what getFigure then
            // returns.
            scrollPane.setContents(contentForm);
            contentForm.add(selectorFigure);
            return scrollPane;
        }
    }
    
     @Override
    protected void refreshVisuals() {
       
        // Makes the part's figure fill its parent's grid cell and grab all spare space in both
        // directions.
        getFigure().getParent().setConstraint(
                getFigure(),
                new GridData(SWT.FILL, SWT.FILL, true, true));

        if ((getParent().getModel() instanceof CategoryItem) && (selectorFigure != null)) {
            
            // Items come from the default values at design time and from the mutable value during
            // simulation.
            if (!isSimulation()) {
                selectorFigure.setItems(((CategoryItem) getParent().getModel()).getDefaultValue());
            } else {
                selectorFigure.setItems((List) ((CategoryItem) getParent().getModel()).getMutableValue().getValue());
            }
        }
        
        // Grab controller selection
        String selectedItem = null;
        // Selection precedence is the first default-selected value, then in simulation the first
        // mutable-selected value if that list is non-null and non-empty, then in label mode the
        // first look-source value. For example, defaults [Red], mutable [Blue] and look source
        // [Green] give Blue in reveal-mode simulation and Green once the label branch applies.
        // Assumes the parent model is a CategoryItem.
        if (!((CategoryItem) getParent().getModel()).getDefaultSelectedValue().isEmpty()) {
            selectedItem = ((CategoryItem) getParent().getModel()).getDefaultSelectedValue().get(0);
        }

        if (isSimulation() && ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue() != null
                && !((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue()).isEmpty()) {
            selectedItem = ((List<String>) ((CategoryItem) getParent().getModel()).getMutableSelectedValue().getValue()).get(0);
        }

        // If form is in data mode and value exists and attribute is a DataList...
        // ... set the figure to display selected value
        if (((AttributeForm) getParent().getModel()).getObjectAttribute() != null
                && (AttributeForm) getParent().getModel() instanceof ObjectAttributeCategoryItem
                && Utils.isContainedInClass((AttributeForm) getParent().getModel(), DataList.class)) {
            // Label branch: the text is cleared when no selection was found, and the hidden toggle
            // group is still set to the same value.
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
                    selectorFigure.selectByText(selectedItem);
                }
                
            } else if ((selectedItem != null) && selectorFigure != null) {
                
                // Reveal mode shows the toggle group only when a selection exists; with no
                // selection, contentForm keeps its current children.
                selectorFigure.selectByText(selectedItem);

                setState(1);

                contentForm.removeAll();

                contentForm.add(selectorFigure);
            }
        }else if (selectorFigure != null) {
            // Any model outside the DataList case always shows the toggle group, selecting a value
            // only when one was found.
            setState(1);

            contentForm.removeAll();

            contentForm.add(selectorFigure);

            if (selectedItem != null) {
                selectorFigure.selectByText(selectedItem);
            }
        }

        // In simulation the content is enabled only in reveal mode; outside simulation the toggle
        // group gets addDefaultModel instead.
        if (isSimulation()) {
            contentForm.setEnabled(revealInViewer());
        } else {
            selectorFigure.addDefaultModel();
        }
        
         super.refreshVisuals();
}



    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A change named _layout re-runs refreshVisuals; every other property goes to the
        // superclass.
        if (evt.getPropertyName().equals("_layout")) {
            refreshVisuals();
        } else {
            super.propertyChange(evt);
        }
    }

    @Override
    protected void applyLookNFeel(LookNFeel lnf) {
        super.applyLookNFeel(lnf);

        // Assumes the look and feel passed in is an LnFAttributeForm.
        LnFAttributeForm model = (LnFAttributeForm) lnf;

        if (getState() == 1) {

            // The text colour is built from the RGB components of the text style colour through
            // ResourceManager.
            EVCColor color = model.getTextStyle().getColor().getValue();
            selectorFigure.setTextColor(ResourceManager.getColor(
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue()));

            // Horizontal alignment codes 1, 2 and 3 map to left, centre and right; any other code
            // leaves the labels' alignment as it was.
            switch (model.getTextStyle().getHorizontalAlignment()) {
                case 1:
                    selectorFigure.setLabelsAlignment(PositionConstants.LEFT);
                    break;
                case 2:
                    selectorFigure.setLabelsAlignment(PositionConstants.CENTER);
                    break;
                case 3:
                    selectorFigure.setLabelsAlignment(PositionConstants.RIGHT);
                    break;
            }

            applyTextStyle(selectorFigure, model);

            for (StyledLabel toggle : selectorFigure.getLabels()) {
                LookAndFeelUtil.applyFont(toggle, model.getFontStyle(), model.getTextStyle());
            }

            // The toggle group is enabled only during simulation.
            selectorFigure.setEnabled(isSimulation());

        } else if (getState() == 0) {

            switch (model.getTextStyle().getHorizontalAlignment()) {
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

            applyTextStyle(labelFigure, model);
            LookAndFeelUtil.applyFont(labelFigure, model.getFontStyle(), model.getTextStyle());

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
        // In toggle mode the scroll pane is handed back; in label mode the superclass decides.
        if (getState() == 1) {
            fig = scrollPane;
        } else {
             fig = super.clearFeedback();
        }
        return fig;
    }

    @Override
    public Figure reportHierarchyError() {
        // In toggle mode errors are reported on the toggle group; otherwise the superclass chooses
        // the figure.
        if (getState() == 1) {
            return selectorFigure;
        }
        return super.reportHierarchyError();
    }

    @Override
    protected void applyTextStyle(IFigure panel, LnFAttributeForm model) {
        TextStyle style = model.getTextStyle();
        // Builds the grid constraint for the given figure inside its parent: it grabs spare space
        // both ways and fills horizontally unless the part is in label mode.
        GridData gridData = new GridData();

        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;

        gridData.horizontalAlignment = SWT.FILL;

        // Only the label honours the horizontal code; for example, code 3 in label mode gives
        // SWT.RIGHT, while the toggle group keeps FILL and aligns its own labels in
        // applyLookNFeel.
        if (getState() == 0) {
            if (style.getHorizontalAlignment() == 1) {
                gridData.horizontalAlignment = SWT.LEFT;
            } else if (style.getHorizontalAlignment() == 2) {
                gridData.horizontalAlignment = SWT.CENTER;
            } else if (style.getHorizontalAlignment() == 3) {
                gridData.horizontalAlignment = SWT.RIGHT;
            }
        }

        // Vertical codes 1 to 3 map to top, centre and bottom in both modes; other codes keep
        // GridData's default.
        if (style.getVerticalAlignment() == 1) {
            gridData.verticalAlignment = SWT.TOP;
        } else if (style.getVerticalAlignment() == 2) {
            gridData.verticalAlignment = SWT.CENTER;
        } else if (style.getVerticalAlignment() == 3) {
            gridData.verticalAlignment = SWT.BOTTOM;
        }

        // The figure must already have a parent, which it does once createFigure or refreshVisuals
        // has added it to contentForm.
        panel.getParent().setConstraint(panel, gridData);
    }

}
