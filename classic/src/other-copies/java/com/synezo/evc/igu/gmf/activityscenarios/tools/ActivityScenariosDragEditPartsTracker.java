/*
 * Drives a drag that starts on a palette tool and drops a new scenario page, action or decision
 * onto the main diagram editor. The drag begins in the initial palette viewer, but
 * getCurrentViewer switches to the editor's main viewer once the pointer is over it, and
 * getLocation maps pointer coordinates into that viewer. createTargetRequest picks the element
 * types from the source tool, updateTargetRequest fills in the size, location and extended data,
 * and the target edit part builds the command from that request. Cursors show whether a drop is
 * possible, and after a drop the edit domain returns to its default tool.
 */
package com.synezo.evc.igu.gmf.activityscenarios.tools;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioActionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioDecisionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.coolbar.ActivityScenarioCoolBar;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteViewer;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolEditPart;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.WidgetTool;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class ActivityScenariosDragEditPartsTracker extends DragEditPartsTracker {

	/**
	 * Snap helper taken from the last non-null target during a drag; it keeps that value when the
	 * pointer leaves all targets.
	 */
	private SnapToHelper snapToHelper;
	private EditPart source;
	/**
	 * Mouse button pressed, or -1 after release; setCursor only shows a creation cursor when this
	 * is 0 or 1.
	 */
	private int button;


	public static Image disable = ResourceManager.getImage(EVCPlugin
			.findImageDescriptor("icons"+File.separator+"disable.gif"));

	/**
	 * Creation cursors are built once at class load from the cool bar images, with the hotspot at
	 * the top-left corner.
	 */
	public static Cursor createActionCursor = new Cursor(null, ActivityScenarioCoolBar.createAction.getImageData(), 0, 0);
	public static Cursor createDecisionCursor = new Cursor(null, ActivityScenarioCoolBar.createDecision.getImageData(), 0, 0);
	public static Cursor createScreenCursor = new Cursor(null, ActivityScenarioCoolBar.createScreen.getImageData(), 0, 0);
	/**
	 * Created lazily on first use in updateTargetUnderMouse and then shared by all trackers.
	 */
	private static Cursor disableCursor;

	public ActivityScenariosDragEditPartsTracker(EditPart sourceEditPart) {
		super(sourceEditPart);
		source=sourceEditPart;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.gef.Tool#getCurrentViewer()
	 */
	@Override
	protected EditPartViewer getCurrentViewer() {
		// A non-null result means the pointer is over the visible main viewer, so targeting and
		// coordinates move to that viewer.
		EditPartViewer mainViewer=isInMainEditor();
		if (mainViewer==null)
			return getInitialViewer();
		else
			return mainViewer;
	}
	private EditPartViewer isInMainEditor(){
		org.eclipse.swt.graphics.Point sheetLoc = null;
		// Uses super.getLocation because this.getLocation calls getCurrentViewer, which calls this
		// method again and would recurse without end.
		Point loc = super.getLocation();
		
		if (getInitialViewer() != null) {
			//si estem a l'editor
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()!=null){
				//retrieving main viewer
				IEVCEditor evcEditor=(IEVCEditor)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.getActiveEditor());

				EditPartViewer mainViewer=evcEditor.getMainViewer();
				//if editor is not visible
				if (!mainViewer.getControl().getParent().isVisible()){
					return getInitialViewer();
				}
				Control sheetControl = mainViewer.getControl();
				sheetLoc = sheetControl.toDisplay(0, 0);
				// The pointer location is relative to the initial viewer's control, so it is
				// converted to display coordinates before it is compared with the main viewer's
				// display bounds.
				org.eclipse.swt.graphics.Point canvasPoint = ((getInitialViewer().getControl())).toDisplay(loc.x, loc.y);
				Rectangle r = new Rectangle(sheetLoc.x, sheetLoc.y,
						sheetControl.getBounds().width,
						sheetControl.getBounds().height);
				if (sheetControl.isVisible() && r.contains(canvasPoint.x, canvasPoint.y)) {
					return mainViewer;
				}
			}
		}
		return null;
	}
	
	/**
	 * True while the pointer is still inside a visible widget palette where the drag started;
	 * setCursor uses this with isInScreensPalette and isInMainEditor.
	 */
	private boolean isInWidgetsPalette(){
		org.eclipse.swt.graphics.Point sheetLoc = null;
		Point loc = super.getLocation();
		
		if (getInitialViewer() != null && getInitialViewer() instanceof WidgetPaletteViewer) {
			Control sheetControl = ((WidgetPaletteViewer)getInitialViewer()).getControl();
			sheetLoc = sheetControl.toDisplay(0, 0);
			org.eclipse.swt.graphics.Point canvasPoint = ((getInitialViewer().getControl())).toDisplay(loc.x, loc.y);
			Rectangle r = new Rectangle(sheetLoc.x, sheetLoc.y,
					sheetControl.getBounds().width,
					sheetControl.getBounds().height);
			if (sheetControl.isVisible() && r.contains(canvasPoint.x, canvasPoint.y)) {
				return true;
			}
		}
		return false;
	}

	private boolean isInScreensPalette(){
		org.eclipse.swt.graphics.Point sheetLoc = null;
		Point loc = super.getLocation();
		
		if (getInitialViewer() != null && getInitialViewer() instanceof ScreenPaletteViewer) {
			Control sheetControl = ((ScreenPaletteViewer)getInitialViewer()).getControl();
			sheetLoc = sheetControl.toDisplay(0, 0);
			org.eclipse.swt.graphics.Point canvasPoint = ((getInitialViewer().getControl())).toDisplay(loc.x, loc.y);
			Rectangle r = new Rectangle(sheetLoc.x, sheetLoc.y,
					sheetControl.getBounds().width,
					sheetControl.getBounds().height);
			if (sheetControl.isVisible() && r.contains(canvasPoint.x, canvasPoint.y)) {
				return true;
			}
		}
		return false;
	}
	
    /**
     * @see org.eclipse.gef.tools.AbstractTool#createTargetRequest()
     */
    @Override
    protected Request createTargetRequest() {

        // The list can stay empty, for example when a widget tool is not an execution unit, screen
        // or decision.
        List<IElementType> elementTypes = new ArrayList<IElementType>();
        if (source instanceof ScreenToolEditPart) {
            // A screen tool always creates a scenario page.
            elementTypes.add(ActivityScenariosElementTypes.ScenarioPage_1001);
        }
        if (source instanceof WidgetToolEditPart) {
        	WidgetTool model = (WidgetTool)source.getModel();
        	if (model.getWidget().equals(EPanelWidgets.EXECUTION_UNIT)) {
        		elementTypes.add(ActivityScenariosElementTypes.ScenarioAction_1002);
        	}
            if (model.getWidget().equals(EPanelWidgets.SCREEN)) {
            	elementTypes.add(ActivityScenariosElementTypes.ScenarioPage_1001);
            }
            if (model.getWidget().equals(EPanelWidgets.DECISION)) {
            	elementTypes.add(ActivityScenariosElementTypes.ScenarioDecision_1003);
            }
        }

        // Preferences are looked up under the plugin's ID for the view that is created.
        PreferencesHint preferencesHint = new PreferencesHint(EVCPlugin.ID);

        CreateUnspecifiedTypeRequest typeRequest = new CreateUnspecifiedTypeRequest(elementTypes,
                preferencesHint);

        return typeRequest;
    }

    /**
     * Because getCurrentViewer is overridden, the superclass result is kept here as the viewer
     * where the drag began.
     */
    protected EditPartViewer getInitialViewer() {
        return super.getCurrentViewer();
    }

	/*
	 * This creates the operationSet only with the palette objects (Needed for multiple paletteView)
	 * (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#createOperationSet()
	 */
	@Override
	protected List createOperationSet() {
		// A palette viewer contributes a copy of its selected edit parts, a tree viewer
		// contributes none, and any other viewer uses the default set.
		if (getInitialViewer() instanceof EvcPaletteViewer)
			return new ArrayList(((EvcPaletteViewer)getInitialViewer()).getSelectedEditParts());
		if (getInitialViewer() instanceof TreeViewer){
			return new ArrayList();
		} else
	        return super.createOperationSet();
	}

	//Override dummy behavior
    @Override
    protected void updateTargetRequest() {
        // The cast holds because createTargetRequest always returns a
        // CreateUnspecifiedTypeRequest, which is a CreateRequest.
        CreateRequest request = (CreateRequest) getTargetRequest();

        // Extended data of the previous update is emptied before the new map is set.
        request.getExtendedData().clear();

        Map<Object, Object> extendedData = new HashMap<Object, Object>();

	    if (source instanceof ScreenToolEditPart) {
	        // Screen palette entries pass their underlying model under this key, so the created
	        // page can be bound to it.
	        extendedData.put("pageAction", ((ScreenPaletteEntry)source.getModel()).getModel());  //$NON-NLS-1$
	    }

	    request.setExtendedData(extendedData);
        // The size depends on the current viewer's zoom, so it is recomputed on each update.
        request.setSize(calculateSize(source));
        Point location = getTranslatedLocation();
        request.setLocation(location);

        Rectangle bounds = new Rectangle(request.getLocation().x, request.getLocation().y,
                request.getSize().width, request.getSize().height);


        // Holding Alt skips snapping; otherwise the snapped point replaces the location while the
        // size stays the same.
        if (snapToHelper != null && !getCurrentInput().isAltKeyDown()) {
            PrecisionRectangle baseRect = new PrecisionRectangle(bounds);
            PrecisionRectangle result = baseRect.getPreciseCopy();
            PrecisionPoint preciseLocation = new PrecisionPoint(request.getLocation());
            snapToHelper.snapPoint(request, 192,
                new PrecisionRectangle[] { baseRect, result }, preciseLocation);
            request.setLocation(preciseLocation);
        }
    }

    private Dimension calculateSize(EditPart source) {
    	Dimension dimension=new Dimension();

    	double zoom = 1;
		// The zoom only applies once the current viewer is the diagram viewer; over a palette it
		// stays 1.
		if (getCurrentViewer() != null && getCurrentViewer() instanceof DiagramGraphicalViewer) {
    		RenderedDiagramRootEditPart root = (RenderedDiagramRootEditPart)getCurrentViewer().getRootEditPart();
    	    ZoomManager zoomManager = (ZoomManager)root.getZoomManager();
    	    zoom = zoomManager.getZoom();
   	    }
    	if (source instanceof ScreenToolEditPart) {
			// At zoom 1.5 a screen becomes 97 by 120, since 65 * 1.5 = 97.5 is truncated by the
			// int cast.
			dimension.width=(int)(65 * zoom);
			dimension.height=(int)(80 * zoom);
    	}
    	if (source instanceof WidgetToolEditPart) {
    		WidgetTool model=(WidgetTool)source.getModel();
    		// Widgets are compared by identity here but with equals in createTargetRequest.
    		if (model.getWidget()==EPanelWidgets.EXECUTION_UNIT){
    			//text+margin
    			dimension.width=
    				(int)((FigureUtilities.getTextExtents("action",GefResources.VERDANA_8_REGULAR).width+10)*zoom);
    			dimension.height=(int)(55 * zoom);
    		} else if (model.getWidget()==EPanelWidgets.DECISION){
    			dimension.width=(int)(FigureUtilities.getTextExtents("decision",GefResources.VERDANA_8_REGULAR).width * zoom);
    			dimension.height=(int)(55 * zoom);
    		} else {
    			//every other item gets this size
    			dimension.width=(int)(45 * zoom);
    			dimension.height=(int)(60 * zoom);
    		}
    	}
    	return dimension;
    }

    /**
     * The old cursor is ignored; the cursor is always chosen from the pointer position, the button
     * and the source tool.
     */
    @Override
    protected void setCursor(Cursor oldCursor) {
    	// Outside both palettes and outside the main viewer the drop is refused with the no-entry
    	// cursor.
    	if (getInitialViewer() != null && !isInWidgetsPalette() && !isInScreensPalette() && (isInMainEditor()==null)) {
			getInitialViewer().setCursor(SharedCursors.NO);
		} else if (getInitialViewer() != null &&
				(button == 1 || button==0)) {
			// Any widget that is neither a screen nor an execution unit gets the decision cursor.
			if (source instanceof WidgetToolEditPart){
				if (((WidgetTool)source.getModel()).getWidget().equals(EPanelWidgets.SCREEN))
					getInitialViewer().setCursor(createScreenCursor);
				else if (((WidgetTool)source.getModel()).getWidget().equals(EPanelWidgets.EXECUTION_UNIT))
					getInitialViewer().setCursor(createActionCursor);
				else
					getInitialViewer().setCursor(createDecisionCursor);
			} else if (source instanceof ScreenToolEditPart)
				getInitialViewer().setCursor(createScreenCursor);
			else
				getInitialViewer().setCursor(GefResources.NEW_FORM_ITEM_CURSOR);
		}
	}

    /**
     * This method translates the TOP LEFT point of the original position to the corresponding current
     * drag location
     */
	protected Point getTranslatedLocation() {
		Point translatedLocation;

		// Inside the starting viewer no mapping is needed.
		if (getInitialViewer()==getCurrentViewer())
			return super.getLocation();

		Point location = super.getLocation();

		Control fromCtrl = getCurrentViewer().getControl();
		Control toCtrl = getInitialViewer().getControl();

		org.eclipse.swt.graphics.Point point = new org.eclipse.swt.graphics.Point(location.x, location.y);
		// Display.map converts the point from the initial viewer's control coordinates to the
		// current viewer's. If the palette control starts at display point (10, 500) and the main
		// control starts at (10, 50), the location (20, 30) becomes (20, 480).
		point = fromCtrl.getDisplay().map(toCtrl, fromCtrl, point);
		translatedLocation = new Point(point.x, point.y);


		return translatedLocation;
	}

	/**
	 * The override lets every superclass step that asks for the location receive coordinates in
	 * the current viewer.
	 */
	@Override
	protected Point getLocation() {
    	return getTranslatedLocation();
	}

    protected String getCommandName() {
        return "NAV-REQ-MOVE";
    }

    /**
     * The target edit part receives the creation request directly.
     */
    protected Command getCommand() {
        if (getTargetEditPart() == null)
            return null;
        return getTargetEditPart().getCommand(getTargetRequest());
    }

	/**
	 * Updates the target under the cursor (used for drag and drop). Uses the <code>currentViewer</code>.
	 * 
	 * @return <code>true</code> if the target editpart has changed
	 */
	protected boolean updateTargetUnderMouse() {

		// A locked target stays the same while the pointer moves.
		if (isTargetLocked()) {
			return false;
		}

		Collection exclusionSet = getExclusionSet();
		// The search runs in the current viewer with translated coordinates, so it finds parts in
		// the main editor during a cross-viewer drag.
		EditPart target = getCurrentViewer().findObjectAtExcluding(getTranslatedLocation(), exclusionSet,
				getTargetingConditional());
		if (target != null) {
			target = target.getTargetEditPart(getTargetRequest());
		}

		// The result is compared before the new target is stored.
		boolean changed = getTargetEditPart() != target;

		setTargetEditPart(target);
		
		//if targeting pages and execution units
		if (target instanceof ScenarioPageEditPart ||
				target instanceof ScenarioActionEditPart ||
				target instanceof ScenarioDecisionEditPart)
			if (disable!=null) {
				// Over an existing page, action or decision a disabled cursor is shown on the
				// initial viewer.
				if (disableCursor==null)
					disableCursor = new Cursor(null, disable.getImageData(), 0, 0);
				this.getInitialViewer().setCursor(disableCursor);
			}
			
		return changed;
	}
	
    @Override
    protected boolean handleButtonDown(int button) {
    	this.button = button ;
    	return super.handleButtonDown(button);
    }

    @Override
    protected boolean handleButtonUp(int button) {
    	this.button = -1 ;
    	return super.handleButtonUp(button);
    }
	@Override
	protected boolean handleDragInProgress() {
        super.handleDragInProgress();

        // pick up the snap helper of the current target
        if (getTargetEditPart()!=null){
	        // The helper is refreshed after the superclass has updated the target for this drag
	        // step.
	        snapToHelper = (SnapToHelper)getTargetEditPart().getAdapter(SnapToHelper.class);
        }

        return true;
	}
	
    /** 
     * Execute the current command and set the active tool in the default one.
     */
    @Override
    protected void executeCurrentCommand() {
    	// After the command runs, the edit domain returns to its default tool, so the next click
    	// does not start another creation.
    	super.executeCurrentCommand();
    	if (getCurrentViewer()!=null)
    		getCurrentViewer().getEditDomain().setActiveTool(getCurrentViewer().getEditDomain().getDefaultTool());
    }
}
