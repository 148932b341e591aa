package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.ScreenLayeredPane;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;

/**
 * Edit part for a pop up. Children go into contentPanel, which sits on the background layer of a
 * ScreenLayeredPane inside a PopUpFigure.
 */
public class PopUpEditPart extends AbstractModelEditPart {

	/* ********************** ATTRIBUTES ********************** */
	
	private PopUpModel model;

	private Panel container;

	private Panel contentPanel;

	public static final String POSITION_PROPERTY = "_pos";
	
	Viewport viewport;  //The viewport on which we have put the listener.
	
	PropertyChangeListener viewportListener; //The listener itself.

	FigureListener figureListener; //The listener for viewport's size changes

	ImageFigure iconFigure;

	private Layer connectionLayer;

	private ScreenLayeredPane contentFigure;
	

	/* ********************** METHODS ********************** */
	/** 
	 * @see org.eclipse.gef.GraphicalEditPart#createFigure()
	 */
	protected IFigure createFigure() {
		
		ScreenEditPart screenEditPart = (ScreenEditPart) getParent();
	
		model=(PopUpModel) getModel();
	
		// The modal flag is passed as the figure's resizable flag.
		PopUpFigure popUp = new PopUpFigure( ((PopUpModel)getModel()).getLabel(), screenEditPart, model.getModal() );
		
		contentFigure = new ScreenLayeredPane();
		
		// A locked pop up scrolls its content instead of showing it directly.
		if(model.getLocked()){
			ScrollPane scrollPane=new ScrollPane();
			popUp.add(scrollPane);
			scrollPane.setContents(contentFigure);
		}else{
			popUp.add(contentFigure);
		}
		
		container = new TransparentPanel(this);
		
		if (GefUtilities.macPlatform){
			((FigureCanvas)screenEditPart.getViewer().getControl()).forceFocus();		
		}
		
		Panel panelTitle = new Panel();
		panelTitle.setBackgroundColor(GefUtilities.steelBlue);
		panelTitle.setOpaque(true);
		panelTitle.setLayoutManager(new  org.eclipse.draw2d.GridLayout());
		Label label = new Label(model.getLabel());
		label.setFont(GefUtilities.arialBoldSmall);
		label.setForegroundColor(ColorConstants.white);
		label.setBackgroundColor(GefUtilities.steelBlue);
		label.setOpaque(true);
		label.setTextAlignment(PositionConstants.TOP);
		label.setLabelAlignment(PositionConstants.LEFT);
		panelTitle.add(label);
		
		Panel toolBarPanelTitle = new Panel();
		toolBarPanelTitle.setBackgroundColor(GefUtilities.steelBlue);
		toolBarPanelTitle.setOpaque(true);
		toolBarPanelTitle.setLayoutManager(new ToolbarLayout());
		iconFigure = new ImageFigure();
		toolBarPanelTitle.add(iconFigure);
		
		contentPanel = new Panel();
		GridLayout panelLayout = new org.eclipse.draw2d.GridLayout(1, false);
		contentPanel.setBackgroundColor(ColorConstants.white);
		contentPanel.setLayoutManager(panelLayout);

		GridLayout layout = new org.eclipse.draw2d.GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		container.setLayoutManager(layout);
		container.setBackgroundColor(ColorConstants.white);
		container.add(contentPanel);
		// These style bits equal GridData.FILL_BOTH, so the content panel fills and grabs both
		// directions.
		GridData gridData = new org.eclipse.draw2d.GridData(16 | 256 | 512 | 1024);
		layout.setConstraint(contentPanel, gridData);
		
		// contentPanel is returned by getContentPane, so child figures land on the background
		// layer.
		contentFigure.backgroundLayer.add(container);
		popUp.setLayoutManager(new StackLayout());	
		return popUp;
		
	}
	
	/**
	 * Utilizado para la visibilidad de los labels en el editor de la interfaz
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Showing or hiding labels toggles the whole primary layer.
		if (evt.getPropertyName().equals("_prop_label_show")){
			contentFigure.primaryLayer.setVisible(GefUtilities.isLabelShown());
		}	
	}
	
	/** 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
		installEditPolicy("ComponentEditPolicy", new NavigationEditPolicy());
		// Both policies use the same role, so this one replaces NavigationEditPolicy.
		installEditPolicy("ComponentEditPolicy", new TraverseKeyListener(iconFigure));
	}

	/** 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#setParent(EditPart)
	 */
	public void setParent(EditPart parent) {
		super.setParent(parent);
		// A null parent means removal, so there is nothing to set up.
		if (parent == null)
			return;
		
		connectionLayer = ((Layer)LayerManager.Helper.find(getParent()).getLayer(LayerConstants.CONNECTION_LAYER));
		
		// getFigure runs createFigure if needed. That assigns the model field placePopUp reads.
		getFigure();

		//Adding and registering a listener for when the size of the viewport (the portion of the canvas showing the screen at real size) changes:
		viewport = ((FigureCanvas) parent.getViewer().getControl()).getViewport();  
		
		viewportListener = new EmptyPropertyListener(this);
		viewport.addPropertyChangeListener(viewportListener);
		figureListener = new ViewportFigureListener(this);
		viewport.addFigureListener(figureListener);
		
		placePopUp();
	
	}

	/**
	 * Places the pop up in the viewport: a dismissable one centered in the root figure, any other
	 * one at its offsets from the client area. Runs again whenever the viewport changes size.
	 */
	void placePopUp() {
		PopUpModel movedModel = (PopUpModel) getModel();
		IFigure popUpFigure = getFigure();
		Rectangle clientArea = viewport.getClientArea();

		if (model.getDismissable()) {
			
			Rectangle screenBounds = ((GraphicalEditPart) getViewer()
					.getRootEditPart()).getFigure().getBounds();
			// A dismissable pop up is centered in the root figure. With a 1000x800 root and a
			// 400x300 pop up, it lands at (300,250).
			popUpFigure.setBounds( new Rectangle( screenBounds.width/2 - movedModel.getWidth()/2,
					screenBounds.height/2 - movedModel.getHeight()/2, movedModel.getWidth(), movedModel.getHeight() ) );
			
			
		} else {
			// Otherwise the offsets are relative to the client area. An offset of (10,20) with the
			// client area at (0,100) gives (10,120).
			popUpFigure.setBounds(new Rectangle( movedModel.getOffsetX() + clientArea.x , movedModel.getOffsetY() + clientArea.y, movedModel.getWidth() , movedModel.getHeight()));
		}
	}
	
	/**
	 * Removes the property change listener and figure listener from the viewport.
	 */
	public void removeViewportListeners(){
		viewport.removePropertyChangeListener(viewportListener);
		viewport.removeFigureListener(figureListener);
	}

	/**
	 * Get the model's children
	 */
	protected List getModelChildren() {
		return getPopUpModel().getChildren();
	}

	/**
	 * Gets the model 
	 * @return PopUpModel
	 */
	private PopUpModel getPopUpModel() {
		return (PopUpModel) getModel();
	}

	/**
	 * Returns where the children will be added.
	 */
	public IFigure getContentPane() {
		return contentPanel;
	}

	/**
	 * Removes the figure from the connection layer
	 */
	public void removeFigure() {
		connectionLayer.remove(figure);
	}

	/**
	 * Registers this pop up with the GEF utilities on activation
	 */
	public void activate() {
		super.activate();
		// Registers after super.activate. deactivate deregisters before super.deactivate.
		GefUtilities.addListener(this);
	}

	/**
	 * Deregisters this pop up from the GEF utilities on deactivation
	 */
	public void deactivate() {
		GefUtilities.removeListener(this);
		super.deactivate();
	} //deactivate()

	/**
	 * Gets the screen figure contained in the popup figure.
	 * @return the screen figure contained in the popup figure
	 */
	public ClippingBoundary getContentFigure() {
		return contentFigure;
	}
} // class PopUpEditPart
