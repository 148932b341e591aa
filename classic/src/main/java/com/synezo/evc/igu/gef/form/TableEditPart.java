package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.OpaqueBorderFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.GraphicalResizeChildrenPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.matrix.MatrixTranslator;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;

/**
 * EditPart for a Table.
 * 
 */
public class TableEditPart 
		extends AbstractFormPart {

		
	/** COMPOSITION **/
	
	private AttributeFormFigure rootFigure;
	private Figure contentFigure;
	
	private OpaqueBorderFigure gridFigure;
	
	/**Figure used to manage a group of hittransparent icons 
	 * that are painted over the rest of the icons but that hit like the ones behind them */
	protected PanelIconsFigure borderManager;
	
	int xOffset = 0;
	int yOffset = 0;
	
	/**
	 * Creates the table figures
	 */
	@Override
	protected IFigure createFigure() {
		/** Creates the root figure **/
		rootFigure = new AttributeFormFigure(getTable());
		// Cell contents go into contentFigure through the XY layout.
		rootFigure.setOpaque(true);
		
		/** creates a direct Figure#ContentPane figure **/
		contentFigure = new Figure();
		contentFigure.setOpaque(false);
		
		contentFigure.setLayoutManager( new XYLayout() );
		
		/** the table grid figure **/
		gridFigure = new OpaqueBorderFigure();
		
		/** the border manager **/
		borderManager = new HitTransparentTemplatePanelIconsFigure( 
				this, this );
		
		/** composition **/
		rootFigure.add( contentFigure );
		// Paint order: the cells first, then the grid over them, then the border icons on top.
		rootFigure.add( gridFigure );
		rootFigure.add( borderManager );
		
		return rootFigure;
	}

	/**
	 * Returns the figure that contains the contents of this table
	 */
	@Override
	public IFigure getContentPane() {
		return contentFigure;
	}
	
	/**
	 * Returns the figure that contains the contents of this table
	 */
	public Figure getContentFigure() {
		return contentFigure;
	}

	/**
	 * Returns a list containing all the children of this table, including
	 * its layout managers.
	 */
	protected List getModelChildren() {

		// Children order is all cells first, then column lines, then row lines.
		List children = MatrixTranslator.getList( getTable().getCells() );
		
		//Adds the col layouts
		for ( Iterator colIt=getTable().getTableLineCols().iterator();
			colIt.hasNext(); ) {
			Object column = colIt.next();
			
			children.add( column );
		}
		
		//Adds the row layouts
		for ( Iterator rowIt=getTable().getTableLineRows().iterator();
							rowIt.hasNext(); ) {
			Object row = rowIt.next();
			
			children.add( row );
		}
		return children;
	}

	/**
	 * Returns the table model object corresponding to this edit part.
	 * 
	 * @return AbstractTable model object.
	 */
	public AbstractTable getTable() {
		return (AbstractTable) getModel();
	}

	/**
	 * Create any EditPolicies that differ from its parent..
	 */
	@Override
	protected void createEditPolicies() {
		//Interceptor to prevent connection enter the table.
		installEditPolicy( "ConnectionEditPolicy" , new NavigationEditPolicy() );
			
		/** Direct event simulation policy */
		if ( isSimulation() )
			installEditPolicy("Direct Event Role", 	new EventSimulationPolicy());

		/** Policy for connection of annotations **/
		installEditPolicy("CommentableDropEditPolicy",
				new AssociationDropEditPolicy(getTable()));
		
		/** Policy to resize the children **/
		installEditPolicy("ResizeCellsEditPolicy", 
				new GraphicalResizeChildrenPolicy());
	}

	/**
	 * Reacts to the model notifications that affect the table and its children
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt ){
		if ( evt.getPropertyName().equals(
				CssStylePropertyType.P_POSITIONING_STYLE.getName() ) ) {
			refresh();
		} else if ( evt.getPropertyName().equals( "_children" ) ) {
			refresh();
		} else if ( evt.getPropertyName().equals(
				CssStylePropertyType.P_DIMENSION_STYLE.getName() ) ) {

            // Cells are resized only when the new value is a DimensionStyle. The refresh happens
            // in every case.
            if ( evt.getNewValue() instanceof DimensionStyle ){
            	DimensionStyle ds = (DimensionStyle) evt.getNewValue();
            	
            	getTable().updateCellsSize(ds.getSize());
            }

            refresh();
		} else if ( evt.getPropertyName().equals( "_table_style_property" ) ) {
			// The children are refreshed before the table so the table refresh sees their new
			// state.
			refreshChildren();
			refresh();
		} else if (evt.getPropertyName().equals("simulateEvent")) { 
			refreshChildren();
			refresh();
		} else if (evt.getPropertyName().equals("only_children")) {
			// Only the children are refreshed here. The table's own visuals are left as they are.
			refreshChildren();
		} else // If its not treated by THIS object -> sends it to the parent
			super.propertyChange(evt);
	}

	/**
	 * Overriden to decide hiding the grid
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		// The grid and its border are shown only in edit mode, and only when not hidden.
		gridFigure.setOpaque( !isGridHidden() && !isSimulation() );

		gridFigure.setBorderAlwaysVisible( ( !isGridBorderHidden() && !isSimulation()) );
		
		// The table bounds come from its computed canvas extent, including rotation.
		LnFTable lnf = (LnFTable) GefHelpers.resolveLookNFeelInViewer( 
				getTable(), getViewer() );
		
		/** Table and grid are both resized by the root figure **/
		applyBounds( lnf.getPosition().getCopy() , lnf.getSize() , 
				getRotationAngle( lnf ) );
		
		/*
		 * Disables the table when it belongs to a template shown on a screen
		 */
		if ( EditorManager.getCurrentCanvas() instanceof Screen
				&& getTable().getParentItemGroup().getCanvasObject() instanceof Template ){
			// A table from a template shown on a screen is disabled. It is not re-enabled here.
			rootFigure.setEnabled( false );
		}
	}
	
	/**
	 * Tells whether the table's grid is hidden: the table's content is editable here, so its cells take the clicks (as
	 * the tabbed box's overlay)
	 */
	protected boolean isGridHidden() {
		return isContentEditableInMain();
	}

	/**
	 * Tells whether the grid's border is hidden: the outer border shows no side.
	 */
	protected boolean isGridBorderHidden() {
		return isBorderHidden();
	}

	/**
	 * Tells whether the table can be edited here: outside simulation and with its content editable.
	 */
	public boolean isEditable() {
		return !isSimulation() && isContentEditableInMain();
	}

	/**Returns the background figure of this FormComponent**/
	@Override
	public AttributeFormFigure getBackgroundFigure(){
		return rootFigure;
	}
	
	/**
	 * Returns the figure containing the border icons of this EditPart
	 */
	@Override
	public PanelIconsFigure getFormContainer(){
		return borderManager;
	}
	
	/**
	 * Overriden to refresh every child and fit the table size
	 */
	@Override
	protected void refreshChildren(){
		// super adds and removes child edit parts first. Each remaining child is then refreshed.
		super.refreshChildren();
		List children = getChildren();
		for ( int i = 0; i < children.size(); i++ ) {
			EditPart child = (EditPart) children.get( i );
			//refreshes the children
			child.refresh();
		}
		/** Table size fitting **/
		if ( !isSimulation() ) ((AbstractTable)getModel()).fixTableSize();
	}

	/**
	 * Overriden to return no default tooltip
	 */
	@Override
	protected String getDefaultToolTip() {
		// An empty string means no tooltip is shown for the table.
		return "";
	}

	/**
	 * Removes the border icons before deactivating
	 */
	@Override
	public void deactivate() {
		//removes all the children ;)
		borderManager.removeAll();
		// The border icons are removed before super.deactivate runs.
		super.deactivate();
	}
	
}
