/*
 * Shows a screen's item group together with the items of the screen's template. Its figure stacks
 * hiddenLayer, laid out like the template's item group, beneath contentPane, laid out like the
 * screen's own group. getModelChildren lists the chosen template items first, records them in
 * hiddenChildren and appends the screen's own children. addChildVisual, removeChildVisual and
 * moveChildFigures use that list to keep each figure on the right layer. While active, the part
 * listens for property changes on the template's item group.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.site.editParts.FreeformLayerFigure;
import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

public class ScreenItemGroupEditPart extends GraphicalEditPartBase {
	
	/**
	 * Receives the figures of template items. It is added before contentPane, so it is painted
	 * beneath it, and it is opaque only while isInScreen() is true.
	 */
	TransparentFreeformFigure hiddenLayer;
	TransparentFreeformFigure contentPane;
	
	/**
	 * The template items included by the last getModelChildren call; membership decides which
	 * layer a child's figure goes to.
	 */
	List<IItem> hiddenChildren = new ArrayList<IItem>();

	boolean animateEnabled;

	@Override
	public void activate() {
		super.activate();
		getTemplate2().getItemGroup().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {

		// Walks every template of the project, so the current template's item group is covered
		// whichever template it is.
		for (TemplateAction templateAction : getScreen().getProject().getTemplates()) {
			Template template = getScreen().getProject().getTemplateFromID(templateAction.getUuid());
			// the project model's templates have no classic copy: the screen listened to the template itself
			(template == null ? templateAction : template).getItemGroup().removePropertyChangeListener(this);
		}

		super.deactivate();
	}

	@Override
	protected IFigure createFigure() {
		Figure figure = new FreeformLayerFigure();
		figure.setOpaque(false);
		this.animateEnabled = GefUtilities.animateEnabled;
		
		hiddenLayer = new ConditionalPaintFigure(this);
		hiddenLayer.setLayoutManager(createLayoutManager(getTemplate2().getItemGroup()));
		
		contentPane= new FormPanelEmptyFigure(this);
		contentPane.setLayoutManager(createLayoutManager(getItemGroup()));
		contentPane.setOpaque(true);
		figure.add(hiddenLayer);
		figure.add(contentPane);
		return figure;
	}

	@Override
	public IFigure getContentPane() {
		return contentPane;
	}
	
	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		
		if(hiddenChildren.contains(childEditPart.getModel())) {
			IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
			hiddenLayer.add(child);
		} else {
			// Template items come first in the model children, so the index is shifted into
			// contentPane's range. For example, 3 template items and an own child at index 4 give
			// contentPane index 1.
			super.addChildVisual(childEditPart, index - hiddenChildren.size());
		}
	}
	
	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
		// Decides by where the figure actually sits, since hiddenChildren may have been rebuilt
		// after the figure was added.
		if(hiddenLayer.getChildren().contains(child)) {
			hiddenLayer.remove(child);
		} else {
			super.removeChildVisual(childEditPart);
		}
	}
	
	private AbstractCanvas getScreen() {
		return ((AbstractItemGroup) getModel()).getCanvasObject();
	}

	/** The screen's template, in either screen form (IScreen) */
	private AbstractCanvas getTemplate2() {
		return (AbstractCanvas) ((IScreen) getScreen()).getApiTemplate();
	}
	
	@Override
	protected List getModelChildren() {
		List modelChildren = new Vector();
		
		hiddenChildren.clear();
		List<IItem> groupItems = GefHelpers.getItemsOf((AbstractModel) getTemplate2().getItemGroup());
		
		// Inside a screen, a template item is kept when it is enabled or its look is flagged; the
		// do/while(false) block only lets the first match break out.
		if (isInScreen()) {
			for (IItem item : groupItems) {
				boolean add = false;

				do {
					if (GefHelpers.isItemEnabled(item)) {
						add = true;
						break;
					}
					if (GefHelpers.isLookFlagged((GraphicalLook) item)) {
						add = true;
						break;
					}
				} while (false);

				if (add) {
					modelChildren.add(item);
				}
			}
		} else {
			// Outside a screen, every template item is kept except hidden ones, which appear only
			// while guides are shown.
			for (IItem item : groupItems) {
				boolean add = true;
				if(item.isHidden() && !GefUtilities.showGuides){
					add &= false;
				}

				if (add) {
					modelChildren.add(item);
				}
			}
		}
		// Recorded before the own children are appended, so only template items count as hidden.
		hiddenChildren.addAll(modelChildren);
		modelChildren.addAll(super.getModelChildren());
		return modelChildren;
	}
	
	@Override
	protected void refreshChildren() {
		super.refreshChildren();
		// super.refreshChildren calls addChildVisual only for new children. This moves reused
		// figures between contentPane and hiddenLayer when their hiddenChildren membership no
		// longer matches their layer.
		moveChildFigures();
	}
	protected void moveChildFigures() {
		for (EditPart child : (List<EditPart>)getChildren()) {
			IFigure figure = ((GraphicalEditPart) child).getFigure();
			if (hiddenChildren.contains(child.getModel())
				&& !hiddenLayer.getChildren().contains(figure)) {
				contentPane.remove(figure);
				hiddenLayer.add(figure);
 		} else if (!hiddenChildren.contains(child.getModel())
				&& hiddenLayer.getChildren().contains(figure)) {
				hiddenLayer.remove(figure);
				contentPane.add(figure);
			}
		}
	}
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		hiddenLayer.setOpaque(isInScreen());
		
	}

   @Override
	public boolean isSelectable() {
		return false;
	}

   @Override
   protected void applyLookNFeel(LookNFeel lookNFeel) {
       // The screen's own transparency style takes precedence and goes to contentPane; the
       // template's style is applied to hiddenLayer only when the screen has none.
       if (getScreen().getLookNFeel() != null && getScreen().getLookNFeel().getTransparencyStyle() != null) {
           applyTransparencyStyle(contentPane, getScreen().getLookNFeel().getTransparencyStyle());
       } else if (getTemplate2().getLookNFeel() != null && getTemplate2().getLookNFeel().getTransparencyStyle() != null) {
           applyTransparencyStyle(hiddenLayer, getTemplate2().getLookNFeel().getTransparencyStyle());
       }
   }
   
}
