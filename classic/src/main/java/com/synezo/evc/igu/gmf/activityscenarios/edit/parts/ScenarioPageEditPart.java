package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailListener;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.EVCResizableEditPolicyEx;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.PConnectionHandleEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ScenarioPageItemSemanticEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.igu.gmf.activityscenarios.tools.EVCDragEditPartsTrackerEx;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ProjectManagerImpl;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.impl.EAttributeImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

public class ScenarioPageEditPart extends ShapeNodeEditPart  implements PropertyChangeListener, ThumbnailListener{
	
	
	public class ScenarioPageFigure extends Figure  {

		private boolean myUseLocalCoordinates = false;
		
		private WrapLabel fFigureScenarioPageNameFigure;
		private ImageFigure defaultImage; 
		private DevicePreviewFigure deviceFigure;
		
		/**
		 * @generated
		 */
		public ScenarioPageFigure() {
			GridLayout layoutThis = new GridLayout(1, false);
			layoutThis.marginHeight = 0;
			layoutThis.marginWidth = 0;
			layoutThis.verticalSpacing = 0;
			this.setLayoutManager(layoutThis);		
			this.createContents();
		}

		/**
		 * Get the widget for the device graphic
		 * @return The featured device figure
		 */
		public DevicePreviewFigure getDeviceFigure() {
			return this.deviceFigure;
		}
	
		/**
		 * Switch to showing the default prototype image
		 */
		public void showtDefaultImage() {
			if (getChildren().contains(deviceFigure))
				remove(deviceFigure);
				if (!getChildren().contains(defaultImage)) {
					add(defaultImage, 0);
					Object	constraintdefaultImage = new GridData(GridData.FILL, GridData.CENTER, true, true);
					this.setConstraint(defaultImage, constraintdefaultImage);
			}
		}
		
		/**
		 * Switch to showing the device photograph
		 */
		public void showDeviceFigure() {
			if (getChildren().contains(defaultImage)) {
				remove(defaultImage);
			}
			
			if (!getChildren().contains(deviceFigure)) {
				add(deviceFigure, 0);
				Object constraintdeviceFigure = new GridData(GridData.FILL, GridData.FILL, true, true);
				this.setConstraint(deviceFigure, constraintdeviceFigure);
			}
		}
		

		/**
		 * Dispose images
		 */
		public void disposeImages() {
			deviceFigure.dispose();
			deviceFigure = null;
			defaultImage = null;
		}
		
		/**
		 * @generated NOT
		 */
		private void createContents() {
		
			if (getViewer().getContextMenu() != null){
				defaultImage = new ImageFigure(screenImage);
			} else {
				defaultImage = new ImageFigure(normalScreenImage);
			}
		
			this.defaultImage.setAlignment(PositionConstants.CENTER);
			
			deviceFigure = new DevicePreviewFigure();
			fFigureScenarioPageNameFigure = new WrapLabel();
			fFigureScenarioPageNameFigure.setTextWrap(false);
			fFigureScenarioPageNameFigure.setFont(
					ResourceManager.getFont("Arial", 8, SWT.NORMAL));
			fFigureScenarioPageNameFigure.setText("...");
			this.add(fFigureScenarioPageNameFigure);
			Object layoutfFigureScenarioPageNameFigure = new GridData(GridData.CENTER, GridData.BEGINNING, true, false);
			this.getLayoutManager().setConstraint(fFigureScenarioPageNameFigure, layoutfFigureScenarioPageNameFigure);
			
			
			showtDefaultImage();
			
		}

		/**
		 * @generated
		 */
		protected boolean useLocalCoordinates() {
			return myUseLocalCoordinates;
		}

		/**
		 * @generated
		 */
		protected void setUseLocalCoordinates(boolean useLocalCoordinates) {
			myUseLocalCoordinates = useLocalCoordinates;
		}

		/**
		 * @generated
		 */
		public WrapLabel getNameFigure() {
			return fFigureScenarioPageNameFigure;
		}

	}

	private final static Image screenImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.scenariosDir + "screen.png"));

	private final static Image normalScreenImage = ResourceManager
			.getImage(EVCPlugin.getNormalImageDescriptor(ThemeResources.scenariosDir
					+ "screen.png"));

	public static final int VISUAL_ID = 1001;

	/** Width and height the page's screenshot takes in the figure: the device's default size. */
	public static final int SCREENSHOT_WIDTH = 60;

	public static final int SCREENSHOT_HEIGHT = 80;

	/**
	 * @generated NOT
	 */
	protected ScenarioPageFigure primaryShape;

	protected AbstractCanvas currentPageAction;
	
	private boolean first = true;

	
	/**
	 * @generated
	 */
	public ScenarioPageEditPart(View view) {
		super(view);
	}

	/**
	 * @generated
	 */
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EditPolicyRoles.SEMANTIC_ROLE, new ScenarioPageItemSemanticEditPolicy());
		installEditPolicy(EditPolicyRoles.CONNECTION_HANDLES_ROLE, new PConnectionHandleEditPolicy());
	}

	/**
	 * @generated
	 */
	protected LayoutEditPolicy createLayoutEditPolicy() {
		return null;
	}

	/**
	 * @generated NOT
	 */
	protected IFigure createNodeShape() {
		
		primaryShape = new ScenarioPageFigure();
		primaryShape.getDeviceFigure().setShowDevice(getViewer().isDeviceVisible());	
		
		if (currentPageAction != null){	
			initScreenShots();
			primaryShape.showDeviceFigure();
		}
		
		return primaryShape;
	}

	
	/**
	 * @generated
	 */
	public ScenarioPageFigure getPrimaryShape() {
		return primaryShape;
	}

	/**
	 * @generated
	 */
	protected boolean addFixedChild(EditPart childEditPart) {
		if (childEditPart instanceof ScenarioPageNameEditPart) {
			((ScenarioPageNameEditPart) childEditPart)
					.setLabel(getPrimaryShape().getNameFigure());
			return true;
		}
		return false;
	}

	/**
	 * @generated
	 */
	protected boolean removeFixedChild(EditPart childEditPart) {
		return false;
	}

	/**
	 * @generated
	 */
	protected void addChildVisual(EditPart childEditPart, int index) {
		if (addFixedChild(childEditPart)) {
			return;
		}
		super.addChildVisual(childEditPart, -1);
	}

	/**
	 * @generated
	 */
	protected void removeChildVisual(EditPart childEditPart) {
		if (removeFixedChild(childEditPart)) {
			return;
		}
		super.removeChildVisual(childEditPart);
	}

	/**
	 * Creates figure for this edit part.
	 * 
	 * Body of this method does not depend on settings in generation model
	 * so you may safely remove <i>generated</i> tag and modify it.
	 * 
	 * @generated NOT
	 */
	protected NodeFigure createNodePlate() {
		return new DefaultSizeNodeFigure(getMapMode().DPtoLP(40),
				getMapMode().DPtoLP(40));
	}

	/**
	 * @generated
	 */
	protected NodeFigure createNodeFigure() {
		NodeFigure figure = createNodePlate();
		figure.setLayoutManager(new StackLayout());
		
		IFigure shape = createNodeShape();
		figure.add(shape);
		
		return figure;
	}

	/**
	 * @generated
	 */
	public IFigure getContentPane() {
		if (primaryShape != null) {
			return primaryShape;
		}
		return super.getContentPane();
	}

	/**
	 * @generated
	 */
	public EditPart getPrimaryChildEditPart() {
		return getChildBySemanticHint(ActivityScenariosVisualIDRegistry
				.getType(4001));
	}

	
	public EditPolicy getPrimaryDragEditPolicy() {
		EVCResizableEditPolicyEx result = new EVCResizableEditPolicyEx();
		if (currentPageAction == null){
			result.setResizeDirections(PositionConstants.NONE);
		}else{
			result.setResizeDirections(PositionConstants.NORTH_SOUTH | PositionConstants.EAST_WEST);
		}
		return result;
	}
	
	/**
	 * Overrided to add the direct edit ability
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#performRequest(
	 * org.eclipse.gef.Request)
	 */
	public void performRequest(Request req) {
		
		
		if (req.getType() == RequestConstants.REQ_DIRECT_EDIT){
			super.performRequest(req);
		} 
		else if (req.getType() == RequestConstants.REQ_OPEN && getPageAction() == null){
			req.setType(RequestConstants.REQ_DIRECT_EDIT);
			super.performRequest(req);
		}else if (req.getType() == RequestConstants.REQ_OPEN){
			AbstractCanvas action = getPageAction();
			if (action != null){
				WorkbenchPage page = (WorkbenchPage) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				EditorManager.openCanvas(action);
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				page.activate(editor);
				page.activate(editor);
			}
		} 
	}


	@Override
	protected void handleNotificationEvent(Notification notification) {
		super.handleNotificationEvent(notification);

		Object feature = notification.getFeature();
	
		if (NotationPackage.eINSTANCE.getSize_Width().equals(feature) ||
			NotationPackage.eINSTANCE.getSize_Height().equals(feature) ||
			NotationPackage.eINSTANCE.getLocation_X().equals(feature) ||
			NotationPackage.eINSTANCE.getLocation_Y().equals(feature)) {
			
			refreshVisuals();
		}
		if (notification.getFeature() instanceof EAttributeImpl && ((EAttributeImpl)notification.getFeature()).getName().equals("name")){
			
			refreshCurrentPageAction();
			
			View adapter = (View) getAdapter(View.class);
			Dimension prefSize = getFigure().getPreferredSize();
			ViewUtil.setStructuralFeatureValue(adapter, NotationPackage.eINSTANCE.getSize_Width(), prefSize.width);
			ViewUtil.setStructuralFeatureValue(adapter, NotationPackage.eINSTANCE.getSize_Height(), prefSize.height);
		}
	}

	/**
	 * Refresh the entire EditPart model figure. Including screen snapshot.
	 */
	private void refreshFigure() {
		refreshChildren();
		if ( currentPageAction != null )
			primaryShape.showDeviceFigure();
		else
			primaryShape.showtDefaultImage();
	}
	
	/**
	 * Retrieves the actual appropiate Screen for this EditPart
	 * @return The Screen instance this EditPart represents
	 */
	private AbstractCanvas getPageAction() {
		if (EVCProjectManagerModel.getEvcProjectManagerModel()
				.getCurrentProject() != null) {
			EVCProjectModel currentProject = EVCProjectManagerModel
					.getEvcProjectManagerModel().getCurrentProject();
			
			if ( ((NodeImpl)getModel()).getElement() != null) {
				if ( ((NodeImpl)getModel()).getElement() instanceof ScenarioPageImpl)
					return currentProject
						.findScreenByName(
							((ScenarioPageImpl)((NodeImpl)getModel()).getElement()).getName());
		
			}
		}
		
		return null;
	}

	

	@Override
	public void propertyChange(PropertyChangeEvent changeEvent) {
		
		if (changeEvent.getPropertyName().equals("delete_element")) {
			refreshCurrentPageAction();
		}
		if (changeEvent.getPropertyName().equals("create_element")) {
			refreshCurrentPageAction();
			
			Dimension prefSize = getDeviceDefaultSize();
			
		
			View notationView = (View) getAdapter(View.class);
			TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(notationView);

				SetBoundsCommand sbc = new SetBoundsCommand(editingDomain, "", new EObjectAdapter(notationView), prefSize);
				try {
					sbc.execute(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			
			
		}
		
		if (changeEvent.getPropertyName().equals("_property_show_device")) {
			primaryShape.getDeviceFigure().setShowDevice((Boolean)changeEvent.getNewValue());
		}
		
		if (changeEvent.getPropertyName().equals("p_canvas_orientation")) {
			Dimension prevSize = primaryShape.getDeviceFigure().getSize().getCopy();
			EVCProjectModel currentProject = ProjectManagerImpl.getInstance().getCurrentProject();
			EVCDimension canvasSize = new EVCDimension(getCanvas().getCanvasSize());
			primaryShape.getDeviceFigure().setSettings(currentProject.getSimulationSettings().getApiSimulationDevice(), getCanvas().getOrientation2(), canvasSize.width, canvasSize.height);
			primaryShape.getDeviceFigure().setSize(prevSize.height, prevSize.width);
			int nameHeight = primaryShape.getNameFigure().getPreferredSize().height;
			// Updating the general figure default size with the rotated device size
			((DefaultSizeNodeFigure)this.getFigure()).setDefaultSize(getMapMode().DPtoLP(prevSize.height), getMapMode().DPtoLP(nameHeight + prevSize.width));
			
			View notationView = (View) getAdapter(View.class);
			Dimension prefSize = getFigure().getPreferredSize();
			TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(notationView);

				SetBoundsCommand sbc = new SetBoundsCommand(editingDomain, "", new EObjectAdapter(notationView), prefSize);
				try {
					sbc.execute(null, null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
		}
	}
	
	private void refreshCurrentPageAction() {
		AbstractCanvas paction = getPageAction();
		if (paction == null && currentPageAction != null || paction != null && !paction.equals(currentPageAction)) {
			if (currentPageAction != null) {
				currentPageAction.removePropertyChangeListener(this);
				ThumbnailManager.getInstance().removeListener(this);
			}
			
			currentPageAction = paction;
			
			
			if (currentPageAction != null) {
				EVCProjectModel currentProject = ProjectManagerImpl.getInstance().getCurrentProject();
				EVCDimension canvasSize = new EVCDimension(getCanvas().getCanvasSize());
				primaryShape.getDeviceFigure().setSettings(currentProject.getSimulationSettings().getApiSimulationDevice(), getCanvas().getOrientation2(), canvasSize.width, canvasSize.height);
				currentPageAction.addPropertyChangeListener(this);
				ThumbnailManager.getInstance().addListener(this);
			}
			
			if (getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE) instanceof EVCResizableEditPolicyEx) {
				if (currentPageAction == null){
					((EVCResizableEditPolicyEx)getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE)).setResizeDirections(PositionConstants.NONE);
				}else{
					((EVCResizableEditPolicyEx)getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE)).setResizeDirections(PositionConstants.NORTH_SOUTH | PositionConstants.EAST_WEST);
				}
			}
			refreshFigure();
			// Reset the figure to the device default size
			this.initDefaultFigureSize();
		}
		
	}

	private void initDefaultFigureSize() {
		Dimension prefSize = getDeviceDefaultSize();
		// Updating the general figure default size
		((DefaultSizeNodeFigure)this.getFigure()).setDefaultSize(getMapMode().DPtoLP(prefSize.width), getMapMode().DPtoLP(prefSize.height));
		
	}
	
	private Dimension getDeviceDefaultSize(){
		Dimension prefSize = new Dimension();
		prefSize.width = SCREENSHOT_WIDTH;
		prefSize.height = SCREENSHOT_HEIGHT;
		return prefSize;
	}

	@Override
	public void activate() {
		super.activate();
		refreshCurrentPageAction();
	}

	@Override
	public void deactivate() {
		if (currentPageAction != null) {
			currentPageAction.removePropertyChangeListener(this);
		}
		ThumbnailManager.getInstance().removeListener(this);
		primaryShape.disposeImages();
		super.deactivate();
	}

	private void initScreenShots() {
	}
	private ImageData getFullThumbnail(ImageData initialData) {
		Image image = new Image(null, initialData);
		if (getCanvas() == null) {
			image.dispose();
			return null;
		}
		EVCDimension size = new EVCDimension(getCanvas().getCanvasSize());
		
		int width = getCanvas().getOrientation2() == Orientation.PORTRAIT ? size.width : size.height;
		int height = getCanvas().getOrientation2() == Orientation.PORTRAIT ? size.height : size.width;
		
		if (width <=0 || height <= 0) {
			image.dispose();
			return null;
		}
		Image bufferImage = new Image(null, width, height);
		GC bufferGC = new GC(bufferImage);
		bufferGC.setInterpolation(SWT.HIGH);
		bufferGC.drawImage(image, 0, 0, initialData.width, initialData.height, 0, 0, width, height);
		image.dispose();
		ImageData result = bufferImage.getImageData();
		bufferImage.dispose();
		bufferGC.dispose();
		return result;
	}
	
	@Override
	public void notifyThumbnailGenerated(ImageData newThumbnail) {
		if (this.primaryShape == null || this.primaryShape.getDeviceFigure() == null) return;
		ImageData fullImageData = getFullThumbnail(newThumbnail);
		Image image = null;
		this.primaryShape.getDeviceFigure().setScreenCompleteThumbnail(fullImageData);
		
	}

	@Override
	public void notifyThumbnailGenerationStart() {
	}

	/**
	 * Retrieves the Canvas instance related to this EditPart
	 * @return The related Canvas instance
	 */
	public AbstractCanvas getCanvas() {
		return (getPageAction());
	}
	
	@Override
	public DragTracker getDragTracker(Request request) {
		return new EVCDragEditPartsTrackerEx(this);
	}
	
	public boolean canAttachNote() {
		return false;
	}
	
	@Override
	protected void setTransparency(int value) {
		if (this.primaryShape != null) {
			this.primaryShape.setOpaque(value != 100);
		}
		super.setTransparency(value);
	}
	
	@Override
	public ScenariosDiagramViewer getViewer() {
		return (ScenariosDiagramViewer)super.getViewer();
	}
	
	@Override
	protected void refreshVisuals() {
		
		super.refreshVisuals();
		refreshTransparency();
	}
}
