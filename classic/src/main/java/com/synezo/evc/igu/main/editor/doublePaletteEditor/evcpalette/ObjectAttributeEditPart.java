/*
 * Edit part for one business-object attribute row in the business objects palette. Its figure is
 * an indent figure kept in a field, so that refreshVisuals can reset its grid constraint and name.
 * getFigure also attaches a tooltip and, when hints are off, a listener tied to
 * MoveObjAttToItemsGroupOperation. The global hint flag switches the whole part between two modes:
 * a hint mode with an expression drag tracker and no operations, and a normal mode with a
 * navigation tool. Selection changes make the parent business-object edit part recolor itself.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.PaletteSelectionPolicy;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.businessObjects.MoveObjAttToItemsGroupOperation;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.swt.SWT;

public class ObjectAttributeEditPart extends AbstractModelEditPart {

	private Figure figure;

	private boolean operationListenerAdded;

	String attributeName;
	
	public ObjectAttributeEditPart(Object pModel){
		setModel(pModel);
	}

	//Returns true if the parent or a sibling BO attribute row (palette entry) is selected
	private boolean hasSelectedSibling() {
		// 1. If this node's parent is selected then it is selected.
		if (getParent().getSelected() != EditPart.SELECTED_NONE) {
			return true;
		}

		// 2. find selected siblings
		@SuppressWarnings("unchecked")
		Iterator<EditPart> nodes = getParent().getChildren().iterator();
		// Every child is checked, this part included, so a selected attribute also counts as
		// having a selected sibling; children that are not an AbstractEditPart are skipped.
		while (nodes.hasNext()) {
			Object node = nodes.next();

			if (node instanceof AbstractEditPart
					&& ((AbstractEditPart) node).getSelected() != EditPart.SELECTED_NONE) {
				return true;
			}
		}
		return false;
	}

	
	@Override
	protected IFigure createFigure() {
		//The pseudo-visual line which crosses the rows in the BO Palette.
		figure = new TreeIndentFigure(this);
		// Not opaque, so no background is filled and the palette row behind shows through.
		figure.setOpaque(false);
		return figure;
	}
	
	@Override
	public void refreshVisuals() {
		
		//refresh the GridData of the Figure
		figure.getParent().setConstraint(figure, new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		// The cached name is updated before the repaint is requested.
		attributeName = getAttributeName();
		figure.repaint();
	}

	@Override
	public IFigure getFigure() {
		// Every call sets a new tooltip. When hints are off, the first such call adds an
		// OperationToolListener to the figure.
		ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow",	SXDLocale.getCurrent());
		// The first call creates the figure through createFigure.
		IFigure theFigure = super.getFigure();
		
		if(!GefUtilities.showHints){
			Label tt = new Label(mainBundle.getString("paleteBOAttributeTooltip"));
			tt.setBorder(new MarginBorder(1, 2, 1, 2));
			theFigure.setToolTip(tt);
		} else {
			Label tt = new Label(Messages2.getMessage("AtributeEditPart.0"));
			tt.setBorder(new MarginBorder(1, 2, 1, 2));
			theFigure.setToolTip(tt);
		}
			
			
		
		// The flag stops repeated calls from stacking listeners. If hints are on at first and
		// turned off later, the listener is added at that later call.
		if(!GefUtilities.showHints && !operationListenerAdded) {
			theFigure.addMouseListener(new OperationToolListener(MoveObjAttToItemsGroupOperation.class, (ObjectAttribute) getModel(), this));		
			operationListenerAdded = true;
		}
		
		return theFigure;
	}
	
	protected String getAttributeName(){
		ObjectAttribute atribute = (ObjectAttribute)getModel();
		return atribute.getName();
	}
	
	/**
     * Propagate changes in the attribute type to the Figure.
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	super.propertyChange(evt);
		// Only a change of attribute type refreshes the row; other properties go only to the
		// superclass.
		if(evt.getPropertyName().equals("_attType")){
			refreshVisuals();
		}
	}
    
    @Override
    @SuppressWarnings("unchecked")
	public List getOperations() throws Exception{
    	
    	//Palette is not interactive
    	if(GefUtilities.showHints){
    		return new ArrayList();
    	} else
    		return super.getOperations();
	}


	protected boolean removeScaledFeedback() {
		// True when this is the last attribute of its object
    	if(this.getParent().getChildren() != null){
    		// Compares by identity with the parent's last child: with three attributes, only the
    		// third returns true.
    		if(this.getParent().getChildren().get(this.getParent().getChildren().size()-1) == this)
    			return true;
    	}
    	return false;
	}

	@Override
	protected void createEditPolicies() {
		// Installed after super, so these roles replace any policy that super put under the same
		// keys.
		super.createEditPolicies();
		installEditPolicy("Selection Feedback", new PaletteSelectionPolicy());		
		installEditPolicy("ComponentEditPolicy", new NavigationEditPolicy());
	}

	@Override
	public DragTracker getDragTracker(Request req) {
		if(GefUtilities.showHints){
			return new ExpressionDragTracker(this);
		}
		return new NavigationStateTool(this);
	}

	public String getElementId() {
		return (getAbstractModel()).getId();
	}
	
	public EvcPaletteViewer getPaletteViewer() {
		return ((EvcPaletteViewer)getViewer());
	}
	
	@Override
	public void setSelected(int value) {
		super.setSelected(value);

		((BusinessObjectPaletteEditPart) getParent()).updateColors();
	}
	
	// Static accessor for the private hasSelectedSibling check
	static boolean isSiblingSelected(ObjectAttributeEditPart p) {
		return p.hasSelectedSibling();
	}
}
