package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.OpaqueBorderFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;

/**
 * Edit part de la DataGrid.
 */
public class DataGridEditPart extends AbstractFormPart {

	
	/** El contendor de celdas de la DataGrid.*/
	private Figure gridFigure;
	/** El contendor principal de la DataGrid.*/
	private AttributeFormFigure rootFigure;
	
	/** La figura que representa el borde de la celda. */
	private OpaqueBorderFigure frameFigure;
	/** Para layers */
	protected PanelIconsFigure decorator;
	/** Layout del grid. */
	private GridLayout gridLayout;


	@Override
	public void activate() {
		super.activate();
		// Listens to the GridCell as well, so changes to its size or border redraw the whole grid;
		// deactivate removes this listener before super.
		getDataGrid().getCell().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {
		getDataGrid().getCell().removePropertyChangeListener(this);
		super.deactivate();
	}


	@Override
	protected IFigure createFigure() {
		rootFigure =  new SizedItemFigure(this, (GraphicalLook)getModel());
        
        gridFigure = new ContainerFigure(this);
		gridFigure.setOpaque(false);
		gridLayout = new GridLayout(1, false);
		gridFigure.setLayoutManager(gridLayout);
		
		frameFigure = new OpaqueBorderFigure();
		decorator = new NoHitTestPanelFigure(this, this);
		
		
		rootFigure.add(gridFigure);
		rootFigure.add(frameFigure);
		rootFigure.add(decorator);
		// Called after gridFigure exists; it creates the row panels that getContentPane relies on.
		addCells();
		return rootFigure;
	}
	

	@Override
	public IFigure getContentPane() {
		// The GridCell's figure goes into the first row panel and takes slot 0 there, so at least
		// one row panel must exist before children are added.
		return (IFigure) gridFigure.getChildren().get(0);
	}

	/**
	 * Retorna la dimensión del grid cell.
	 * @return la dimensión del grid cell.
	 */
	protected EVCDimension getCellDimension() {
		
		return new EVCDimension(getDataGrid().getCell().getSize());
	}

	/**
	 * Obtiene el número de columnas de la datagrid.
	 * @return el número de columnas de la datagrid.
	 */
	public int getNumColumns2() {
		return getDataGrid().getColumnCount();
	}
	/**
	 * Obtiene el número de filas de la datagrid.
	 * @return el número de filas de la datagrid.
	 */
	public int getNumRows2() {
		return getDataGrid().getRowCount();
	}
	

	/**
	 * Obtiene el número de instancias que hay en la DataGrid.
	 * @return el número de instancias que hay en la DataGrid.
	 */
	private int getNumInstances2() {
		return getDataGrid().getItemCount();
	}
	
	/**
	 * Obtiene la separación horizontal entre celdas de la datagrid.
	 * @param laf el LookAndFeel que contiene la información de separación.
	 * @return la separación horizontal entre celdas de la datagrid.
	 */
	private int getHorizontalSpacing(LookNFeel laf) {
		return laf.getSpacingStyle().getHorizontal();
	}
	
	/**
	 * Obtiene la separación vertical entre celdas de la datagrid.
	 * @param laf el LookAndFeel que contiene la información de separación.
	 * @return la separación vertical entre celdas de la datagrid.
	 */
	private int getVerticalSpacing(LookNFeel laf) {
		return laf.getSpacingStyle().getVertical();
	}
	

	/**
	 * Indica si las celdas están situadas en horizontal o vertical.
	 * @return TRUE si las celdas están situadas en horizontal, FALSE si están situadas en vertical.
	 */
	private boolean isHorizontal2() {
		return getDataGrid().isHorizontal();
	}
	

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("LayoutEditPolicy", new EmptyFeedbackEditPolicy()); //$NON-NLS-1$
		// Se agrega el simulador de eventos en el runtime
		if (isSimulation()) {
			installEditPolicy("DirectEditPolicy", new EventSimulationPolicy()); //$NON-NLS-1$
		}
		// Asociación mediante drop
		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getDataGrid())); //$NON-NLS-1$
	}
	
    /**
     * Devuelve el model del editPart.
     * @return el  DataGrid.
     */
    public DataGridComponent getDataGrid() {
        return (DataGridComponent)getModel();
    }
	
	/**
	 * Obtiene el GridCell de la DataGrid.
	 * @return el GridCell de la DataGrid.
	 */
	public GridCell getGridCell2() {
		return getDataGrid().getCell();
	}
	

	@Override
	protected List getModelChildren() {
		List result = new ArrayList();
		result.add(getDataGrid().getCell());
		return result;
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		frameFigure.setOpaque(!isTransparent() && !isSimulation());
		
		// En el modo run time, el borde no está siempre visible
		frameFigure.setBorderAlwaysVisible(!isBorderHidden() && !isSimulation());
		
		// Se obtiene la información de estilo
		LookNFeel laf = GefHelpers.resolveLookNFeelInViewer(getDataGrid(), getViewer());
		EVCPoint position = laf.getPosition();
		EVCDimension dimension = new EVCDimension(getDataGrid().getSize());
		applyLayout(laf, dimension);
		updateBounds(position, dimension, getBorderInsets(laf));
	}
	
	/**
	 * Se encarga de reconstruir las celdas. Básicamente se siguen los siguientes pasos:
	 *  - Borrar todas las celdas, y los contenedores que quedan vacíos
	 *  - Añadir los contenedores que falten y las celdas nuevas
	 */
	private void rebuildChildren() {
		// Iterates over copies because figures are removed from the lists being walked. Only
		// CellFigures are removed; the panel holding the GridCell figure is kept, and other panels
		// left empty are dropped.
		List oldPanels = new ArrayList(gridFigure.getChildren());

		for(int i = 0; i < oldPanels.size(); i++) {
			IFigure panel = (IFigure) oldPanels.get(i);
			List oldCells = new ArrayList(panel.getChildren());
			for(int j = 0; j < oldCells.size(); j++) {
				IFigure cell = (IFigure) oldCells.get(j);
				if (cell instanceof CellFigure)
					// Eliminamos la celda del panel contenedor
					panel.remove(cell);
			}
			// Borramos el panel contenedor si no tiene ninguna celda
			if (panel.getChildren().isEmpty())
				gridFigure.remove(panel);
		}
		addCells();
	}

	/**
	 * Añade los contenedores encargados de albergar celdas que falten
	 * hasta llegar al número de filas.
	 */
	private void addRowFigures() {
		//Hay que ajustar tantos contenedores como filas.
		int affected = gridFigure.getChildren().size();
		
		// Adds panels only from the current count up to the row count, so panels kept by
		// rebuildChildren are reused.
		for (int i = affected; i < getNumRows2(); i++) {
		
			// Panel contenedor de celdas
			Figure parent = new Figure();
			parent.setOpaque(false);

			// Se establece el layout manager de cada panel contenedor
			GridLayout layout = new GridLayout();
			layout.numColumns = getNumColumns2();
			// Zero for now; applyLayout replaces the spacing with the look-and-feel value.
			layout.horizontalSpacing = 0;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			parent.setLayoutManager(layout);

			// Each panel needs a GridData constraint, because applyLayout casts it.
			gridFigure.add(parent, new GridData());
		}
		
	}
	
	/**
	 * Añade las figuras de las celdas.
	 * Cada celda se añade a la columna o fila correspondiente.
	 */
	private void addCells() {
		addRowFigures();
		
		// En este punto, ya se han creado todos los rowFigures(paneles); el recorrido
		// depende de la orientación de la datagrid
		int max1 = isHorizontal2() ? getNumRows2() : getNumColumns2();
		int max2 = isHorizontal2() ? getNumColumns2() : getNumRows2();
		
		// Añadir las figuras de las celdas al contenedor correspondiente
		for (int i = 0; i < max1; i++) {
			for(int j = 0; j < max2; j++) { 
				// Linear cell index. Horizontal grids fill row by row, vertical grids column by
				// column. Example, horizontal with 2 rows and 3 columns: i=1, j=2 gives 5.
				int indexCell = (i*max2) + j;
				
				// Se añadirán tantas como celdas hayan
				if (indexCell >= getFirstIndex() && indexCell <= getNumInstances2() - getFirstIndex()) {
					// Horizontal picks panel i (the row); vertical picks panel j, which is also
					// below the row count.
					IFigure row = (IFigure) gridFigure.getChildren().get(isHorizontal2() ? i : j); 
					row.add(new CellFigure(), new GridData());
				}
			}
		}
	}

	/**
	 * Aplica los layouts a las celdas.
	 * @param laf LookAndFeel con las características de la celda.
	 * @param dimension nueva dimensión de la celda.
	 */
	private void applyLayout(LookNFeel laf, EVCDimension dimension) {
		// The outer margins equal the cell spacing, and vertical spacing separates the row panels;
		// horizontal spacing is set inside each panel.
		gridLayout.marginWidth = getHorizontalSpacing(laf);
		gridLayout.marginHeight = getVerticalSpacing(laf);
		gridLayout.verticalSpacing = getVerticalSpacing(laf);
		
		EVCDimension abstractDimension = getCellDimension();
		
		List rowFigures = gridFigure.getChildren();
		for (Iterator it = rowFigures.iterator(); it.hasNext();) {
			IFigure row = (IFigure) it.next();
			
			// Se establece el layout manager de cada panel contenedor
			GridLayout rowLayout = (GridLayout) row.getLayoutManager();
			rowLayout.numColumns = getNumColumns2();
			rowLayout.horizontalSpacing = getHorizontalSpacing(laf);
	
			GridData rowGridData = (GridData) gridFigure.getLayoutManager().getConstraint(row); 
				// The panel spans the whole grid width and is one cell tall; each cell takes the
				// GridCell size.
				rowGridData.widthHint = dimension.width;
				rowGridData.heightHint = abstractDimension.height;
			
			List gridRows = row.getChildren();
			for (Iterator it2 = gridRows.iterator(); it2.hasNext();) {
				IFigure cellFigure = (IFigure) it2.next();
				if (cellFigure instanceof CellFigure) {
					GridData data =  (GridData) row.getLayoutManager().getConstraint(cellFigure);
					data.widthHint = abstractDimension.width;
					data.heightHint = abstractDimension.height;
					
					// Establecemos las propiedades de los cells
					((CellFigure)cellFigure).setHorizontalSpacing(getHorizontalSpacing(laf));
					((CellFigure)cellFigure).setVerticalSpacing(getVerticalSpacing(laf));
					((CellFigure)cellFigure).setNumRows(getDataGrid().getRowCount());
					((CellFigure)cellFigure).setNumColumns(getDataGrid().getColumnCount());
				}
			}
		}
	}

	/**
	 * Obtiene el índice para crear las celdas en las figuras.
	 * @return el índice para crear las celdas en las figuras.
	 */
	private int getFirstIndex() {
		return 1;
	}

	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return rootFigure;
	}

	@Override
	public Figure removeScaledFeedback() {
		return rootFigure;
	}
	/**
	 * Procesamiento de eventos.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ((evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName()) || 
			 evt.getPropertyName().equals(CssStylePropertyType.P_BORDER_STYLE.getName()))
			&& evt.getSource().equals(getGridCell2())) {
			refreshVisuals();
		}
		else if (evt.getPropertyName().equals("p_set_datamaster") ||
			evt.getPropertyName().equals("p_set_instances_per_page") ||
			evt.getPropertyName().equals("p_set_orientation") ||
			evt.getPropertyName().equals("p_set_instances_per_row_column")) { 
			// Reconstruye la figura de la data grid.
			rebuildChildren();			
			// Aplica nueva información de estilo al reconstruir la figura.
			refreshVisuals();
		} 
		else {
			// Other events from the GridCell are ignored here and are not passed on to super.
			if (!evt.getSource().equals(getGridCell2()))
				super.propertyChange(evt);
		}
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return this.decorator;
	}
}
