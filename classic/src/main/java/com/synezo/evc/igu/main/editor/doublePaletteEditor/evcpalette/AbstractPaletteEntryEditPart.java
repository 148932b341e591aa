/*
 * Base edit part for palette entries: it holds a PaletteEntry as its model, listens to that entry
 * while active, and turns entry property changes into visual or child refreshes. Dragging an entry
 * is handled by a NavigationStateTool, and the theme comes from the owning EvcPaletteViewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;

public abstract class AbstractPaletteEntryEditPart extends AbstractModelEditPart implements ModelEditPart {
	
	public AbstractPaletteEntryEditPart(PaletteEntry modelPalette) {
		super();
		
		setModel(modelPalette);
	}
	
	public AbstractPaletteEntryEditPart(EditPart parent, PaletteEntry model) {
		super();
		setParent(parent);
		setModel(model);
	}
	
	@Override
	public DragTracker getDragTracker(Request req) {
		return new NavigationStateTool(this);
	}

	protected PaletteEntry getPaletteEntry(){
		return (PaletteEntry) getModel();
	}
	
	@Override
	public AbstractModel getAbstractModel(){
		// Unlike getPaletteEntry, this casts the model to NamedToolEntry and returns the model it
		// wraps, so it works only for entries of that type.
		return ((NamedToolEntry) getModel()).getModel();
	}
	
	/**
     * Propagate changes in the model
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	super.propertyChange(evt);
    	String property = evt.getPropertyName();
    	// A change to the label, an icon or the description only needs the figure redrawn, while a
    	// change to a drawer's child list needs the child edit parts rebuilt.
    	if (property.equals(PaletteEntry.PROPERTY_LABEL)
                || property.equals(PaletteEntry.PROPERTY_SMALL_ICON)
				|| property.equals(PaletteEntry.PROPERTY_LARGE_ICON)
				|| property.equals(PaletteEntry.PROPERTY_DESCRIPTION)) {
			refreshVisuals();
		} else if (property.equals(PaletteDrawer.PROPERTY_CHILDREN)) {
			refreshChildren();
		} else if (evt.getPropertyName().equals("p_teamwork_block")){
			refreshVisuals();
		}

    }
	
    @Override
    public void activate()
	{
		// The listener is added after super.activate and removed in deactivate before
		// super.deactivate, so the part receives model events only while it is active.
		super.activate();
		((PaletteEntry) getModel()).addPropertyChangeListener(this);
	}

	/**
	 * @see org.eclipse.gef.GraphicalEditPart#deactivate()
	 */
	@Override
	public void deactivate()
	{
		// The null check lets a part whose model was never set be deactivated without failing.
		if (getModel() != null)
			((PaletteEntry) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}
	
	public EvcPaletteViewer getPaletteViewer(){
		return (EvcPaletteViewer)getViewer();
	}
	
	public Theme getTheme2(){
		// Gives null instead of failing when the part has no viewer, for example before it is
		// placed under a root.
		if(getPaletteViewer() == null)
			return null;
		
		return getPaletteViewer().getTheme();
	}
}
