/*
 * Scrolls the element named by a set-focus event into view and, for forms, starts text editing.
 * execute maps the model item to its edit part through the viewer's registry and walks the part's
 * active ancestors, scrolling each scrollable one toward the part below it. It then reveals the
 * first scrollable item group it met. getLook returns the focused item only after execute has run.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;

public class ScrollToFocusCommand extends EventActionCommand{

	
	private GraphicalViewer viewer;
	private IItem focusItem;
	
	public ScrollToFocusCommand(EventAction pEvent,GraphicalViewer pViewer,AbstractExpressionItem pItem, EventThread pTask){
		super(pTask);

		action = pEvent;
		viewer=pViewer;
		
		
	}
	
	@Override
	public boolean canUndo() {
		return false;
		
	}
	@Override
	public void execute()  {
		focusItem = (IItem)((SetFocusElementActionEvent)action).getItem();
		
		EditPart ep =(EditPart)viewer.getEditPartRegistry().get(focusItem);
		List<EditPart> lAncestorList=EditPartUtilities.getActiveAncestorParts(ep);
		
		
		// gep is the part that each ancestor scrolls to; it moves up to each scrollable ancestor
		// (any model but Cell or Tab), so nested scroll areas open level by level.
		GraphicalEditPart gep=(GraphicalEditPart)ep;
		GraphicalEditPart toscroll=null;
		for(EditPart l:lAncestorList){
			if((l.getModel() instanceof ItemGroup)&&((ItemGroup)l.getModel()).isCanvas()){
				// A canvas group scrolls the whole viewer control smoothly to the current part's
				// figure location, but only when the EditorViewer reports the part can be
				// revealed.
				if(((EditorViewer)viewer).canRevealPart(gep)){		
				
				((FigureCanvas)viewer.getControl()).scrollSmoothTo(gep.getFigure().getBounds().getLocation().x, gep.getFigure().getBounds().getLocation().y);
				
				}
			}
			else if(l.getModel() instanceof ItemGroup){
					ItemGroup lParent=(ItemGroup)l.getModel();
					if((lParent.getItem().getVerticalScrollbarVisible()!=0)||(lParent.getItem().getHorizontalScrollbarVisible()!=0)){
						// Only the first item group scrolled here is kept for the final reveal.
						if(toscroll==null){
							toscroll=(GraphicalEditPart)l;
						}
						scrollToPart((GraphicalEditPart)l, gep);
						
					}
			}
			else if(l.getModel() instanceof ItemContainer &&isScrollableModel((AbstractModel)l.getModel())){
				// Containers count only when they are not Cell or Tab and either scrollbar flag is
				// nonzero.
				if(((ItemContainer)l.getModel()).getVerticalScrollbarVisible()!=0||((ItemContainer)l.getModel()).getHorizontalScrollbarVisible()!=0 ){
					
					scrollToPart((GraphicalEditPart)l,gep);
				}
			}
			if(isScrollableModel((AbstractModel)l.getModel())){
				gep=(GraphicalEditPart)l;
			}
		}
		
		if(ep instanceof AttributeFormEditPart){
			if(!((AttributeFormEditPart)ep).getChildren().isEmpty()){

				EditPart efirst=(EditPart)((AttributeFormEditPart)ep).getChildren().get(0);
				// Direct editing starts only when the form's first child is a TextEditPart2; other
				// DirectEditable children are left alone.
				if(efirst instanceof DirectEditable){
					if(efirst instanceof TextEditPart2){
						((DirectEditable)efirst).performDirectEdit();
					}
				}
			}
		}
		
		if(toscroll!=null){
			viewer.reveal(toscroll);
		}
		
	}
	
	@Override
	public void refresh() {}
	
	@Override
	public GraphicalLook getLook() {
		return (GraphicalLook)focusItem;
	}
	
	
	private void scrollToPart(GraphicalEditPart pParentEP,GraphicalEditPart pChildEP){
		// The child's stored model position is the scroll target; for example, a child at (40,
		// 300) scrolls the parent's pane to (40, 300).
		EVCPoint lObjectPosition=new EVCPoint(((GraphicalLook) pChildEP.getModel()).getPosition());
		
		Point lScrollPoint = new Point();
		lScrollPoint.x=lObjectPosition.x;
		lScrollPoint.y=lObjectPosition.y;
		
		//the second child of the figure is its scroll pane
		((ScrollPane)((DecoratedFigure)pParentEP.getFigure()).getChildren().get(1)).scrollTo(new Point(lScrollPoint.x,lScrollPoint.y));
	}
	
	/**
	 * Cell and Tab models are not scrollable; every other model, null included, counts as
	 * scrollable.
	 */
	private boolean isScrollableModel(AbstractModel pItem){
		if(pItem instanceof Cell)
			return false;
		if(pItem instanceof Tab)
			return false;
		return true;
	}
	
}
