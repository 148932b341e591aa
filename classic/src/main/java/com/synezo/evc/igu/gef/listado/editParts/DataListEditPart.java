package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.OpaqueBorderFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * Edit part del DataList.
 */
public class DataListEditPart extends AbstractFormPart  {
	
	/** El contendor de celdas de la DataList.*/
	private Figure gridFigure;
	/** El contendor principal de la DataList.*/
	private AttributeFormFigure rootFigure;
	
	/** La figura que representa el borde de la celda. */
	private OpaqueBorderFigure frameFigure;
	/** Para layers */
	protected PanelIconsFigure decorator;
	/** El layout de la rejilla.*/
	private GridLayout gridLayout;
	
	

	/**
	 * Crea la figura.
	 * @return la figura del DataList
	 */
	@Override
	protected IFigure createFigure() {
		rootFigure =  new StyledCellFigure(this, (GraphicalLook)getModel());
        
        gridFigure = new Figure();
		gridFigure.setOpaque(false);
		
		//layout para la rejilla
		gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridFigure.setLayoutManager(gridLayout);
		
		frameFigure = new OpaqueBorderFigure();
		decorator = new NoHitTestCellFigure(this, this);
		
		rootFigure.add(gridFigure);
		rootFigure.add(frameFigure);
		rootFigure.add(decorator);
		addCells();
		
		return rootFigure;
	}
	

	/**
	 * Obtiene el ContentPane.
	 * @return el ContentPane
	 */
	@Override
	public IFigure getContentPane() {
		return gridFigure;
	}

	@Override
	public Figure removeScaledFeedback() {
		return gridFigure;
	}
	
	
	/**
	 * Ponemos la página actual a 0.
	 * @param model que se activa.
	 */
	@Override
	public void setModel(java.lang.Object model) {
		super.setModel(model);
		// Every newly assigned model starts on the first page.
		getDataList().setCurrentPage(0);
	}


	/**
	 * Crea las políticas de edición de la DataList.
	 */
	@Override
	protected void createEditPolicies () {
		super.createEditPolicies();
		installEditPolicy("LayoutEditPolicy", new MoveColumnEditPolicy());
		// Se agrega el simulador de eventos en el runtime
		if (isSimulation()) {
			installEditPolicy("DirectEditPolicy", new EventSimulationPolicy());
		}
		// Asociación mediante drop
		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getDataList()));
	}
	
	/**
	 * Obtiene el model como DataList.
	 * @return el model como DataList.
	 */
    public DataList getDataList() {
		return (DataList)getModel();
	}

    /**
     * Obtiene los modelos hijos.
     * @return la lista de modelos hijos.
     */
	protected List getModelChildren() {
		List result = new Vector();
		if (getDataList().getHeaderRow() != null)
			result.add(getDataList().getHeaderRow());
		
		// At design time the single data row is shown as a template; at runtime the children are
		// the row instances of the current page.
		if (!isSimulation()) {
			result.add(getDataList().getDataRow());
		} else {

			// Comprobaciones de rango
			int currentPage = getDataList().getCurrentPage();
			int instanciesPerPage = getDataList().getInstancesPerPage();
			
			// Página siguiente a la actual.
			int ini = currentPage + 1;
			// End index of the current page. Example: page 1 with 10 per page gives ini 2, fin 20,
			// and the loop runs from 10.
			int fin = ini * instanciesPerPage;

			// Último índice de la página.
			if (fin == 0) {
				fin = ((List) getDataList().getProperty(MutablePropertyType.VALUE).getValue()).size();
			}
			// Capped to the size of the value list; the row instances list must have at least that
			// many entries.
			if (fin > ((List) getDataList().getProperty(MutablePropertyType.VALUE).getValue()).size()) {
				fin = ((List) getDataList().getProperty(MutablePropertyType.VALUE).getValue()).size();
			}
			// Llenado de la figura.
			List items = getDataList().getDataRow().getRowInstances();
			int first = ini - 1;
			int last = fin;
			// Negative start indices add nothing.
			for (int i = (first * instanciesPerPage); i < last && (first * instanciesPerPage) >= 0; i++) {
				result.add((RowInstance) items.get(i));
			}
		}
		
		return result;
	}


	/**
	 * Procesamiento de eventos.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_data_list_columns_change") ||
				evt.getPropertyName().equals("_layout")) {
			this.refresh();
		} else if (evt.getPropertyName().equals("simulateEvent")) {
			this.refresh();
			// After a simulated event the pagination controls are told to re-layout so they match
			// the new page.
			Iterator it = getDataList().getPaginationItemsList().iterator();
			while (it.hasNext()) {
				((PaginationItems)it.next()).firePropertyChange("_layout", null, null); //$NON-NLS-1$
			}
		} else if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
			this.refresh();
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * Refresca las propiedades visuales.
	 */
	@Override
	protected void refreshVisuals() {
		// Cells are rebuilt before layout so applyLayout sizes the current set.
		rebuildCells();
		super.refreshVisuals();
		
		frameFigure.setOpaque(!isTransparent() && !isSimulation());
		
		// En el modo run time, el borde no está siempre visible
		frameFigure.setBorderAlwaysVisible(!isBorderHidden() && !isSimulation());
		
		// Se obtiene la información de estilo:
		// En el modo run time, la posición y el tamaño se toman del estilo
		LookNFeel laf = GefHelpers.resolveLookNFeelInViewer(getDataList(), getViewer());
		EVCPoint position = new EVCPoint(getDataList().getPosition());
		EVCDimension dimension = new EVCDimension(getDataList().getSize()); 
		if (isSimulation()) {
			position = laf.getPosition();
			dimension = laf.getSize();
		}
		// The height always comes from the rows and borders, never from the stored size.
		dimension.height = computeHeight();
		
		applyLayout(laf, dimension);
		updateBounds(position, dimension, getBorderInsets(laf));
	}

	@Override
	protected void refreshChildren() {
		super.refreshChildren();
		List children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			((EditPart) children.get(i)).refresh();
		}
	}


	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return rootFigure;
	}

	@Override
	public PanelIconsFigure getFormContainer() {
		return this.decorator;
	}
	
	/**
	 * Calcula la altura en píxeles de la DataList.
	 * @return la altura en píxeles de la DataList.
	 */
	int computeHeight() {
		int result = 0;
		if (getDataList().getHeaderRow() != null) {
			LookNFeel headerlaf1 = GefHelpers.resolveLookNFeelInViewer(getDataList().getHeaderRow(), getViewer());
			result += headerlaf1.getDimensionStyle().getHeight();
		}
		// Runtime adds each visible row's own height. Design time multiplies the template height:
		// header 20, row 25, 4 instances and 1+1 border give 122.
		if (isSimulation()) {
			List children = getModelChildren();

			for (Iterator it = children.iterator(); it.hasNext(); ) {
				AbstractModel child = (AbstractModel) it.next();
				if (child instanceof RowInstance) {
					LookNFeel laf = GefHelpers.resolveLookNFeelInViewer((RowInstance)child, getViewer());
					result += laf.getDimensionStyle().getHeight(); 
				}
			}
		} else {
			LookNFeel laf = GefHelpers.resolveLookNFeelInViewer(getDataList().getDataRow(), getViewer());
			result += laf.getDimensionStyle().getHeight() * getDataList().getNumInstances(); 
		}
		// Se obtienen las medidas de los bordes para ajustar la altura de la
		// data list
		LnFListado listado = (LnFListado)GefHelpers.resolveLookNFeelInViewer(getDataList(), getViewer());
		result += (int) listado.getBorderStyle().getSeenTopWidth() + listado.getBorderStyle().getSeenBottomWidth();
		return result;
	}
	
	/**
	 * Devuelve el tracker necesario para arrastrar las columnas de la DataList
	 */
	@Override
	public DragTracker getDragTracker(Request req) {
		if (req instanceof NavigationRequest2) {
			if (((NavigationRequest2) req).getItems() != null) {
				// Column dragging needs every part in the request to be a RowCellEditPart. An
				// empty list still gets the column tracker; any other part, or a null list, uses
				// the default tracker.
				boolean correctCells = true;
				List fonts = new ArrayList();
				for (Iterator it = ((NavigationRequest2) req).getItems().iterator(); it.hasNext();) {
					Object part = it.next();
					if (part instanceof RowCellEditPart)
						fonts.add((RowCellEditPart) part);
					else {
						correctCells = false;
						break;
					}
				}
				if (correctCells)
					return new ColumnDragTracker(this, fonts);		
			}
		}
		return super.getDragTracker(req);
	}
	
	/**
	 * Se encarga de reconstruir las celdas. Básicamente se siguen los siguientes pasos:
	 *  - Borrar todas las celdas
	 *  - Añadir celdas nuevas
	 */
	private void rebuildCells() {
		// Uses a copy because figures are removed while iterating. Only CellFigures are removed,
		// so the figures of child edit parts stay in the content pane.
		List oldPanels = new ArrayList(gridFigure.getChildren());

		for(int i = 0; i < oldPanels.size(); i++) {
			IFigure cell = (IFigure) oldPanels.get(i);
			if (cell instanceof CellFigure)
				// Eliminamos la celda del contenedor
				gridFigure.remove(cell);
		}
		
		addCells();
	}
	
	/**
	 * Añade las figuras de las celdas.
	 */
	private void addCells() {
		// n instances give n-1 placeholder cells, e.g. 5 give 4; 0 or 1 instance adds none.
		for (int i = 0; i <getDataList().getNumInstances(); i++) {
				if (i >= 1 && i <= getDataList().getNumInstances() - 1) {
					gridFigure.add(new CellFigure(), new GridData());
				}
		}
	}
	
	/**
	 * Aplica los layouts a las celdas.
	 * @param laf LookAndFeel con las características de la celda.
	 * @param dimension nueva dimensión de la celda.
	 */
	private void applyLayout(LookNFeel laf, EVCDimension dimension) {
		// Tamaño de cada una de las celdas
		EVCDimension abstractDimension = new EVCDimension(getDataList().getDataRow().getSize());

		List gridRows = gridFigure.getChildren();
		for (Iterator it = gridRows.iterator(); it.hasNext();) {
			IFigure cellFigure = (IFigure) it.next();
			if (cellFigure instanceof CellFigure) {
				GridData data =  (GridData) gridFigure.getLayoutManager().getConstraint(cellFigure);
				data.widthHint = abstractDimension.width;
				data.heightHint = abstractDimension.height;
				((CellFigure)cellFigure).setNumRows(getDataList().getNumInstances());
				((CellFigure)cellFigure).setNumColumns(1);
			}
		}
		
	}
}
