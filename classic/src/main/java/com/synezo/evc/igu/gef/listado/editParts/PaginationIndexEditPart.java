/*
 * Draws a pagination index as a row of page-number labels inside a framed figure, one label per
 * page of the linked data view, with the current page in a bold font. createFigure nests a
 * flow-layout pages container in a zero-margin grid-layout wrapper on the frame and puts a handles
 * figure beside it. applyLookNFeel rebuilds the labels and their placement from the text-box look.
 * refreshVisuals can grow the stored size to fit the labels through autoFitSize. propertyChange
 * picks, by property name, between redrawing the visuals and a full refresh.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.font.FontRegistry2;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.SWT;

public class PaginationIndexEditPart extends FormEditPart {
	
	/**
	 * Holds only the page labels; its horizontal FlowLayout lines them up and wraps them, and its
	 * preferred size is what autoFitSize measures.
	 */
	Figure pagesContainer;
	AttributeFormFigure frame;
	/**
	 * Grid-layout host for pagesContainer; the GridData set on it in applyLookNFeel decides where
	 * the labels sit inside the frame.
	 */
	private Figure wrapper;
	protected PanelIconsFigure handles;
	private boolean dimensionChanged;

	@Override
	protected IFigure createFigure() {
		
		frame = new AttributeFormFigure(((GraphicalLook) getModel()));
		frame.setOpaque(false);
		pagesContainer = new Figure();
		pagesContainer.setLayoutManager(new FlowLayout(true));
		
		wrapper = new Figure();
		wrapper.setOpaque(false);
		frame.add(wrapper);
		// Zero margins and spacing mean the wrapper adds no space of its own around the pages
		// container, so autoFitSize only has to add borders and padding.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
 		layout.marginWidth = 0;
 		layout.verticalSpacing = 0;
 		layout.horizontalSpacing = 0;
 		wrapper.setLayoutManager(layout);
 		wrapper.add(pagesContainer);
		
		// Added after the wrapper, so in draw2d child order it is painted above the labels.
		handles = new PanelIconsFigure(this);
		frame.add(handles);		
		
		return frame;
	}	
	
	public PaginationIndex getPaginationIndex(){
		return (PaginationIndex) getModel();
	}		
	
	@Override
	protected void createEditPolicies() {

		super.installEditPolicy("ConnectionEditPolicy", new NavigationEditPolicy());
		if (isSimulation()) {
			super.installEditPolicy("Direct Event Role", new EventSimulationPolicy());
		}
		super.installEditPolicy("CommentableDropEditPolicy",
				new AssociationDropEditPolicy(getPaginationIndex()));
	}

	/**
	 * The frame, not pagesContainer, is the content pane; pagesContainer holds only the labels
	 * built in applyLookNFeel.
	 */
	@Override
	public IFigure getContentPane() {
		return frame;
	}
	@Override
	public DragTracker getDragTracker(Request req) {
		// No tracker in preview. A selected index gets NavigationDragTracker2 in a FREE layout and
		// NavigationDragTracker otherwise; an unselected one falls back to the superclass. A
		// selected index needs a parent item group.
		if (GefHelpers.isPreviewActive()) {
			return null;
		} else if (getSelected() != EditPart.SELECTED_NONE
				&& this.getPaginationIndex().getParentItemGroup().getLayoutType()
						.equals(LayoutType.FREE)) {
			return new NavigationDragTracker2(this);
		} else if (getSelected() != EditPart.SELECTED_NONE
				&& !this.getPaginationIndex().getParentItemGroup().getLayoutType()
						.equals(LayoutType.FREE)) {
			return new NavigationDragTracker(this);
		} else
			return super.getDragTracker(req);
	}	
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		dimensionChanged = false;
		// Autofit and dimension-style changes only need the visuals redrawn and resized, while
		// layout and positioning changes need a full refresh; none of these four names reach the
		// superclass.
		if(evt.getPropertyName().equals("autofit_text")){
			refreshVisuals();
		} else if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
			dimensionChanged = true;
			refreshVisuals();
		} else if (evt.getPropertyName().equals("_layout")){
			refresh();
		} else if(evt.getPropertyName().equals(CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
			refresh();
		} else
			super.propertyChange(evt);
	}
		
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		LookNFeel look = GefHelpers.resolveLookNFeelInViewer(getPaginationIndex(), getViewer());
		// Auto-fit runs before applyLookNFeelGeometry, so a size it writes into the dimension
		// style is already stored when the geometry step runs.
		if(look.getDimensionStyle().isAutoFit())
			autoFitSize();
		applyLookNFeelGeometry(look);
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel lookAndFeel) {
		super.applyLookNFeel(lookAndFeel);
		LnFTextBox textBoxLook = (LnFTextBox) lookAndFeel;
		// Labels are rebuilt from scratch on each call, so their count follows the current item
		// count and page size.
		pagesContainer.removeAll();
		
		// With no data view, min and max both stay 0, so the loop below still adds one label
		// reading 0.
		int max = 0;
		int min = 0;		
		
		if(getPaginationIndex().getDataView() != null){
			int totalItems = ((List)getPaginationIndex().getDataView().getProperty(MutablePropertyType.VALUE).getValue()).size();	
			int perPageItems = getPaginationIndex().getDataView().getInstancesPerPage();
			// Ceiling division: 23 items at 10 per page gives 23/10 = 2 with remainder 3, so 3
			// pages, while 20 items gives exactly 2; a page size of 0 or less yields one page.
			if(perPageItems > 0)
				max = (totalItems % perPageItems == 0)? totalItems/perPageItems : (totalItems/perPageItems)+1;
			else
				max = 1;
			min = 1;
			// An empty list gives 0/10 = 0 pages, raised here so that page 1 is always shown.
			if (max < 1)
				max = 1;
		}
		
		for (int i=min;i<=max;i++) {
			// Spaces on both sides keep neighbouring numbers apart in the flow layout.
			DecoratedLabel label = new DecoratedLabel(" "+i+" ");		
			applyFontStyle(label, textBoxLook.getFontStyle(), textBoxLook.getTextStyle());
			
			// The data view's current page is zero-based here: current page 0 highlights the label
			// reading 1.
			if(getPaginationIndex().getDataView() != null && i == getPaginationIndex().getDataView().getCurrentPage()+1) {
				// highlight the current page
				EVCFontData font = FontRegistry2.getInstance().getBoldFont(textBoxLook.getFontStyle().getFontFace().getFamily(), textBoxLook.getFontStyle().getFontFace().getStyleName());
				
				boolean bold = textBoxLook.getTextStyle().getTextDecoration() == 12; 
				boolean italic = textBoxLook.getTextStyle().getTextDecoration() == 11;
				// When the registry has no bold variant, the plain family and style name are
				// passed instead; bold and italic come only from the two decoration comparisons
				// above.
				label.setFont(FontRegistry2.getInstance().getSwtFont((font != null ? font.getFontFileName() : textBoxLook.getFontStyle().getFontFace().getFamily()), 
						(font != null ? font.getStyleName() : textBoxLook.getFontStyle().getFontFace().getStyleName()), 
								textBoxLook.getFontStyle().getFontSize(), bold, italic));
			}			
			pagesContainer.add(label);
		}
		
		// Both grab flags give the pages container the whole grid cell, so the alignment below
		// places it within the frame.
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		
		// Codes 1, 2 and 3 map to beginning, center and end; any other value keeps the GridData
		// default.
		if (textBoxLook.getTextStyle().getHorizontalAlignment() == 1)
			gridData.horizontalAlignment = GridData.BEGINNING;
		else if (textBoxLook.getTextStyle().getHorizontalAlignment() == 2)
			gridData.horizontalAlignment = GridData.CENTER;
		else if (textBoxLook.getTextStyle().getHorizontalAlignment() == 3)
			gridData.horizontalAlignment = GridData.END;
		
		if (textBoxLook.getTextStyle().getVerticalAlignment() == 1)
			gridData.verticalAlignment = SWT.TOP;
		else if (textBoxLook.getTextStyle().getVerticalAlignment() == 2)
			gridData.verticalAlignment = SWT.CENTER;
		else if (textBoxLook.getTextStyle().getVerticalAlignment() == 3)
			gridData.verticalAlignment = SWT.BOTTOM;		
		
		// Needs createFigure to have run, because wrapper and pagesContainer are created there.
		wrapper.setConstraint(pagesContainer,gridData);
	}
	
	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return frame;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return handles;
	}
	
	/**
	 * Sets the stored size to the pages container's preferred size plus what surrounds it: seen
	 * border widths, rounded-corner segment padding and the padding style. For example, a
	 * preferred size of 60x20 with 1-pixel borders, 4-pixel padding on each side and square
	 * corners gives 60+2+8 = 70 wide by 20+2+8 = 30 high.
	 */
	public void autoFitSize() {
		LnFTextBox textBoxLook = (LnFTextBox) GefHelpers.resolveLookNFeelInViewer(getPaginationIndex(), getViewer());
		EVCDimension currentSize = textBoxLook.getSize();
		Dimension pref = pagesContainer.getPreferredSize();
	
		int wChange = 0;
		int hChange = 0;
		
		int paddingTop = 0;
		int paddingRight = 0;
		int paddingBottom = 0;
		int paddingLeft= 0;
		
		// Corner padding uses the radius computed from the stored size as it is before this method
		// changes it.
		if(textBoxLook.getBorderStyle().isRounded()) {
			
			int r = (int)BorderStyle.calculateRadius(textBoxLook.getSize().width, textBoxLook.getSize().height, textBoxLook.getBorderStyle().getRadius());
			
			paddingTop = (int)textBoxLook.getBorderStyle().calculateTopBorderSegmentPadding(r);
			paddingLeft = (int)textBoxLook.getBorderStyle().calculateLeftBorderSegmentPadding(r);
			paddingBottom = (int)textBoxLook.getBorderStyle().calculateBottomBorderSegmentPadding(r);
			paddingRight = (int)textBoxLook.getBorderStyle().calculateRightBorderSegmentPadding(r);
		}
		
		wChange = (int) (textBoxLook.getBorderStyle().getSeenLeftWidth() + textBoxLook.getBorderStyle().getSeenRightWidth()) 
				+ paddingRight + paddingLeft;
		hChange = (int) (textBoxLook.getBorderStyle().getSeenTopWidth() + textBoxLook.getBorderStyle().getSeenBottomWidth())
				+ paddingTop + paddingBottom;
		
		wChange += textBoxLook.getPaddingStyle().getLeftPadding() + textBoxLook.getPaddingStyle().getRightPadding();
		hChange += textBoxLook.getPaddingStyle().getTopPadding() + textBoxLook.getPaddingStyle().getBottomPadding();
		
		currentSize.width = pref.width + wChange;
		currentSize.height = pref.height + hChange;
		
		// A new Size is written only when the computed size differs from the stored one; an equal
		// size leaves the dimension style untouched.
		if(!currentSize.equals(textBoxLook.getSize())) {
			textBoxLook.getDimensionStyle().setSize(new Size(currentSize));
		}			
	}
	
}
