/*
 * Shows a pagination index as a row of page-number labels inside a decorated frame. createFigure
 * builds the frame, a zero-margin grid holding a flow of labels, and an event overlay.
 * applyLookNFeel rebuilds the labels from the data view's record count and page size, marks the
 * current page and aligns the row. propertyChange decides whether a change needs a full refresh or
 * only visuals, and getDragTracker picks a tracker from runtime state, selection and the parent
 * group's layout type.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.EventIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.SimulationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.swtdesigner.SWTResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.SWT;

public class PaginationEditPart extends AbstractLookEditPart {

	ResourceBundle bundle5 = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
	Figure pageLabels;
	DecoratedFigure formFigure;
	EventIconsFigure formPart;

	private Figure gridFigure;

	
	@Override
	protected IFigure createFigure() {
		
		// The model is cast to GraphicalLook here and to PaginationIndex elsewhere, so it must be
		// both.
		formFigure = new DecoratedFigure((GraphicalLook)getModel());
		formFigure.setOpaque(false);
		
		
		pageLabels = new Figure();
		pageLabels.setLayoutManager(new FlowLayout(true));
		// The grid has no margins or spacing, so the label row can fill the frame; its alignment
		// constraint is set later in applyLookNFeel.
		gridFigure = new Figure();
		gridFigure.setOpaque(false);
		formFigure.add(gridFigure);
		GridLayout layout = new GridLayout();

		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;

		gridFigure.setLayoutManager(layout);
		gridFigure.add(pageLabels);
		
		// Added after the grid, so draw2d paints the overlay on top of the labels.
		formPart = new EventIconsFigure();
		formFigure.add(formPart);
		
		return formFigure;
	}	
	
	public PaginationIndex getPaginationIndex() {
		return (PaginationIndex)super.getModel();
	}

	@Override
	protected void createEditPolicies() {
		
		if(isSelectable())
			/*Connection Policy*/
			installEditPolicy("ConnectionEditPolicy", new  NavigationEditPolicy());
		
		if(isSimulation())	{
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
		}

		/*Drop Policy*/
		installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy((PaginationIndex)getModel()));

	}
	
	/**
	 * Children go straight into the decorated frame, not into the label grid.
	 */
	@Override
	public IFigure getContentPane(){
			return formFigure;
	}

	@Override
	@SuppressWarnings("unchecked")
	public DragTracker getDragTracker(Request req){
		// Cuando estamos en runtime el drag no tiene que hacer nada
				if(EditPartUtilities.isRuntimeActive())
					return new SimulationDragTracker(this);
		
		// Runtime is checked first. A selected part in a FREE layout gets NavigationDragTracker2,
		// a selected part in any other layout gets NavigationDragTracker, and an unselected part
		// falls back to the default.
		if(getSelected()!= EditPart.SELECTED_NONE
				&& getPaginationIndex().getParentItemGroup().getLayoutType().equals(LayoutType.FREE))
			return new NavigationDragTracker2(this);
		else if(getSelected()!= EditPart.SELECTED_NONE
				&& !getPaginationIndex().getParentItemGroup().getLayoutType().equals(LayoutType.FREE))
			return new NavigationDragTracker(this);
		else return super.getDragTracker(req);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Layout and location changes need a full refresh; a size change only needs visuals
		// redone.
		if (evt.getPropertyName().equals("_layout"))
			refresh();
		else if (evt.getPropertyName().equals("locationChanged"))
			refresh();
		else if (evt.getPropertyName().equals("sizeChanged"))
			refreshVisuals();
		else
		  super.propertyChange(evt);
	}
	
    protected void refreshVisuals() {
		super.refreshVisuals();
		// Position and size come from the effective look and feel, applied after the base visuals.
		applyPositionAndSize(EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)getPaginationIndex()));
	}
    
	@Override
	protected void applyLookNFeel(LookNFeel mainLNF) {
		super.applyLookNFeel(mainLNF);
		
		LnFTextBox lnFTextBox = (LnFTextBox) mainLNF;
		
		// Clearing first keeps repeated calls from piling up duplicate labels.
		pageLabels.removeAll();
		
		int numberOfRecords = 0;
		int pages = 0;
		int startIndex = 0;
		
		// With no data view, pages and startIndex stay 0, so the loop draws one label reading 0.
		if(getPaginationIndex().getDataView() != null){
			numberOfRecords = ((List<?>)getPaginationIndex().getDataView().getProperty(MutablePropertyType.VALUE).getValue()).size();
			int picturesPerPage = getPaginationIndex().getDataView().getInstancesPerPage();
			
			// This is ceiling division: 25 records at 10 per page gives 2+1 = 3 pages, and 20
			// records give 2. Zero records give 0 pages, and the loop from 1 draws nothing. A page
			// size of zero or less counts as one page.
			if(picturesPerPage > 0){
				if(numberOfRecords % picturesPerPage == 0)
					pages = numberOfRecords / picturesPerPage;
				else
					pages = numberOfRecords / picturesPerPage+1;
			} else {
				pages = 1;
			}
			startIndex = 1;
		}
				

		for ( int index = startIndex, c = pages; index <= c; index++ ) {
			StyledLabel page = new StyledLabel(" " +index + " ");
			applyFontStyle(page, lnFTextBox.getFontStyle(), lnFTextBox.getTextStyle());
			// getCurrentPage is zero-based and the labels are one-based. The matching label's
			// styled font is replaced by a font built from the box's font and text styles.
			if(getPaginationIndex().getDataView() != null && index == (getPaginationIndex().getDataView().getCurrentPage() + 1))
				page.setFont(SWTResourceManager.a(LookAndFeelUtil.createFont(lnFTextBox.getFontStyle(), lnFTextBox.getTextStyle())));
			
			pageLabels.add(page);
		}
		
		GridData pageLabelLayout = new GridData();
		pageLabelLayout.grabExcessVerticalSpace = true;
		pageLabelLayout.grabExcessHorizontalSpace = true;

		// Codes 1, 2 and 3 map to beginning, center and end; any other value leaves the GridData
		// default.
		if (lnFTextBox.getTextStyle().getHorizontalAlignment() == 1)
			pageLabelLayout.horizontalAlignment = GridData.BEGINNING;
		else if (lnFTextBox.getTextStyle().getHorizontalAlignment() == 2)
			pageLabelLayout.horizontalAlignment = GridData.CENTER;
		else if (lnFTextBox.getTextStyle().getHorizontalAlignment() == 3)
			pageLabelLayout.horizontalAlignment = GridData.END;

		if (lnFTextBox.getTextStyle().getVerticalAlignment() == 1)
			pageLabelLayout.verticalAlignment = SWT.TOP;
		else if (lnFTextBox.getTextStyle().getVerticalAlignment() == 2)
			pageLabelLayout.verticalAlignment = SWT.CENTER;
		else if (lnFTextBox.getTextStyle().getVerticalAlignment() == 3)
			pageLabelLayout.verticalAlignment = SWT.BOTTOM;

		// Reapplied on each look-and-feel pass, so style changes move the label row.
		gridFigure.setConstraint(pageLabels, pageLabelLayout);
	}

	/**
	 * Returns the frame from createFigure, which is null until the figure exists.
	 */
	@Override
	public DecoratedFigure getContentFigure() {
		return formFigure;
	}

	@Override
	public EventIconsFigure getOverlay() {
		return formPart;
	}	
}
