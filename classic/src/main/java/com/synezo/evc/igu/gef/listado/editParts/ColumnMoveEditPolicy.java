package com.synezo.evc.igu.gef.listado.editParts;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.form.editPolicies.LayoutChildrenEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentRectangleFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;

/**
* Edit policy that handles moving columns and shows where they will be dropped.
*/
public class ColumnMoveEditPolicy extends LayoutChildrenEditPolicy {

	IFigure feedbackFigure = null;

	
	/**
	 * A move-column request becomes a MoveCellsCommand carrying the dragged cells and the computed
	 * insertion index. Other requests go to the parent policy.
	 */
	public Command getCommand(Request request) {
		if(request.getType().equals(ColumnMoveRequest.MOVE_COLUMN_TYPE))
			return	new MoveCellsCommand(getMovedEditParts(request), 
			getDropIndex((ColumnMoveRequest) request));
		return super.getCommand(request);
	}

	public void showTargetFeedback(Request request) {
		if(request.getType().equals(ColumnMoveRequest.MOVE_COLUMN_TYPE))	
			showColumnFeedback((ColumnMoveRequest) request);
		else 
			super.showTargetFeedback(request);
	}

	public void eraseTargetFeedback(Request request) {
		if(request.getType().equals(ColumnMoveRequest.MOVE_COLUMN_TYPE)){
			if(feedbackFigure != null)
				removeFeedback(feedbackFigure);
		// Clearing the figure makes the next show create and add a fresh one.
		feedbackFigure = null;
		}
		else 
			super.eraseTargetFeedback(request);
	}

	/**
	 * Crea un figura para utilizar como feedback de la posición de la columna.
	 * @return la figura creada.
	 */
	public IFigure isVertical() {
		// Every call adds a new figure to the feedback layer, so callers must reuse the one held
		// in feedbackFigure.
		TranslucentRectangleFigure feedback = new TranslucentRectangleFigure();
		feedback.setBackgroundColor(GefResources.ORANGE);
		feedback.setFillAlpha(175);
		feedback.setOutlineAlpha(175);
		feedback.setOutline(true);		
		feedback.setLineStyle(SWT.LINE_DASH);
		addFeedback(feedback);
		return feedback;
	}

	/**
	 * Calcula y manda a actualizar el feedback que indica donde se soltará la columna.
	 * @param request información sobre el movimiento de la columna.
	 */
	public void showColumnFeedback(ColumnMoveRequest request) {
		
		// Nothing is drawn when the request carries no cells.
		if(!getMovedEditParts(request).isEmpty()){
			
			if (feedbackFigure == null) 
				feedbackFigure = isVertical();
			
			// A 6-pixel bar is centred on the drop x, from x-3 to x+3, and spans the host's full
			// height.
			int x = getFeedbackX(request)-3;
			int y = getHostFigure().getBounds().y;
			
			feedbackFigure.setLocation(new Point(x, y));
			feedbackFigure.setSize(6, getHostFigure().getBounds().height);
		
		}
		
	}



	/**
	 * Obtiene los EditParts a partir de un request
	 * @param request
	 * @return los EditParts que se transportan en el request
	 */
	@SuppressWarnings("unchecked")
	private List<RowCellEditPart> getMovedEditParts(Request request) {
		if(request.getType().equals(ColumnMoveRequest.MOVE_COLUMN_TYPE))
			{ColumnMoveRequest reorderRequest = (ColumnMoveRequest)request;

			return reorderRequest.getEditParts();	}
		else
			return new ArrayList<RowCellEditPart>();
	}

	/*
	 * Devuelve el EditPart que contiene las columnas.
	 */
	private RowEditPart getColumnContainer(){
		// Assumes the host's first child is the RowEditPart holding the columns.
		return (RowEditPart)(getHost().getChildren().get(0));
	}

	/*
	 * Calcula la posición de la columna donde se suelta el editpart.
	 */
	private int getDropIndex(ColumnMoveRequest request){
		// The location is copied so the translation does not alter the request's own point.
		Point location = request.getLocation().getCopy();
		getHostFigure().translateToRelative(location);//las coordenadas se encuentran en pantalla,
													  //y las comparaciones con las columnas no, por tanto hay que pasar las coordenadas
		
		int columnLocationX = location.x;
		
		RowEditPart columnContainer = getColumnContainer();
	
		for(int i = 0; i < columnContainer.getChildren().size(); i++){
			int x = ((RowCellEditPart)columnContainer.getChildren().get(i)).getFigure().getBounds().x;
			int w = ((RowCellEditPart)columnContainer.getChildren().get(i)).getFigure().getBounds().width;
			// The left half of a column inserts before it, and the right half inserts after it.
			// For x=100 and w=40, 100–120 gives i and 121–140 gives i+1; exactly 120 gives i
			// because this test runs first.
			if(x <= columnLocationX && x + w/2  >= columnLocationX)
				return i;
			if(x+w/2 <= columnLocationX && x + w  >= columnLocationX)
				return i + 1;
		} 
	
		// Left of the host gives 0. Any other miss, including gaps between columns, appends at the
		// end.
		if(columnLocationX < getHostFigure().getBounds().x)
			return 0;
		return columnContainer.getChildren().size();
	}


	/*
	 * Calcula la posicion x del indicador que muestra donde se va a soltar el objeto
	 */
	private int getFeedbackX(ColumnMoveRequest request){
		RowEditPart columnContainer = getColumnContainer();
		int dropIndex = getDropIndex(request);
		int feedbackIndex;
		// An end index has no column to align to, so the bar goes at the host's right edge.
		if(dropIndex < columnContainer.getChildren().size()){
			feedbackIndex = ((RowCellEditPart)columnContainer.getChildren().get(dropIndex)).getFigure().getBounds().x;
		} else
			feedbackIndex = getHostFigure().getBounds().x + getHostFigure().getBounds().width;
		return feedbackIndex;
	}

}
