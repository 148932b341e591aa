package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.igu.dialogs.events.KeyPressedSmallComposite;
import com.synezo.evc.igu.dialogs.events.SmallExpressionComposite;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 * EventsComposite class.
 * 
 * Panel used to display and edit the events of the selected element and their content.
 *
 */
public class EventsComposite extends Composite implements PropertyChangeListener {

//----------------------------------------------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------------------------------------------------------	  
//DEFINES AND RESOURCES
		// Definition of the images and fonts used in this composite
		static final Image plusWhiteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"plus-white.png")); 
		static final Image minusWhiteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"minus-white.png")); 
		static final Image backgroundLargeImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"backgroundCompositeLarge.jpg")); 
		static final Image backgroundLargeMacImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"backgroundCompositeLargeMac.jpg")); 
		static final Image gearPlusIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"gear-plus.png")); 

		static final Image mouseEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEvent.gif")); 
		static final Image mouseEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEventLarge.gif")); 
		static final Image mouseEventRightClickIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEventRightClick.gif")); 
		static final Image mouseEventRightClickLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEventRightClickLarge.gif")); 
		static final Image keyPressedEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"keyPressedEvent.gif")); 
		static final Image keyPressedEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"keyPressedEventLarge.gif")); 
		static final Image mouseDblClickEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseDblClickEvent.gif")); 
		static final Image mouseDblClickEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseDblClickEventLarge.gif")); 
		static final Image mouseMoveEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseMoveEvent.gif")); 
		static final Image mouseMoveEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseMoveEventLarge.gif")); 
		static final Image mouseEnterEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEnterEvent.gif"));
		static final Image mouseEnterEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseEnterEventLarge.gif")); 
		static final Image mouseLeaveEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseLeaveEvent.gif")); 
		static final Image mouseLeaveEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"mouseLeaveEventLarge.gif")); 
		static final Image changeEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"changeEvent.gif")); 
		static final Image changeEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"changeEventLarge.gif")); 
		static final Image pageLoadEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"pageLoadEvent.gif")); 
		static final Image pageLoadEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"pageLoadEventLarge.gif")); 
		static final Image pageUnloadEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"pageUnloadEvent.gif")); 
		static final Image pageUnloadEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"pageUnloadEventLarge.gif")); 


		static final Image webEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"webEvent.gif")); 
		static final Image previousIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"previous.png")); 
		static final Image execEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"execEvent.gif")); 
		static final Image variableIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"variable.gif")); 
		static final Image delayEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"delayEvent.gif")); 
		
		static final Image dragStartedEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dragStartedEvent.gif")); 
		static final Image dragStartedEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dragStartedEventLarge.gif")); 

		static final Image dragEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dragEvent.gif")); 
		static final Image dragEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dragEventLarge.gif")); 
		
		static final Image dropEventIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dropEvent.gif")); 
		static final Image dropEventLargeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"dropEventLarge.gif")); 

		static final Image eventsDropIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"eventsDrop.gif")); 
		static final Image minusBlockIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"minusBlock.gif")); 
		static final Image moreBlockIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"moreBlock.gif")); 
		static final Image pencilIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"pencil.png")); 
		static final Image tickIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"tick.gif"));  
		static final Image crossIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"cross.png"));  
		static final Image arrowThickLeftIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"arrow-thick-left.png")); 
		static final Image arrowThickRightIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"arrow-thick-right.png")); 
		static final Image arrowThickDownIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"arrow-thick-down.png")); 
		static final Image arrowThickUpIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"arrow-thick-up.png"));

		static final Image plusIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"plus.png"));
			
		static final Image sharedCopyIcon = ResourceManager.getImage(GefResources.COPY_ICON);
		static final Image sharedPasteIcon = ResourceManager.getImage(GefResources.PASTE_ICON);

		
		static final Image pasteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EVCConstants icons"+File.separator+"paste.png")); 
		static final Image copyIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EVCConstants icons"+File.separator+"copy.png")); 
		
		static final Image gearMinusIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"gear-minus.png")); 
		static final Image screenshotsIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screenshots.gif"));
		static final Image screenshotsSelectedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screenshots_selected.gif"));
		
		static final Image screensListIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screens_list.png"));
		static final Image screensListSelectedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screens_list_selected.png"));

		static final Image commaIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"comma2.gif"));
		static final Image fullCompositeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"fullCompo.gif")); 
		// The case menu's delete item shows the delete-cases image, its copy-actions item the copy image.
		static final Image trashIcon = gearMinusIcon;
		static final Image eventActionsIcon = copyIcon;

		/**
		 * The fonts, like the images above, are static and shared by every instance; dispose
		 * releases none of them.
		 */
		private static final Font tahoma8BoldFont = ResourceManager.getFont("Tahoma", 8, SWT.BOLD); 
		private static final Font tahoma9BoldFont = ResourceManager.getFont("Tahoma", 9, SWT.BOLD); 
		private static final Font tahoma7Font = ResourceManager.getFont("Tahoma", 7, SWT.NORMAL); 
		private static final Font tahoma8Font = ResourceManager.getFont("Tahoma", 8, SWT.NORMAL); 
				
		// CLIP-BOARD DEFINES
			final static String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.dd";		
			
			// The main Window language bundle 
			protected ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());	
			// The operations language bundle
			protected ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());  
			// The parameters language bundle 
			protected ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());	
			

//----------------------------------------------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------------------------------------------------------	
//VARIABLES

	
		// Parent of the composite
		private final Composite parentComposite;
		// The GraphicalViewer
		private GraphicalViewer graphicalViewer;
		// The viewer used to render the conditions
		private GraphicalViewer previewViewer;
		// The parent editor
		private AbstractEVCGefEditor editor;
		// The listener of the editor
		private IPartListener partListener;
		// The model of the currently focused part	
		private AbstractModel model;
		// Initialization value
		private boolean initialized = false;
		// Scrolled composite for the list of actions
		private ScrolledComposite eventsScroll;
		// The composite which contains the events actions
		private Composite contentCanvas;
		// The canvas that contains the events composite
		private Canvas eventCanvas;
		// List of the selected objects
		private final List<EventAction> selectedActions = new ArrayList<EventAction>();
		//  List of the objects in the clipboard
		protected List<Object> clipboard = new ArrayList<Object>(); 
		
		// Action listener 
		private ISelectionChangedListener selectionListener;
		
		// Event type selection item
		private ToolItem eventTypeItem;
		// Event type item listener
		private EventToolItemListener eventTypeSelector;
		// The current event being edited
		private Event currentEvent;
		// Flag that indicates if the event open is expanded or not
		private boolean expanded= true;
		
		// List of the actions being displayed
		private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
		// List of the conditions being displayed
		private final List<ConditionItem> conditionItems = new ArrayList<ConditionItem>();
		// List of the CaseEditPart items
		private final List<CaseEditPart> caseItems = new ArrayList<CaseEditPart>();
		// List of the new condition add links
		private final List<CaseFigureHolder> linkItems = new ArrayList<CaseFigureHolder>();
		// List of the block items
		private final List<BlockItem> blockItems = new ArrayList<BlockItem>();
		// The button to paste a case
		private ToolItem pasteCaseButton;
		// The button to copy the whole event
		private ToolItem copyAllButton;
		// The button to delete all cases
		private ToolItem deleteAllCasesButton;
		// The button to display just names
		private ToolItem namesOnlyButton;
		// The button to display just screenshots
		private ToolItem screenshotsButton;
		
		// Identifies is run as standalone composite
		private boolean standalone = false;
		
		// Identifies if the actions are displayed as names only
		private boolean namesOnlyMode = false;

		// Current model being displayed
		protected AbstractModel currentModel;
		

//----------------------------------------------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------------------------------------------------------	
//CONSTRUCTORS
	
	/**
	 * Creates a standalone composite 
	 * 
	 */
	public EventsComposite (Composite parent, int style, GraphicalViewer viewer, GraphicalLook look) {
		// In standalone mode the panel is built right away. refreshSelection below replaces model
		// with the current selection of the viewer, so the look passed in matters only until then.
		super(parent, style);
		
		// Save references
	 	this.parentComposite = parent; 
	 	this.graphicalViewer = viewer;
	 	this.model = look;
	 		 		          	
	    // Set the standalone identifier
	    standalone = true;
	 		 		          
		// First create the composite layout
        createLayout();           
        // Refresh the items
        refreshSelection();
        		
		initialized = true;
		
	} /* End of the parametrized constructor */
	
	public EventsComposite (Composite parent, int style, AbstractEVCGefEditor editor) {
		super(parent, style);
		 
		// Save references
		 this.editor = editor;
		 // Editor mode builds no controls here; it only listens to the part events of the page
		 // through EditorPartListener.
		 this.parentComposite = parent; 
		           
		 // Listen to editor changes to update the tree
		 this.editor.getSite().getPage().addPartListener(partListener = new EditorPartListener(this));	
	} /* End of the parametrized constructor */

	
//----------------------------------------------------------------------------------------------------------------------------------------------
//----------------------------------------------------------------------------------------------------------------------------------------------	
//GUI ELEMENT CREATION AND CONTROL
	
	/**
	 * This method initializes the panel, creating all its controls
	 * 			 
	 */
 	private void createLayout() {                     
		// This runs at most once per instance, because the standalone constructor sets initialized
		// after the first build.
		if (initialized) return;
		
		// Composite layout                  
		GridLayout layGridLayout = new GridLayout(2, false);
		// Two columns: the event selector on the left (createLookToolbar) and the event canvas on
		// the right (createEventView).
		layGridLayout.marginHeight = 0;
		layGridLayout.marginWidth = 0;
		layGridLayout.horizontalSpacing = 0;
		setLayout(layGridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		setBackground(GefResources.BUTTON_FACE);
		
		// Add a listener to update the item when selection is changed
		addViewerListener();

        // We need to pack the scroll composite first so that we can display its related controls
        getParent().layout();
		
	} /* end of the createLayout() method */
 
 
  	/**
 	 * It ensures that the hook to the flyout editor is removed when the composite is disposed
 	 * 
 	 */
	@Override
	public void dispose() {
                    
		// If the parent exists
		if (editor != null)
			// Remove the listeners
			editor.getSite().getPage().removePartListener(partListener);
		
		// The listeners on the page, the model and the viewer are removed before super.dispose, so
		// none of them reaches this composite after it is gone.
		if(this.model !=null){
			this.model.removePropertyChangeListener(this);
		}
		
		if(graphicalViewer!=null){
			graphicalViewer.removeSelectionChangedListener(selectionListener); 
		}
                        
		// The preview viewer lives on parentComposite, so it is emptied here rather than disposed
		// with this composite.
		if (previewViewer != null) {
			previewViewer.setContents(null);
			previewViewer = null;
		}
	 	
	 	//Dispose standalone widgets
	 	if(standalone && eventsScroll != null){
	 		// In standalone mode eventsScroll exists once an event has been shown.
	 		eventsScroll.dispose();
	 	}
                
		// Remove the reference to the current item
		currentEvent = null;	
 
		super.dispose();
                
	} /* end of the dispose() method */

 	
 	/**
 	 * Add a listener to the selection of the viewer to automatically update the item
 	 * 
 	 */	
 	private void addViewerListener(){
 
 		// The listener is stored so that dispose can remove it from the same viewer.
 		graphicalViewer.addSelectionChangedListener(selectionListener = new GraphicalLookSelectionListener(this));
 	}
	
 	
	/**
	 * Refreshes the content of the composite. This method should only be called from external sources in order to update the node item, use with care
	 * 	 
	 */	
	public void refresh() {
            
		// There is nothing to refresh before the first event view exists or after it has been
		// disposed.
		if (contentCanvas == null || contentCanvas.isDisposed())
			return;

		// Repaint and update the layout of the composite
		contentCanvas.redraw();
		// pack resizes the content to its preferred size, which the ScrolledComposite uses as its
		// scroll range.
		contentCanvas.pack();
		contentCanvas.layout(true,true);
              
	} /* end of the refresh() method */

		
	/**
	 * Refreshes the composite panel when an item is selected, this method 
	 * also checks if the selected item has events and creates the selected event panel
	 * 
	 */
	public void refreshSelection() {
		   
		// First deselect the focused actions
		if (!selectedActions.isEmpty()) {
			// Deselect
			for(EventAction action: selectedActions)
				fireFocusChange(action);
			// Focus highlights are cleared while the selected actions are still known, because
			// rebuild empties the selection list.
			if (model != null)
				model.firePropertyChange("focusItem", null, null);
		}
                    
		// Rebuild the event edition elements
		rebuild();
		
		// The rebuild always happens, but a new model is taken only when the composite is visible
		// or standalone. While hidden, the panel stays empty and holds no listener, since rebuild
		// removed it.
		if(standalone	|| this.isVisible()){

			// Remove the old selection listener
			if (model != null)
				model.removePropertyChangeListener(this);
			model = null;

			// Get the new selected node item of the palette
			List selectedNodes = filterLookParts(EditPartGroupUtils.resolveSelection(graphicalViewer.getSelectedEditParts()));
			// The panel shows something only for exactly one selected part whose model fires
			// events. With none or several selected, it stays empty.
			if (selectedNodes.size() == 1 ){
				if (((EditPart)selectedNodes.get(0)).getModel() instanceof AbstractModel
						&& ((AbstractModel)((EditPart)selectedNodes.get(0)).getModel()).isEventFirer()){

					// If the item is event firer start to listen for events
					model = modelOf((EditPart)selectedNodes.get(0));
					// From here on the model is a GraphicalLook; showLook and getSelectedLook cast
					// it.
					model.addPropertyChangeListener(this);
					// Create the panel for the look and its events
					showLook((GraphicalLook)model);
	
				}
			}
			else{
				this.layout();
			}
		}
	} /* end of the refreshSelection() method */
                

	/**
	 * A tabbed box stands for its selected tab: the events of the tab are shown and listened to,
	 * not those of the box.
	 */
	private AbstractModel modelOf(EditPart ep) {
		if (ep.getModel() instanceof TabbedBox)
		{
			return ((TabbedBox)ep.getModel()).getActiveTab();
		}
		else
		{
			return (AbstractModel) ep.getModel();
		}
	}


	/**
	 * Resets the events interface
	 * 
	 */
	public void rebuild() {
		
		// Empty the actions selection
		clearSelection();

		// Remove the event canvas if it already exists
		if (eventTypeItem != null && !eventTypeItem.isDisposed()){
				// The selection listener is detached and disposed before its toolbar goes; the
				// tool item is disposed together with the toolbar.
				if (eventTypeSelector != null){
					eventTypeItem.removeSelectionListener(eventTypeSelector);
					eventTypeSelector.disposeMenu();
					eventTypeSelector=null;
				}
				eventTypeItem.getParent().dispose();
			}

		// Remove the previously created canvas
		disposeEventCanvas();

		// Remove any other control
		if(!this.isDisposed()){
			// Whatever else remains among the children of this composite, such as the look
			// container, is disposed too.
			for (Control c : this.getChildren())
				c.dispose();
		}

		// Disconnect from the model
		if (model != null)
			model.removePropertyChangeListener(this);

		// Expand the current event
		expanded =true;

		// Clear the item lists
		clearItemLists();
                
	} /* end of the rebuild() method */
	
	
	/**
	 * Clears the lists of the items being displayed
	 * 
	 */
	void clearItemLists() {
            
		// Dispose the images of the list it self
		for (ConditionItem i : conditionItems) {
			i.dispose();
		}
		for (ActionItem i : actionItems) {
			i.dispose();
		}
		for (CaseEditPart i : caseItems)  {
			i.dispose();
		}		
		for (CaseFigureHolder i : linkItems)  {
			i.dispose();
		}		
		for (BlockItem i : blockItems)  {
			i.dispose();
		}
	
		// Reset the list
		conditionItems.clear();
		actionItems.clear();	
		caseItems.clear();
		linkItems.clear();
		blockItems.clear();
                
	} /* end of the clearItemLists() method */

		
	/**
	 * Disposes the canvas that contains the whole event content
	 * 
	 */
	private void disposeEventCanvas() {
            
		// Disposing eventCanvas also disposes its descendants, eventsScroll and contentCanvas.
		// Those fields keep pointing at disposed widgets, which refresh checks for.
		if (eventCanvas != null && !eventCanvas.isDisposed())
			eventCanvas.dispose();
                
	} /* end of the disposeEventCanvas() method */

		
	/**
	 * Creates the events toolbar of the {@link GraphicalLook look} and shows its first event with cases, or its first event if none has cases.
	 * 	 
	 */
	public void showLook(GraphicalLook look) {
		
		// Create the toolbar containing the select events box
		createLookToolbar(look);
		
		// Default event
		boolean eventEnabled= false;
		
		// The first event that already has cases is shown. The wait cursor is set only when an
		// editor exists.
		for(Event event : (List<Event>) (List) look.getEventFirer().getEvents()){
			if(event.getCases().size()>0){
				if (editor != null){
					editor.getViewerControl().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				}
				eventTypeSelector.updateItem(event);
				eventEnabled=true;
				break;
			}
		}
		
		// If no event has cases, show the first one
		if(!eventEnabled){
			// The look must fire at least one event, because the first one is shown when none has
			// cases.
			eventTypeSelector.updateItem(look.getEventFirer().getEvents().get(0));
		}
                
	} /* end of the showLook() method */
		

	/**
	 * Creates a toolbar with a combo that allows to switch between the different events
	 *  
	 */
	private void createLookToolbar(GraphicalLook look) {
	                
		// Define a main canvas for the whole group of actions
		Canvas lookContainer = new Canvas(this, SWT.NONE);
		GridLayout lgdGridLayout = new GridLayout(1, false);
		lgdGridLayout.marginHeight = 0;
		lgdGridLayout.marginWidth = 0;
		lgdGridLayout.verticalSpacing = 3;
		lookContainer.setLayout(lgdGridLayout);
		lookContainer.setBackground(GefResources.BUTTON_FACE);
		GridData dgdGridData = new GridData(SWT.FILL, SWT.FILL, false, true);
		// The event selector column is fixed at 125 pixels; the event canvas beside it takes the
		// remaining width.
		dgdGridData.widthHint = 125;
		lookContainer.setLayoutData(dgdGridData);
		
		// Create a background for the canvas to fill the whole canvas
		Canvas canvasBackground = new Canvas(lookContainer, SWT.NONE);
		canvasBackground.setLayout(new GridLayout(1, true));
		if (GefResources.isWindows7OrVista){
			((GridLayout)canvasBackground.getLayout()).marginHeight=4;
			((GridLayout)canvasBackground.getLayout()).marginWidth=4;
		}
		if (GefResources.isMacPlatform){
			canvasBackground.setBackgroundImage(backgroundLargeMacImage);
			((GridLayout)canvasBackground.getLayout()).marginHeight=12;
			((GridLayout)canvasBackground.getLayout()).marginWidth=10;
		}else{
			canvasBackground.setBackgroundImage(backgroundLargeImage);	
		}
		GridData dgdCanvasData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		dgdCanvasData.widthHint = 125;
		if (GefResources.isMacPlatform){
			dgdCanvasData.heightHint = 77;
		}else{
			dgdCanvasData.heightHint = 67;
		}
		canvasBackground.setLayoutData(dgdCanvasData);
		
		// Create the action toolbar
		ToolBar toolBar = new ToolBar(canvasBackground, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setBackground(GefResources.WHITE);
		dgdCanvasData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
		dgdCanvasData.widthHint = 125;
		toolBar.setLayoutData(dgdCanvasData);
		
		// Create the listbox with all available events
		eventTypeItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		// The selector is filled with every event of the look before its listener is attached.
		eventTypeSelector = new EventToolItemListener(this, eventTypeItem);

		for(Event event : (List<Event>) (List) look.getEventFirer().getEvents()){
			eventTypeSelector.addMenuItem(event);
		}
		
		eventTypeItem.addSelectionListener(eventTypeSelector);
		
	} /* end of the createLookToolbar() method */
		

	
	/**
	 * Creates the {@link Event event} panel for the selected {@link com.synezo.siteXmlDef.Igu.model.GraphicalLook look}
	 * @param event The {@link Event event} that should be shown
	 */
	private void showEvent(Event event) {
                 
		// Show the event
		currentEvent = event;	
		// Item lists and the selection are cleared before the old canvas is disposed and the new
		// one is built, so no item still points at a control of the previous event.
		expanded =true;
		clearItemLists();
		clearSelection();
		disposeEventCanvas();
		createEventView(event);
				
		// Reset the scroll position
		eventsScroll.setOrigin(0, 0);
		
		// Now update the layout to display the new event
		this.layout();
		                            
	} /* end of the showEvent() method */
		
	
	/**
	 * Creates a scrolled composite and inserts in it a canvas and all the components of the {@link Event event} case by case
	 * @param event The {@link Event event} that should be displayed
		
	 */
	private void createEventView(Event event) {
	                
		// Define a main canvas for the whole group of actions
		eventCanvas = new Canvas(this, SWT.BORDER);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		eventCanvas.setLayout(layout);
		eventCanvas.setBackground(GefResources.BLACK);
		GridData dgdGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		eventCanvas.setLayoutData(dgdGridData);

		// Create the toolbar for the event		
		createEventToolbar(eventCanvas, event);
		
		// Create a scroll box to include all the content if necessary
		eventsScroll = new ScrolledComposite(eventCanvas, SWT.V_SCROLL);
		// The width follows the viewport while the height stays at the packed content size, so
		// only a vertical bar appears.
		eventsScroll.setExpandHorizontal(true);
		eventsScroll.getVerticalBar().setIncrement(20);
		eventsScroll.getVerticalBar().setPageIncrement(20);
		eventsScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));                        
		eventsScroll.setBackground(GefResources.WHITE);

		// Create a canvas container for the event content
		contentCanvas = new Canvas(eventsScroll, SWT.NONE);
		GridLayout layout2 = new GridLayout(1, false);
		layout2.marginHeight = 0;
		layout2.marginWidth = 4;
		layout2.verticalSpacing = 0;
		contentCanvas.setLayout(layout2);
		contentCanvas.setBackground(GefResources.WHITE);
		contentCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		eventsScroll.setContent(contentCanvas);
		
		// Add the cases of the event
		if (event.getCases().size() > 0) {
			// An event without cases shows only its toolbar above an empty area.
			for (EventCase currentEventCase : (List<EventCase>) (List) event.getCases())
				createCaseView(currentEventCase);
		}
		
		// Pack the composite with the content
		contentCanvas.pack();
                
	} /* end of the createEventView() method */
		
	
	/**
	 * Creates the toolbar panel for the selected {@link Event event}
	 * @param eventCanvas The {@link Composite composite} to insert the toolbar in it
	 * @param event The {@link Event event} associated to the action
	 *	 
	 */
	private void createEventToolbar(Composite eventCanvas, Event event) {
		
		// Canvas for the whole toolbar
		Composite composite = new Composite(eventCanvas, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;                        
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		composite.setBackground(GefResources.BUTTON_FACE);

		// Create the action toolbar
		ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		toolBar.setBackground(GefResources.BUTTON_FACE);
						
		// Create the flyout open dialog item
		ToolItem createEvent = new ToolItem(toolBar, SWT.PUSH | SWT.RIGHT);
		createEvent.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.openDialogButton");
		createEvent.setImage(gearPlusIcon);
		createEvent.setText(mainWindowBundle.getString("createEvent"));
		createEvent.setToolTipText(mainWindowBundle.getString("createEvent"));
						
		// Create the copy all toolbar button
		copyAllButton = new ToolItem(toolBar, SWT.PUSH | SWT.RIGHT);
		copyAllButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.copyAllButton");
		copyAllButton.setImage(copyIcon);
		copyAllButton.setText(Messages2.getMessage("EventsComposite.19") );
		copyAllButton.setToolTipText(Messages2.getMessage("EventsComposite.20"));
			// Copy all and delete all need at least one case. Afterwards, addCase and removeCase
			// keep these buttons in step.
			if(!event.hasCases()){
				copyAllButton.setEnabled(false);
			}						
		
		// Create the paste case button
		pasteCaseButton = new ToolItem(toolBar, SWT.PUSH | SWT.RIGHT);
		pasteCaseButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.pasteCaseButton");
		pasteCaseButton.setImage(pasteIcon);
		pasteCaseButton.setText(Messages2.getMessage("EventsComposite.17"));
		pasteCaseButton.setToolTipText(Messages2.getMessage("EventsComposite.18"));
			// Paste is offered only when the clipboard holds an EventCase.
			if(!this.hasCaseInClipboard()){
				pasteCaseButton.setEnabled(false);
			}						
		
		// Create the delete all cases button
		deleteAllCasesButton = new ToolItem(toolBar, SWT.PUSH | SWT.RIGHT);
		deleteAllCasesButton.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.deleteAllCasesButton");
		deleteAllCasesButton.setImage(gearMinusIcon);
		deleteAllCasesButton.setText(Messages2.getMessage("EventsComposite.21"));
		deleteAllCasesButton.setToolTipText(Messages2.getMessage("EventsComposite.22"));
			if(!event.hasCases()){
				deleteAllCasesButton.setEnabled(false);
			}						


		// Create the expand/collapse toolbar button
		ToolItem expandItem = new ToolItem(toolBar, SWT.PUSH | SWT.RIGHT);
		expandItem.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.expandButton");
		expandItem.setImage(plusWhiteIcon);
		expandItem.setText(mainWindowBundle.getString("collapseEvent"));
		expandItem.setToolTipText(mainWindowBundle.getString("collapseEvent"));
		updateExpandItem(expandItem);
		
		// Create the names only button
		namesOnlyButton = new ToolItem(toolBar, SWT.PUSH);
		screenshotsButton = new ToolItem(toolBar, SWT.PUSH);
		
		namesOnlyButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.namesOnly");
		// The two mode buttons show complementary images: the one that matches namesOnlyMode gets
		// the selected image.
		if(namesOnlyMode)namesOnlyButton.setImage(screensListSelectedIcon);
		else namesOnlyButton.setImage(screensListIcon);
		namesOnlyButton.setToolTipText(mainWindowBundle.getString("showNamesOnly"));
		namesOnlyButton.addSelectionListener(new DisableListener(this));
		
		
		// Create the screenshots only button
		if(namesOnlyMode)screenshotsButton.setImage(screenshotsIcon);
		else screenshotsButton.setImage(screenshotsSelectedIcon);
		screenshotsButton.setToolTipText(mainWindowBundle.getString("showScreenshots"));
		screenshotsButton.addSelectionListener(new EnableListener(this));
		
		// Toolbar for the selector box    
		ToolBar toolBarLeft = new ToolBar(composite, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		toolBarLeft.setLayoutData(new GridData(GridData.END, SWT.BEGINNING, true, true));
		toolBarLeft.setBackground(GefResources.BUTTON_FACE);
                            
		// The full-editor button exists only in editor mode, not in standalone mode.
		if(!standalone){
			
			// Create the open full component event toolbar button
			ToolItem openCompo = new ToolItem(toolBarLeft, SWT.PUSH | SWT.RIGHT);
			openCompo.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.pasteCaseButton");
			openCompo.setImage(fullCompositeIcon);
			openCompo.setText(Messages2.getMessage("TreeFlyoutPaletteComposite.0"));
			openCompo.setToolTipText(Messages2.getMessage("TreeFlyoutPaletteComposite.0"));
			openCompo.addSelectionListener(new OpenDialogListener(this));
		}
                            
		// Add toolbar listeners
		addToolItemListeners(createEvent, expandItem, pasteCaseButton, copyAllButton, deleteAllCasesButton);
		
		// Add a label to have the bottom line
		Label label = new Label(composite, SWT.NONE);
		label.setBackground(GefResources.GRAY_92);
		GridData gdLabelLayout = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gdLabelLayout.heightHint = 1;
		gdLabelLayout.horizontalSpan = 2;
		label.setLayoutData(gdLabelLayout);
			
	} /* end of the createEventToolbar() method */
		
	
	/**
	 * Add listeners to the items of the toolbar
	 * @param createEvent {@link ToolItem Toolbar button} that allows to create a new {@link Event event} for a certain event
	 * @param expandItem {@link ToolItem Toolbar button} that allows to expand/collapse the event
	 * @param pasteCaseToolItem {@link ToolItem Toolbar button} that allows to paste a {@link EventCase case}
	 * @param copyAllItem {@link ToolItem Toolbar button} that allows to copy the whole {@link Event event}
	 * @param delAllCasesItem {@link ToolItem Toolbar button} that allows to delete all the cases
	 *	 
	 */
	private void addToolItemListeners(ToolItem createEvent, ToolItem expandItem, final ToolItem pasteCaseToolItem, ToolItem copyAllItem, ToolItem delAllCasesItem) {
                
		createEvent.addSelectionListener(new CreateEventButtonListener(this));
		// Expand button listener
		expandItem.addSelectionListener(new ExpandButtonListener(this, expandItem));
		// Copy all button listener
		copyAllItem.addSelectionListener(new CopyAllButtonListener(this));
		// Paste case button listener
		pasteCaseToolItem.addSelectionListener(new ActionRunListener(this));
		// Delete all cases button listener
		delAllCasesItem.addSelectionListener(new OpenCasesListener(this));
                
	} /* end of the addToolItemListeners() method */
                

	/**
	 * Updates the icon and text of the toolbar item that allows to expand/collapse the cases in the 
	 * event panel
	 * @param expandItem The {@link ToolItem Toolbar button} that expands/collapses the cases of the event
	 *	 
	 */
         void updateExpandItem(ToolItem expandItem) {
        	 
        	 // Update the icon and text
			if (expanded) {
				expandItem.setImage(minusWhiteIcon);
				expandItem.setText(mainWindowBundle.getString("collapseEvent"));
			}
			else {
				expandItem.setImage(plusWhiteIcon);
				expandItem.setText(mainWindowBundle.getString("expandEvent"));
			}
                
         } /* end of the updateExpandItem() method */

		
         /**
          * Updates the blocks defined for each matching {@link EventCase case} of the event
          * 
          *
          */
 		private void updateBlockVisibility() {

 			// Loop through the list of cases
 			for (CaseEditPart currCaseItem : caseItems) {
 			
 				// First update the icon and block visibility
 				if (expanded)
 					currCaseItem.drawerHandle.setImage(moreBlockIcon);
 				else
 					currCaseItem.drawerHandle.setImage(minusBlockIcon);
 								
   				((GridData)currCaseItem.blocksComposite.getLayoutData()).exclude = expanded;
 				// exclude and setVisible change together, because a hidden control that is not
 				// excluded still takes its space in the grid.
 				currCaseItem.blocksComposite.setVisible(!expanded);
 			}
 								
 		} /* end of the updateBlockVisibility()  method */
		 	
		
         /**
          * Creates the representation of the {@link EventCase case} for the specified {@link Event event}
          * @param currEventCase The {@link EventCase case} that must be included into the event panel
          * 
          */
         private void createCaseView(EventCase currEventCase) {
		        	
 	        // Define the panel
 	        CaseEditPart currCaseItem = new CaseEditPart (this, currEventCase);
 	        // The case item is registered before its controls exist. createCaseBlock and the lines
 	        // below fill in its fields.
 	        caseItems.add(currCaseItem);
		

 			// Create the composite for the case
 	        Composite caseComposite = new Composite(contentCanvas, SWT.NONE);
 			GridLayout layout = new GridLayout();
 			layout.marginWidth = 0;
 			layout.marginHeight = 0;
 			caseComposite.setLayout(layout);
 			caseComposite.setBackground(GefResources.WHITE);
 			caseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			// Create the panel 
 			Label drawerHandle = createCaseBlock(currEventCase, caseComposite, currCaseItem);

 			// Create the block composite depending on the platform
			Composite blockcomposite;
 			if(GefResources.isMacPlatform){
 				blockcomposite = new Composite(caseComposite, SWT.BORDER);
 			}else{
 				blockcomposite = new Group(caseComposite, SWT.NONE);
 			}
			GridLayout blockGridLayout = new GridLayout();
			blockGridLayout.marginWidth = 2;
			blockGridLayout.marginHeight = 1;
			blockcomposite.setLayout(blockGridLayout);
			blockcomposite.setBackground(GefResources.WHITE);
 			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
 			gridData.verticalIndent = -10;
 			blockcomposite.setLayoutData(gridData);
 			
 			
 			// Cases created while the event is collapsed start with their blocks hidden and
 			// excluded from the layout.
 			if (!expanded) {
     			((GridData)blockcomposite.getLayoutData()).exclude = true;
     			blockcomposite.setVisible(false);
 			}
 			
 			currCaseItem.caseComposite = caseComposite;
 			currCaseItem.blocksComposite = blockcomposite;
 			
 			
 			// Add all the blocks that are defined into the case
 			for (EventCaseBlock block: (List<EventCaseBlock>) (List) currEventCase.getBlocks()) 		
 				createBlockView(block, blockcomposite);

 			// The case must have at least one block. No add-condition link follows a case whose
 			// last block is ELSE or UNCONDITIONAL; any other last block gets the link as the final
 			// child of the blocks composite.
 			if(!(((EventCaseBlock) currEventCase.getBlocks().get(currEventCase.getBlocks().size()-1)).getBlockType().equals(BlockTypes.ELSE)) 
 					&& !(((EventCaseBlock) currEventCase.getBlocks().get(currEventCase.getBlocks().size()-1)).getBlockType().equals(BlockTypes.UNCONDITIONAL))){
 				this.createAddConditionLink(blockcomposite, currEventCase);
 			}
 			
 			// Add the mouse listener that allows to expand/collapse the panel
 			drawerHandle.addMouseListener(new CaseDrawerListener(this, blockcomposite, drawerHandle));
 			
         } /* end of the createCaseView() method */
         

         /**
          * Creates a clickable link that adds a new condition block to an {@link EventCase case}
          * @param composite {@link Composite Composite} of the {@link EventCaseBlock block} in which we add the link
          * @param eventCase The {@link EventCase case} to which we add the clickable link
          * 
          */
         private void createAddConditionLink(Composite composite, EventCase eventCase) {
        	 
 	        // Create the canvas for the link
 	        Canvas itemCanvas = new Canvas(composite, SWT.NONE);
 	        itemCanvas.setBackground(GefResources.WHITE);
 			GridLayout itemlayout2 = new GridLayout(2, false);
 			itemlayout2.marginWidth = 0;
 			itemlayout2.marginLeft = 15;
 			itemlayout2.marginHeight = 0;
 			itemCanvas.setLayout(itemlayout2);
 			itemCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
 			
 			
 			// Label to create a new block
 			Link addBlockLabel = new Link(itemCanvas, SWT.NONE);
 			addBlockLabel.setBackground(GefResources.WHITE);
 			addBlockLabel.setText("<a>"+Messages2.getMessage("EventsComposite.131")+"</a>");
 			
 			// Add the dropdown menu and its trigger button for the buttons		
 			ToolBar blockBar = new ToolBar(itemCanvas, SWT.FLAT | SWT.HORIZONTAL);
 			blockBar.setBackground(GefResources.WHITE);		
 			blockBar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

 			ToolItem dropDownItemCond = new ToolItem(blockBar, SWT.PUSH);
 			dropDownItemCond.setImage(eventsDropIcon);
 						
 			// The add-condition link gets its own drop-down menu. It is kept in linkItems so the
 			// link can be found by case and disposed.
 			BlockMenu modifyMenusCond = new BlockMenu(this, dropDownItemCond, eventCase);
 			dropDownItemCond.addSelectionListener(modifyMenusCond);
 			
 			// Create the item that holds the listeners
 			CaseFigureHolder currCaseFigureHolder = new CaseFigureHolder (this, eventCase);
 			currCaseFigureHolder.menu = modifyMenusCond;
 			currCaseFigureHolder.canvas = itemCanvas;
 			linkItems.add(currCaseFigureHolder);
 			
 			// Label listener to create a new block
 			addBlockLabel.addSelectionListener(new AddConditionLinkListener(this, eventCase));
         	 
         
         } /* end of the createAddConditionLink() method */         
          
       
		 /**
		  * Creates the header line of a case, with its toggle button, its editable description and its drop down menu
		  * @param eventCase The case to be displayed
		  * @param composite The parent composite of the case
		  * @param newLabel The case item that stores the controls
		  *	 
		  */
 		private Label createCaseBlock(EventCase eventCase, Composite composite, CaseEditPart newLabel) {
 		
 	 		// Line containing the case id and plus sign
 	 		Canvas blockCanvas = new Canvas(composite, SWT.NONE);
 			GridLayout layout = new GridLayout(3, false);
 			layout.marginHeight = 2;
 			blockCanvas.setLayout(layout);
 			blockCanvas.setBackground(GefResources.WHITE);
 			blockCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
 				
 			// Create the toggle button
 			Label drawerHandle = new Label(blockCanvas, SWT.NONE);
 			drawerHandle.setBackground(GefResources.WHITE);
 			if (expanded)
 				drawerHandle.setImage(minusBlockIcon);
 			else
 				drawerHandle.setImage(moreBlockIcon);
 			newLabel.drawerHandle = drawerHandle;
 			newLabel.headerCanvas = blockCanvas;
 							
 			// Create the area for the label and the text box
 			Canvas labelEditionCanvas = new Canvas(blockCanvas, SWT.NONE);
 			GridLayout layout2 = new GridLayout(4, false);
 			layout2.marginHeight = 0;
 			layout2.marginWidth = 0;
 			labelEditionCanvas.setLayout(layout2);
 			labelEditionCanvas.setBackground(GefResources.WHITE);
 			labelEditionCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

 			// Text for the edition area
 			Text descriptionText = new Text(labelEditionCanvas, SWT.NONE);
 			descriptionText.setBackground(GefResources.BUTTON_FACE);
 			descriptionText.setText(eventCase.getDescription());
 			descriptionText.setFont(tahoma9BoldFont);
 			descriptionText.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
 			((GridData)descriptionText.getLayoutData()).exclude = true;
 			// The text box starts hidden and excluded, and editing swaps it with the label, as
 			// editCaseDescription does.
 			descriptionText.setVisible(false);
 				
			// Label
 			Label descriptionLabel = new Label(labelEditionCanvas, SWT.NONE);
 			descriptionLabel.setBackground(GefResources.WHITE);
 			descriptionLabel.setText(eventCase.getDescription());
 			descriptionLabel.setFont(tahoma9BoldFont);
 			descriptionLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
 							
 			// Ok modify case button
 			Label validateLabel = new Label(labelEditionCanvas, SWT.NONE);
 			validateLabel.setBackground(GefResources.WHITE);
 			validateLabel.setImage(tickIcon);
 	    	validateLabel.setToolTipText(Messages2.getMessage("EventsComposite.1"));
 	    	validateLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
 	    	((GridData)validateLabel.getLayoutData()).exclude = true;
 	    	// The validate icon appears only while the description is being edited.
 	    	validateLabel.setVisible(false);
 			
 			// Add the dropdown menu and its trigger button for the case		
 			ToolBar caseBar = new ToolBar(labelEditionCanvas, SWT.FLAT | SWT.HORIZONTAL);
 			caseBar.setBackground(GefResources.WHITE);
 			caseBar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

 			ToolItem dropDownItem = new ToolItem(caseBar, SWT.PUSH);
 			dropDownItem.setImage(eventsDropIcon);
 						
 			CaseDropdownMenu modifyMenus = new CaseDropdownMenu(this, dropDownItem, eventCase);
 			dropDownItem.addSelectionListener(modifyMenus);
 			
 			// Store tuned out objects for case item
 			newLabel.menu = modifyMenus;
 			
 			// Add edit listeners
 			addEditListeners(descriptionText, descriptionLabel, validateLabel, eventCase, dropDownItem);
 			
 			//Show key or drop key extra item
 			if(eventCase.getParentEvent().getType().equals(EventType.ON_KEY_DOWN)){	
 				// The extra editor is created after the toolbar, so it becomes child 4 of the
 				// label edition canvas, where updateCaseDescription reads it. The column count
 				// changed here belongs to the outer header canvas, not the label edition canvas.
 				layout.numColumns = 5;
 				createKeyPressedEditor(labelEditionCanvas, eventCase);
 			}else if(eventCase.getParentEvent().getType().equals(EventType.ON_DRAG_END)){
				layout.numColumns = 5;
				createDropTargetEditor(labelEditionCanvas, eventCase);
 			}

 			return drawerHandle;
 			
         }  /* end of the createCaseBlock() method */
         
         /**
 		 * Add edit listeners to the case edition controls
 		 * @param descriptionText Control where the description is edited
 		 * @param descriptionLabel Control with the case description
 		 * @param validateLabel Control that shows validate edit label
 		 * @param newCase The case to be modified
 		 * @param dropDownItem Item with the dropdown case actions menu
 		 */
 		private void addEditListeners(Text descriptionText, final Label descriptionLabel, final Label validateLabel, final EventCase newCase, ToolItem dropDownItem){
 			
 			// Mouse listener for the validate label
 			validateLabel.addMouseListener(new LabelEditMouseListener(this, descriptionLabel, descriptionText, validateLabel, dropDownItem, newCase));
             
 			// Key listener for the description control 
 			descriptionText.addKeyListener(new TextEditKeyListener(this, descriptionText, descriptionLabel, validateLabel, dropDownItem, newCase));
 			
 		} /* end of the addEditListeners() method */

		
		/**
		 * Creates the key pressed extra field
		 * @param labelEditionCanvas 
		 * @param eventCase
		 */
		private void createKeyPressedEditor(Canvas labelEditionCanvas, EventCase eventCase) {
			KeyPressedSmallComposite keyPressedComposite= new KeyPressedSmallComposite(labelEditionCanvas, this.eventCanvas, model, eventCase);
			// Cases of an ON_KEY_PRESSED event must be KeyPressedEventCase instances.
			keyPressedComposite.setKeyValue(((KeyPressedEventCase)eventCase).getFullCharacter());
			keyPressedComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
			
		}
		
		
		/**
		 * Creates the Drop target field
		 * @param labelEditionCanvas 
		 * @param eventCase
		 */
		private void createDropTargetEditor(Canvas labelEditionCanvas, EventCase eventCase) {
			SmallExpressionComposite dropTarget= new SmallExpressionComposite(labelEditionCanvas, eventCanvas, model, eventCase);
			// Cases of an ON_DRAG_END event must be DropEventCase instances.
			dropTarget.setModel(((DropEventCase)eventCase).getDropTarget());
			dropTarget.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
			
		}
		

		/**
		 * Method that activates the edit case description
		 * @param newCase Case which wants to be modified
		 * @param drawerCanvas Canvas which is displaying the description
		 * @param dropDownItem Item with the dropdown case actions menu
		 */
 		private void editCaseDescription(EventCase newCase, Composite drawerCanvas, ToolItem dropDownItem){
 			
 			// drawerCanvas is a case header built by createCaseBlock: child 0 is the drawer handle
 			// and child 1 is the label edition canvas. Inside that canvas the order comes from
 			// creation: 0 is the description Text, 1 the description Label, 2 the validate Label,
 			// 3 the drop-down toolbar, and 4 the key or drop editor when there is one. Changing
 			// the creation order there breaks every index used in this method.
 			Composite actionsComposite = (Composite)drawerCanvas.getChildren()[1];
 			
 			//Hide description label
 			((GridData)actionsComposite.getChildren()[1].getLayoutData()).exclude = true;

 	    	//Show edition text
 			((GridData)actionsComposite.getChildren()[0].getLayoutData()).exclude = false;
	    		    	    	
 	    	//Show validate label
 			((GridData)actionsComposite.getChildren()[2].getLayoutData()).exclude = false;
 			
 			//Make visible or invisible
 			actionsComposite.getChildren()[1].setVisible(false);
 			actionsComposite.getChildren()[0].setVisible(true);
 			actionsComposite.getChildren()[2].setVisible(true);
 			
 			((GridData)actionsComposite.getChildren()[0].getLayoutData()).widthHint = 300;
 			
 			//Set focus in text field
 			(actionsComposite.getChildren()[0]).setFocus();
 			((Text)actionsComposite.getChildren()[0]).setSelection(0, ((Text)actionsComposite.getChildren()[0]).getCharCount());		
 			
 			//Hide dropdownMenu
 			dropDownItem.getParent().setVisible(false);    	
		
 		} /* end of the editCaseDescription() method */

 		
	    /**
	     * Creates the representation of an {@link EventCaseBlock block} that belongs to a {@link EventCase case}
	     * @param block The {@link EventCaseBlock block}
	     * @param currentCase The line to create the block in 
	     * 
	     */
	    private void createBlockView(EventCaseBlock block, Composite currentCase) {

	        BlockItem blockItem = new BlockItem(this, block);
            blockItems.add(blockItem);	    
	    	
	    	Composite blockLine = new Composite(currentCase, SWT.NONE);
			GridLayout gridLayout = new GridLayout(1, false);
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			gridLayout.marginLeft = 15;
			blockLine.setLayout(gridLayout);
			blockLine.setBackground(GefResources.WHITE);
			blockLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			
			// addBlock rebuilds blockLine in place, and removeBlock disposes it.
			blockItem.blockLine = blockLine;
			
			// Create the block header information depending on whether is a conditional block or not
			if (block.getCondition() != null) {
				
				// Create the common block header
				createConditionBlock(block.getCondition(), blockLine, block, blockItem);
			}
			else {
				
				// Add the block header information
				createUnconditionalHeader(blockLine, block, blockItem);
			}

		    // Create the actions part of the block
		    createCaseBlock(block, blockLine, blockItem);
		    
	    } /* end of the createBlockView() method */

	    	    
	    /**
	     * Creates the header for an unconditional {@link EventCaseBlock block} 
	     * @param blockLine The line to create the block in 
	     * @param block The {@link EventCaseBlock block}
	     * @param blockItem The whole item to add controls
	     * 
	     */	    
	    private void createUnconditionalHeader(Composite blockLine, EventCaseBlock block, BlockItem blockItem) {
	    	
		    // Add the dropdown menu and its trigger button for the blocks	    	 
		    Canvas blockLabelCanvas = new Canvas(blockLine, SWT.NONE);
		    blockLabelCanvas.setLayout(new GridLayout(3, false));
		    ((GridLayout)blockLabelCanvas.getLayout()).marginHeight = 0;
		    ((GridLayout)blockLabelCanvas.getLayout()).marginWidth = 0;
		    blockLabelCanvas.setBackground(GefResources.WHITE);
		    blockLabelCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		    
		    blockItem.headerCanvas = blockLabelCanvas;
		    
			// Label to delete the block
			Label labelBlockText = null;
			Link deleteBlockLabel = null;
	        // The only block of a case gets just a link. With more blocks, a bold title comes
	        // first and is kept in blockLabel so that addBlock and removeBlock can retitle it.
	        if (block.getParentCase().getBlocks().size() == 1) {
	        	deleteBlockLabel = new Link(blockLabelCanvas, SWT.NONE);
	        	deleteBlockLabel.setText("<a>"+Messages2.getMessage("EventsComposite.124")+"</a>");
	 			deleteBlockLabel.setBackground(GefResources.WHITE);
	        }
	        else {
	        	labelBlockText = new Label(blockLabelCanvas, SWT.NONE);
	        	labelBlockText.setText(Messages2.getMessage("EventsComposite.126"));
	 			labelBlockText.setBackground(GefResources.WHITE);	
	 			labelBlockText.setFont(tahoma8BoldFont);
	 			blockItem.blockLabel = labelBlockText;
	 			
	        	deleteBlockLabel = new Link(blockLabelCanvas, SWT.NONE);
	        	deleteBlockLabel.setText("<a>"+Messages2.getMessage("EventsComposite.128")+"</a>");
	        	deleteBlockLabel.setBackground(GefResources.WHITE);	
	        }
 					
			// Add the dropdown menu and its trigger button for the blocks		
			ToolBar blockBar = new ToolBar(blockLabelCanvas, SWT.FLAT | SWT.HORIZONTAL);
			blockBar.setBackground(GefResources.WHITE);		
			blockBar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

			ToolItem dropDownItem = new ToolItem(blockBar, SWT.PUSH);
			dropDownItem.setImage(eventsDropIcon);
						
			BlockMenu modifyMenus = new BlockMenu(this, dropDownItem, block);
			dropDownItem.addSelectionListener(modifyMenus);
			
			// Store tuned out objects for case item
			blockItem.blockMenu = modifyMenus;
			
			// Label listener to delete the block
			deleteBlockLabel.addSelectionListener(new DeleteBlockLinkListener(this, block));
 			    	
	    } /* end of the createUnconditionalHeader() method */

	    	    
	    /**
	     * Creates the condition description at the top of the {@link EventCaseBlock block} with its toggle button
	     * @param condition The condition of the block
	     * @param actualLine The line to create the block in 
	     * @param newBlock The {@link EventCaseBlock block}
	     * @param blockItem The whole item to add controls
	     * 
	     */	 
	    private void createConditionBlock(AbstractExpressionItem condition, Composite actualLine, EventCaseBlock newBlock, BlockItem blockItem) {
	    	
 			// Label showing the title
 	        Label blockLabel = createBlockHeader(actualLine, newBlock, blockItem);
 	        
 	        // Create the block
  			Composite actionsComposite = createConditionActions(condition, actualLine, blockItem);
 	        
 			// Add the mouse listener that allows to expand/collapse the panel
 			blockLabel.addMouseListener(new CaseDrawerListener(this, actionsComposite, blockLabel));
	    	
	    } /* end of the createConditionBlock() method */
	    
	    
	    /**
	     * Adds the condition title at the top of the {@link EventCaseBlock block} with its toggle button
	     * @param actualLine The line to create the block in 
	     * @param newBlock The {@link EventCaseBlock block}
	     * @param blockItem The whole item to add controls
	     * 
	     */	 
	    private Label createBlockHeader(Composite actualLine, EventCaseBlock newBlock, BlockItem blockItem) {
	    	
		    // Create the line of buttons	    	 
		    Canvas blockLabelCanvas = new Canvas(actualLine, SWT.NONE);
		    blockLabelCanvas.setBackground(GefResources.WHITE);
		    GridLayout Layout2 = new GridLayout(3, false);
		    Layout2.marginWidth = 0;
		    Layout2.marginHeight = 0;
		    blockLabelCanvas.setLayout(Layout2);
		    blockLabelCanvas.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		    blockItem.headerCanvas = blockLabelCanvas;
		    
		    // Put the drawer toggle
		    Label drawerICon = new Label(blockLabelCanvas, SWT.NONE);
 			drawerICon.setBackground(GefResources.WHITE);
 			drawerICon.setImage(minusBlockIcon);

	        // The block title
	        Label blockLabel = new Label(blockLabelCanvas, SWT.NONE);
	        blockLabel.setBackground(GefResources.WHITE);
	        // A block type other than IF, ELSEIF or ELSE leaves the title empty.
	        if (newBlock.getBlockType().equals(BlockTypes.IF)) 
	        	blockLabel.setText(Messages2.getMessage("EventsComposite.133"));
	        else if (newBlock.getBlockType().equals(BlockTypes.ELSEIF)) 
	        	blockLabel.setText(Messages2.getMessage("EventsComposite.134"));
	        else if (newBlock.getBlockType().equals(BlockTypes.ELSE)) 
	        	blockLabel.setText(Messages2.getMessage("EventsComposite.135"));
	        blockLabel.setFont(tahoma8BoldFont);
 			blockItem.blockLabel = blockLabel;
 								
			// Create the toolbar that contains the block drop-down menu
			ToolBar blockBar = new ToolBar(blockLabelCanvas, SWT.FLAT | SWT.HORIZONTAL);
			blockBar.setBackground(GefResources.WHITE);		
			blockBar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

			ToolItem dropDownItem = new ToolItem(blockBar, SWT.PUSH);
			dropDownItem.setImage(eventsDropIcon);
						
			ConditionMenu modifyMenus = new ConditionMenu( this, dropDownItem, newBlock);
			dropDownItem.addSelectionListener(modifyMenus);
			
			// Store tuned out objects for case item
			blockItem.conditionMenu = modifyMenus;
			
			// The drawer icon is returned, not the title; createConditionBlock attaches the
			// expand/collapse listener to it.
			return drawerICon;
			
	    } /* end of the createBlockHeader() method */
		
	    
	    /**
	     * Creates the part of a conditional {@link EventCaseBlock block} that shows the condition, as its description or as a rendered image
	     * @param condition The condition to display
	     * @param actualLine The line to create the block in     
	     * @param blockItem The whole item to add controls	     
	     * 
	     */	 
	    private Composite createConditionActions(AbstractExpressionItem condition, Composite actualLine, BlockItem blockItem) {
	    	
	    	// Define a new composite to align the subcomponents horizontally
	        Composite actionsComposite = new Composite(actualLine, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			actionsComposite.setLayout(layout);
			actionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		    actionsComposite.setBackground(GefResources.WHITE);
		    
		    // This is kept so that removeCondition and modifyCondition can dispose this part.
		    blockItem.conditionComposite = actionsComposite;
		    
	        //Scrolled composite to include the condition and its edition buttons
 			ScrolledComposite scrollableCompo = new ScrolledComposite(actionsComposite, SWT.H_SCROLL);
 			// There is no horizontal expansion: the content keeps its own width and the bar
 			// scrolls it.
 			scrollableCompo.setExpandHorizontal(false);
 			scrollableCompo.getHorizontalBar().setIncrement(20);
 			scrollableCompo.setBackground(GefResources.WHITE);
 			GridData scrollGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
 			
 			scrollGridData.heightHint = 35;
 			scrollGridData.horizontalIndent = 15;
			
			//Scrollable composite
 			scrollableCompo.setLayoutData(scrollGridData);
 			
	    	// Create the condition label if we are just listing names
			if (namesOnlyMode) {
				Label conditionLabel = new Label(scrollableCompo, SWT.NONE);
				conditionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
				conditionLabel.setBackground(GefResources.WHITE);
				
				conditionLabel.setText(condition.getDescription());		
				if(GefResources.isMacPlatform){
					conditionLabel.setFont(tahoma8Font);
				}else{
					conditionLabel.setFont(tahoma7Font);
				}
				// In names-only mode the control of the condition item is the label; with rendered
				// images it is the holder composite.
				conditionItems.add(new ConditionItem(this, conditionLabel, condition.getCaseBlock()));
				scrollableCompo.setContent(conditionLabel);
				
				if(GefResources.isMacPlatform){
					// The label is sized by hand because a ScrolledComposite does not lay out its
					// content. The width is the measured text width (plus 5 on Mac); the height is
					// 18 on Mac and 14 elsewhere.
					conditionLabel.setSize(FigureUtilities.getTextWidth(conditionLabel.getText(), tahoma8Font)+5, 18);
				}else{
					conditionLabel.setSize(FigureUtilities.getTextWidth(conditionLabel.getText(), conditionLabel.getFont()), 14);
				}
				conditionLabel.addMouseListener(new ExpressionItemMouseListener(this, conditionLabel, condition));

				// Check if need to make scroll vertical
				if(getParent().getBounds().width - 172 < conditionLabel.getSize().x){
		 			// This is the same test for the text label. A parent 400 wide leaves 228
		 			// pixels, so a label 250 wide gets the taller scroll area and block. Otherwise
		 			// the scroll area hint is 0 and the block just fits one line.
		 			scrollGridData.heightHint = 15;
		 			((GridData)actionsComposite.getLayoutData()).heightHint = 30;
		 			
				}else{
					scrollGridData.heightHint = 0;
					
					//Scroll compo always displays horizontal
					if(GefResources.isMacPlatform){
						((GridData)actionsComposite.getLayoutData()).heightHint = 18;
					}else{
						((GridData)actionsComposite.getLayoutData()).heightHint = 14;
					}
				}
			}
			else {
         		Composite secondComposite = new Composite(scrollableCompo, SWT.NONE);
    			GridLayout gridLayout = new GridLayout(1, false);
    			gridLayout.marginHeight = 2;
    			gridLayout.marginWidth = 2;
    			secondComposite.setLayout(gridLayout);
    			GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
    			secondComposite.setLayoutData(gridData);
    			secondComposite.setBackground(GefResources.WHITE);
    			
    	        Canvas conditionCanvas = new Canvas(secondComposite, SWT.NONE);
     			conditionCanvas.setBackground(GefResources.WHITE);
     			
     			// The preview viewer is created on the first rendered condition and reused for
     			// later ones. dispose sets it back to null.
     			if (previewViewer == null)
     				createEventPreviewViewer();
     			
     			conditionItems.add(new ConditionItem(this, secondComposite, condition.getCaseBlock()));
    			ImageData conditionImage = renderConditionImage(condition);
    			// The image is created with no device argument and handed to the condition item
    			// through addImage. This composite keeps no other reference to it.
    			Image image = new Image (null, conditionImage);
    			conditionCanvas.setBackgroundImage(image);
    			conditionItems.get(conditionItems.size() - 1 ).addImage(conditionCanvas.getBackgroundImage());
    				
    			GridData conditionCanvasData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
    			conditionCanvasData.widthHint = conditionImage.width;
    			conditionCanvasData.heightHint = conditionImage.height;
    			conditionCanvas.setLayoutData(conditionCanvasData);	
    			
    			// A ScrolledComposite does not lay out its content, so the canvas and its holder
    			// are sized explicitly. The holder adds 4 pixels for its 2-pixel margins on each
    			// side.
    			conditionCanvas.setSize(conditionImage.width, conditionImage.height);
    			secondComposite.setSize(conditionImage.width + 4, conditionImage.height + 4);
    			// The rendered condition uses the condition menu of its block as its context menu.
    			conditionCanvas.setMenu(ConditionMenu.getMenu(blockItem.conditionMenu));
 				conditionCanvas.addMouseListener(new ExpressionItemPanelMouseListener(this, secondComposite, condition));
    			
 				scrollableCompo.setContent(secondComposite);
  				
 				((GridData)actionsComposite.getLayoutData()).heightHint = -1;		

    			// Check if need to make scroll vertical
				if(getParent().getBounds().width - 172 < conditionImage.width){
		 			// When the image is wider than the parent width less 172 pixels, the scroll
		 			// area grows to 50 pixels, leaving room for the horizontal bar under the
		 			// image. Example: a parent 500 wide and an image 400 wide give 400 > 328, so
		 			// the height becomes 50.
		 			scrollGridData.heightHint = 50;
				}
			}
			
			return actionsComposite;
	    	
	    } /* end of the createConditionActions() method */
		
	    /**
	     * Creates the viewer used to render the conditions
	     * 
	     */
	    private void createEventPreviewViewer(){

	    	previewViewer = new EditorViewer((IEditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE));
	    	// Its control is created on parentComposite, not on this composite. rebuild, which
	    	// disposes the children of this composite, therefore leaves the viewer alive between
	    	// events.
	    	previewViewer.createControl(parentComposite);
	    	
	    	final ScalableRootEditPart detachedPart = new ScalableRootEditPart();
	    	previewViewer.setRootEditPart(detachedPart);
	    	
	    	previewViewer.setEditPartFactory(new BusinessEditPartFactory());
	    	
			ExpressionCreationTool tool = new ExpressionCreationTool();
			previewViewer.getEditDomain().setDefaultTool(tool);
			previewViewer.getEditDomain().loadDefaultTool();
			previewViewer.setKeyHandler(null);
	    	
	    } /* end of the createEventPreviewViewer() method */	    
	    
	    /**
	     * Renders the image of a condition
	     * @param condition {@link AbstractExpressionItem Expression element} with all its components 
	     * 
	     */
	    private ImageData renderConditionImage(AbstractExpressionItem condition) {

	    	// The contents are set only for the duration of the render and cleared afterwards, so
	    	// the viewer keeps no reference to the condition.
	    	previewViewer.setContents(condition);
	    	ImageData imageData = ImageSaveUtil.getImageFromExpression(previewViewer, condition, 0.75f, GefResources.WHITE);
	    	previewViewer.setContents(null);
	    	
	    	return imageData;
	    	
	    } /* end of the renderConditionImage() method */

	    
	    /**
	     * Creates the actions part of the {@link EventCaseBlock block}
	     * @param block The {@link EventCaseBlock block}
	     * @param actualLine The line to create the block in 
	     * @param blockItem The whole item to add controls
	     * 
	     */	    
	    private Label createCaseBlock(EventCaseBlock block, Composite actualLine, BlockItem blockItem) {
	    	
		    // Create the line of buttons	    	 
 	        Label blockLabel = createBlockLabelBar(actualLine, block, blockItem);
 	  		
 	  		// Create a canvas to contain the actions
 	        Canvas actionsComposite = createActionsRow(actualLine, block, blockItem);
 	        
 	        // If there are no actions, do not display action composite
			if (block.getEventActions().size() == 0) {
	     		((GridData)actionsComposite.getLayoutData()).exclude = true;
	     		// A block without actions keeps its header but hides the actions row and excludes
	     		// it from the layout.
	     		actionsComposite.setVisible(false);
			}

 			// Add the mouse listener that allows to expand/collapse the panel
 	  		blockLabel.addMouseListener(new EventCaseBlockToggleListener(this, actionsComposite, blockLabel, block));
			
		    return blockLabel;	    	
	    	
	    } /* end of the createCaseBlock() method */

	    
	    /**
	     * Creates the block bar that includes the block toggle button, its text and the available operations
	     * @param actualLine The line to create the block in 
	     * @param block The {@link EventCaseBlock block}
	     * @param blockItem The whole item to add controls
	     * 
	     */	    
	    private Label createBlockLabelBar(Composite actualLine, EventCaseBlock block, BlockItem blockItem) {

		    Canvas blockLabelCanvas = new Canvas(actualLine, SWT.NONE);
		    blockLabelCanvas.setBackground(GefResources.WHITE);
		    GridLayout layout2 = new GridLayout(3, false);
		    layout2.marginWidth = 0;
		    layout2.marginHeight = 0;
		    blockLabelCanvas.setLayout(layout2);
		    blockLabelCanvas.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		    
		    // Together with actionsCanvas, this is kept so refreshBlockActions can dispose and
		    // rebuild the actions part.
		    blockItem.actionsHeaderCanvas = blockLabelCanvas;
		    
		    // Drawer icon that allows to expand/collapse the actions list
		    Label drawerIcon = new Label(blockLabelCanvas, SWT.NONE);
 			drawerIcon.setImage(minusBlockIcon);
 			
	        // The block title
	        Label blockLabel = new Label(blockLabelCanvas, SWT.NONE);
	        blockLabel.setBackground(GefResources.WHITE);
	        blockLabel.setText(Messages2.getMessage("EventsComposite.136"));
	        blockLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
	        blockLabel.setFont(tahoma8BoldFont);
	        
	        // Create a toolbar with a drop down menu for the actions operations. Use the same instance of the menu for all the operation
			ToolBar blockBar = new ToolBar(blockLabelCanvas, SWT.FLAT | SWT.HORIZONTAL);
			blockBar.setBackground(GefResources.WHITE);		
			blockBar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

			ToolItem dropDownItem = new ToolItem(blockBar, SWT.PUSH);
			dropDownItem.setImage(eventsDropIcon);
						
			// There is one menu per block, and every action control of the block reuses it through
			// EventCaseMenu.getMenu.
			EventCaseMenu modifyMenus = new EventCaseMenu(this, dropDownItem, block);
			dropDownItem.addSelectionListener(modifyMenus);
			
			// Store tuned out objects for case item
			blockItem.actionsMenu = modifyMenus;
		    
		    return drawerIcon;
		    
	    } /* end of the createBlockLabelBar() method */
	    
	    
	    /**
	     * Creates an horizontal panel for the actions included in the block and includes all of them in it, calling createActionItem for each particular action
	     * @param actualLine The line to create the actions in
	     * @param block The {@link EventCaseBlock block} to display the actions of
	     * @param blockItem The whole item to add controls
	     * 
	     */
	    private Canvas createActionsRow(Composite actualLine, EventCaseBlock block, BlockItem blockItem) {
	    	
			Canvas actionsCanvas = new Canvas(actualLine, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			actionsCanvas.setLayout(layout);
			actionsCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));                       
			actionsCanvas.setBackground(GefResources.WHITE);
			
		    blockItem.actionsCanvas = actionsCanvas;
		    
 			ScrolledComposite scrollableCompo = new ScrolledComposite(actionsCanvas, SWT.H_SCROLL);
 			scrollableCompo.setExpandHorizontal(false);
 			scrollableCompo.getHorizontalBar().setIncrement(20);
 			scrollableCompo.setBackground(GefResources.WHITE);
 			GridData scrollGridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
 			
 			// Screenshot rows are 58 pixels high. In names-only mode the height is set at the end,
 			// once the row width is known.
 			if(!namesOnlyMode)scrollGridData.heightHint = 58;
 			scrollGridData.horizontalIndent = 15;
			
			//Scrollable composite
 			scrollableCompo.setLayoutData(scrollGridData);
			
	    	// Panel that will hold all the actions painted horizontally
			Canvas scrollableCanvas = null;
			if (namesOnlyMode)
				scrollableCanvas = new Canvas(scrollableCompo, SWT.NONE);
			else
				scrollableCanvas = new Canvas(scrollableCompo, SWT.BORDER);
			
			// One column per action keeps every action of the block on a single horizontal row
			// that the ScrolledComposite scrolls sideways. A block with no actions gives an empty
			// row, which createCaseBlock hides.
			GridLayout actionsLayout = new GridLayout(block.getEventActions().size(), false);
			actionsLayout.marginHeight = 0;
			actionsLayout.marginWidth = 0;
			if (namesOnlyMode)
				actionsLayout.horizontalSpacing = 0;
			else
				actionsLayout.horizontalSpacing = 1;
			scrollableCanvas.setLayout(actionsLayout);
			scrollableCanvas.setBackground(GefResources.GRAY_92);
			GridData actionCanvasData = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
			if (!namesOnlyMode) {
				actionCanvasData.heightHint = 70;
				actionCanvasData.horizontalIndent = 20;
			}
			scrollableCanvas.setLayoutData(actionCanvasData);
			
			//Set scroll composite content
			scrollableCompo.setContent(scrollableCanvas);		
		
 			// Add the actions of the block
 			int widthHint = 0;
			for (int i = 0; i < block.getEventActions().size(); i++) {
 					
				EventAction action = block.getEventActions().get(i);

 				// Create a canvas to hold the item
 	 	 	   	Canvas actionCanvas = new Canvas(scrollableCanvas, SWT.NONE);
 	 			GridLayout itemlayout2 = new GridLayout();
 	 			itemlayout2.marginHeight = 2;
 	 			itemlayout2.marginWidth = 2;
 	 			actionCanvas.setLayout(itemlayout2);
 	 			actionCanvas.setBackground(GefResources.WHITE);
  	 			GridData actionCanvasData2 = new GridData(GridData.BEGINNING, SWT.FILL, false, false);
 	 			if (!namesOnlyMode) {
 	 				// Screenshot cells are fixed at 81 x 70 pixels; names-only cells are sized
 	 				// once the label has been measured.
 	 				actionCanvasData2.widthHint = 81;
 	 				actionCanvasData2.heightHint = 70;
 	 			}
 	 			actionCanvas.setLayoutData(actionCanvasData2);
 	 			
 	 			// Create the area to insert the action component
 	 			int labelWidth = createActionItem(actionCanvas, action);
 	 			// In names-only mode the measured width replaces the hint, and the height set
 	 			// inside createActionItem is overridden with 25 on Mac and 18 elsewhere.
 	 			if(namesOnlyMode) {
 		 			actionCanvasData2.widthHint = labelWidth;
 		 			if(GefResources.isMacPlatform){
 	 				actionCanvasData2.heightHint = 25;
 		 			}else{
 	 				actionCanvasData2.heightHint = 18;
 		 			}
 	 			}
 	 			widthHint += labelWidth;
 			}
 			
 			// The row is as wide as the sum of its cells. Three screenshot actions give 3 x 81 =
 			// 243 pixels; in names-only mode each cell adds its measured label width instead.
 			actionCanvasData.widthHint = widthHint;
 			
            // Pack the composite			
 			scrollableCanvas.pack();
 				
 			if(namesOnlyMode){
 				// Check if need to make scroll vertical
 				if(getParent().getBounds().width - 172 < widthHint){
 		 			// In names-only mode, a row wider than the parent width less 172 pixels gets a
 		 			// scroll area one text line high (25 on Mac, 18 elsewhere). A row that fits
 		 			// gets almost none (8 on Mac, 1 elsewhere).
 		 			if(GefResources.isMacPlatform){
 		 				scrollGridData.heightHint = 25;
 		 			}else{
 		 				scrollGridData.heightHint = 18;
 		 			}
 				}else{
 					if(GefResources.isMacPlatform){
 						scrollGridData.heightHint = 8;
 		 			}else{
 		 				scrollGridData.heightHint = 1;
 					}
 				}
 			}else{
 				if(getParent().getBounds().width - 172 < widthHint){
 		 			// A screenshot row that overflows grows from 58 to 74 pixels, so the
 		 			// horizontal bar fits under the 70-pixel cells.
 		 			scrollGridData.heightHint = 74;
 				}		
 			}
 				       
 			return actionsCanvas;
 			
	    } /* end of the createActionsRow() method */


	    /**
	     * Creates an action item sub-panel and includes it into the actions list panel
	     * @param actionCanvas The {@link Composite composite} to hold the newly create action
	     * @param action The {@link EventAction action} to be included in the sub-panel
	     * @return The width used by the action
	     * 
	     */	    
 		private int createActionItem(Canvas actionCanvas, EventAction action) {

 			// Line that will hold the image and text for the action
 	        Canvas leftCompo = new Canvas(actionCanvas, SWT.NONE);
 	        GridLayout glLayout = new GridLayout ();
 	        glLayout.marginWidth = 0;
 	        glLayout.marginHeight = 0;
 	        leftCompo.setLayout(glLayout);
 	        leftCompo.setBackground(GefResources.WHITE);
 	        leftCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			leftCompo.setToolTipText(mainWindowBundle.getString("selectEvent"));
			
 	        if (namesOnlyMode) {
 	        
 	        	// If there is more than one action separate then with a comma
 	        	if (action.getPositionIntoBlock() > 0) {
 	        		((GridLayout)leftCompo.getLayout()).numColumns = 2;
 	        		// Every action except the first is preceded by a comma image, which takes a
 	        		// second column.
 	        		Label labelImage = new Label(leftCompo, SWT.NONE);
					labelImage.setBackground(GefResources.WHITE);
					labelImage.setImage(commaIcon);
 	        	}
 	        	
	        	Label actionLabel = new Label(leftCompo, SWT.NONE);
	        	actionLabel.setBackground(GefResources.WHITE);
	        	actionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
 	        	actionLabel.setFont(tahoma8Font);
 	        	String description = describeAction(action, actionLabel);
    			
 	           	actionLabel.addMouseListener(createActionListener(actionLabel, action));
 	        	
		        // Add a drop down menu to the action
		        BlockItem blockItem = findBlockItem(action.getParentCaseBlock());   
		        if (blockItem != null)
		        	actionLabel.setMenu(EventCaseMenu.getMenu(blockItem.actionsMenu));
 					
 	            // Register the action item
 				ActionItem currItem = new ActionItem(this, actionLabel, action);
 				actionItems.add(currItem);
 				
 	        	// The cell width is the text width plus 20 pixels with a comma, or plus 10
 	        	// without. A 60-pixel text gives 80 or 70.
 	        	if (((GridLayout)leftCompo.getLayout()).numColumns == 2)
 	        		((GridData)actionCanvas.getLayoutData()).widthHint = FigureUtilities.getTextWidth(description, actionLabel.getFont()) + 20;
 	        	else
 	        		((GridData)actionCanvas.getLayoutData()).widthHint = FigureUtilities.getTextWidth(description, actionLabel.getFont()) + 10;
 	        	
 	        	if(GefResources.isMacPlatform){
 	        		((GridData)actionCanvas.getLayoutData()).heightHint = 22;
 	        	}else{
 	        		((GridData)actionCanvas.getLayoutData()).heightHint = 18;
 	        	}
 	        	 	        
 	        	return ((GridData)actionCanvas.getLayoutData()).widthHint;
 	        	
 	        }
		        
	        // Create the screenshot area
 			Canvas screenshotArea = new Canvas(leftCompo, SWT.NONE);
	        screenshotArea.setBackground(GefResources.WHITE);
	        
 			GridLayout screenLayout = new GridLayout ();
 			screenLayout.marginWidth = 0;
 			screenLayout.marginHeight = 0;
 			screenshotArea.setLayout(screenLayout);
 			screenshotArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			screenshotArea.setToolTipText(mainWindowBundle.getString("selectEvent"));

			// Screenshot text
 	        Label actionLabel = new Label(screenshotArea, SWT.WRAP);
 	        actionLabel.setBackground(GefResources.WHITE);
 	        actionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
 	        actionLabel.setFont(tahoma7Font);
 	        
 		 	// Register the action item
            ActionItem currItem = new ActionItem(this, actionCanvas, action);
 			actionItems.add(currItem);

	        describeAction (action, actionLabel);
			
	        // Create the listener
				Control leftComponent = createActionControl(action, leftCompo);
				 	        
				// One listener serves every control that makes up the cell, so a click anywhere on
				// it acts on the same action.
				MouseListener listener = createActionListener(leftCompo, action);

				actionCanvas.addMouseListener(listener);
				leftCompo.addMouseListener(listener);
				screenshotArea.addMouseListener(listener);
				actionLabel.addMouseListener(listener);
				leftComponent.addMouseListener(listener);

 	        // Add a menu to the composite so that options can be selected by the user
	        BlockItem blockItem = findBlockItem(action.getParentCaseBlock());	        
 			// All controls of the cell share the action menu of their block. If the block has no
 			// item, the cell gets no menu.
 			if (blockItem != null) {
 				actionCanvas.setMenu (EventCaseMenu.getMenu(blockItem.actionsMenu));
 				leftCompo.setMenu (EventCaseMenu.getMenu(blockItem.actionsMenu));
 				screenshotArea.setMenu (EventCaseMenu.getMenu(blockItem.actionsMenu));
 				actionLabel.setMenu (EventCaseMenu.getMenu(blockItem.actionsMenu));
 				leftComponent.setMenu (EventCaseMenu.getMenu(blockItem.actionsMenu));
 			}

 			// Screenshot cells have a fixed width hint of 81 pixels, set in createActionsRow. This
 			// is the width added to the row total.
 			return 81;
 			
 		} /* end of the createActionItem() method */

 				
 		/**
 		 * Create the mouse listener that allows to select and deselect/execute actions
 		 * @param leftComponent The component on the left that is going to be selected/deselected
 		 * @param action The event action that is going to be selected/deselected or executed  
 		 * 
 		 */
 		private MouseListener createActionListener(final Control leftComponent, final EventAction action) {
        
 			// Action label listener for left click
 			return new TreeItemMouseListener(this, leftComponent, action);

 		} /* end of the createActionListener() method */
		
		
 		/**
 		 * Builds the description of an action, sets it into the label and returns it
 		 * @param action The action to describe
 		 * @param actionLabel The label showing the action
 		 * @return The full description of the action
 		 */
 		private String describeAction(EventAction action, Label actionLabel) {

 			String action1 = "";
 			String element = "";
 			String value = "";
 			String element2 = "";
 			String element3 = "";

 			//GET ACTION
 			if (action instanceof NavigationEvent){

 				action1= mainWindowBundle.getString("onEventGo");
 				//If is a screen->get name, if is Previous Screen Navigation, 
 				//just print Previous Screen, and if is an URL Navigation get the url
 				if (action instanceof ScreenNavigationEvent){
 					if (((ScreenNavigationEvent)action).getScreen() != null)
 						element = ((ScreenNavigationEvent)action).getScreen().getUserId();
 				}
 				else if ((Object) action instanceof PreviousScreenNavigationEvent){
 					element =  parametersBundle.getString("previousScreen");
 				}
 				else if ((Object) action instanceof URLNavigationEvent){
 					element = ((URLNavigationEvent) (Object) action).getUrl();
 				}
 			}
 			else if (action instanceof ExecEvent){
 				action1= mainWindowBundle.getString("onEventDo");
 				if (namesOnlyMode) {
 					if (((ExecEvent) action).getValue() != null)
 						element =((FData) (Object) ((ExecEvent) action).getValue()).getDescription();
 				}
 				else {
 					if (((ExecEvent) action).getValue() != null)
 						element =((FData) (Object) ((ExecEvent) action).getValue()).getName();
 				}
 			}
 			else if (action instanceof DelayActionEvent){
 				action1= mainWindowBundle.getString("onDelayEvent");
 				element = String.valueOf(((DelayActionEvent) action).getDelay());
 			}
 			else{	
 				if(action.getItem() instanceof GraphicalLook){
 					if (((GraphicalLook) action.getItem()).getUserId() != null) {
 						element = ((GraphicalLook) action.getItem()).getUserId();
 					}
 				}
 				
 				if(action instanceof HideElementActionEvent){
 					if (((HideElementActionEvent) action).isHide()){
 						action1= mainWindowBundle.getString("onHideEvent"); 							
 					}
 					else{
 						action1 = mainWindowBundle.getString("onShowEvent"); 				
 					}
 				}
 				else if(action instanceof StyleElementActionEvent){
 					action1 = mainWindowBundle.getString("onStyleEvent");
 				}
 				else if(action instanceof EnableElementActionEvent){
 					if (((EnableElementActionEvent) action).isEnable()){
 						action1 = action1 + mainWindowBundle.getString("onEnableEvent");
 					}
 					else{
 						action1 = mainWindowBundle.getString("onDisableEvent");
 					}
 				}
 				else if(action instanceof SetFocusElementActionEvent){
 					action1= mainWindowBundle.getString("onFocusEvent");
 				}
 				else if(action instanceof SetValueElementActionEvent){
 					action1= mainWindowBundle.getString("onValueEvent");

 					// A "simple" value holds an ExpressionConstant and is shown as its quoted
 					// value. Any other value is shown as its quoted description in names-only
 					// mode, and as a fixed message otherwise.
 					if(((SetValueElementActionEvent) action).getValueType().equals("simple")){
 						value = "'"+  ((ExpressionConstant) (Object) ((SetValueElementActionEvent) action).getValue()).getValue() + "'";
 					}
 					else{
 						if (namesOnlyMode)
 							value = "'" + ((SetValueElementActionEvent) action).getValue().getDescription() + "'";

 						else 
 							value = Messages2.getMessage("EventsComposite.147");
 					}
 					// When the target is a Variable, its quoted user id becomes the element text.
 					if (((SetValueElementActionEvent) action).getItem() instanceof Variable)
 					{
 					String varname = ((Variable) ((SetValueElementActionEvent) action).getItem()).getUserId();
 					element = "'" + varname + "'";
 					}
 				}	
 				else if(action instanceof SelectValueElementActionEvent){
 					action1= mainWindowBundle.getString("onSelectEvent");
 					if(((SelectValueElementActionEvent) action).getValueType().equals("simple")){
 						value= "'" + ((ExpressionConstant) (Object) ((SelectValueElementActionEvent) action).getValue()).getValue() + "'";
 					}
 					else{
 						if (namesOnlyMode)
 							value = "'" + ((SelectValueElementActionEvent) action).getValue().getDescription() + "'";
 						else
 							value = Messages2.getMessage("EventsComposite.147");
 					}
 				}
 				else if(action instanceof MoveElementActionEvent){			
 					if (((MoveElementActionEvent)action).getMoveType().equals(MoveType.TO)){
 						action1= mainWindowBundle.getString("onMoveToEvent");
 						value= ((MoveElementActionEvent) action).getPosition().getLeftString() + "," + 
 						((MoveElementActionEvent) action).getPosition().getTopString();
 					}
 					else if (((MoveElementActionEvent)action).getMoveType().equals(MoveType.BY_OFFSET)){
 						action1= mainWindowBundle.getString("onMoveByEvent");
 						value= ((MoveElementActionEvent) action).getPosition().getLeftString() + "," + 
 						((MoveElementActionEvent) action).getPosition().getTopString();
 					}
 					else if(((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR)){			
 						action1 = mainWindowBundle.getString("onMoveWithEvent");
 					}
 					else if (((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_X)){
 						action1= mainWindowBundle.getString("onMoveWithXEvent");
 					}
 					else if (((MoveElementActionEvent)action).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_Y)){			
 						action1= mainWindowBundle.getString("onMoveWithYEvent");
 					}
 					else if (((MoveElementActionEvent)action).getMoveType().equals(MoveType.TO_DRAG_START)){			
 						action1= mainWindowBundle.getString("onMoveToDragStartEvent");
 					}
 				}else if(action instanceof InsertIntoElementActionEvent){
 					action1= mainWindowBundle.getString("onInsertIntoEvent");
 					value= ((GraphicalLook) ((InsertIntoElementActionEvent) action).getTargetContainer()).getUserId();
 				}
 			}

			// The pattern arguments are: {0} the localized name of the event type, {1} always
			// empty, {2} the element text chosen above, and {3} the value in names-only mode or an
			// empty string otherwise. Each event type name must be a key of the operations bundle,
			// or getString throws MissingResourceException.
			String composedValue = MessageFormat.format(action1, operationsBundle.getString(action.getParentCaseBlock().getParentCase().getParentEvent().getType().getName()), "", element, (namesOnlyMode)?value:element3);

			// Empty arguments leave double spaces in the text. One pass turns each pair into a
			// single space, so three spaces in a row become two.
			composedValue = composedValue.replace("  ", " ");

			if (!namesOnlyMode)
				actionLabel.setToolTipText(composedValue.trim());

			// The short form shown under screenshots is a single line: newlines and tabs become
			// spaces before clipping.
			String composedValueShort = composedValue.trim().replaceAll("\n", " ").replaceAll("\t", " ");

			int clippingLength = 14;
			if(GefResources.isMacPlatform){
				clippingLength = 13;
			}
			
			// For example, a 20-character text keeps its first 14 characters (13 on Mac) followed
			// by "...", 17 characters in all. Texts of 14 or fewer characters are left whole.
			if (composedValueShort.length() > clippingLength)
				composedValueShort = composedValueShort.substring(0, clippingLength).concat("...");

			if (namesOnlyMode)
				actionLabel.setText(composedValue.trim());
			else
			{
				actionLabel.setText(composedValueShort.trim());
			}

			// The full text is returned even in screenshot mode. Names-only callers measure its
			// width to size the cell.
			return composedValue.trim();

	}

 		/**
 		 * Creates the control that represents the action visually, an icon or a screenshot
 		 * @param action The action to represent
 		 * @param leftCompo The composite holding the control
 		 * @return The created control
 		 */
 		private Control createActionControl(EventAction action, Canvas leftCompo) {
	 Control ret = null;
	 if (action instanceof ScreenNavigationEvent) ret =  createNavigationScreenshot(leftCompo, action);
	 else if ((Object) action instanceof PreviousScreenNavigationEvent) ret = createImageLabel(leftCompo, previousIcon);
	 else if ((Object) action instanceof URLNavigationEvent) ret =  createImageLabel(leftCompo, webEventIcon);
	 else if (action instanceof ExecEvent) ret = createImageLabel(leftCompo, execEventIcon);
	 else if (action instanceof DelayActionEvent) ret = createImageLabel(leftCompo, delayEventIcon);

	 else{	
	 // A value set on a Variable shows the variable icon. Any other element action shows a
	 // screenshot of action.getItem().
	 if(action instanceof SetValueElementActionEvent &&
	 action.getItem() instanceof Variable){
	 ret = createImageLabel(leftCompo, variableIcon);
	 }
	 else ret = createScreenshotCanvas(leftCompo, action.getItem());
	 }
	 // Every branch sets ret, so the caller can attach listeners and menus to it.
	 return ret;
	 }

	/**
	 * Creates a label showing the given image centered into a new canvas
	 * @param leftCompo The composite that holds the new canvas
	 * @param image The image to show
	 * @return The label with the image
	 */
	private Label createImageLabel(Canvas leftCompo, Image image) {

	        Canvas imageCanvas2 = new Canvas(leftCompo, SWT.NONE);
	        imageCanvas2.setLayout(new GridLayout());
	        imageCanvas2.setBackground(GefResources.WHITE);
	        imageCanvas2.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
	        Label iconLabel = new Label (imageCanvas2, SWT.NONE);
	        iconLabel.setBackground(GefResources.WHITE);
	        iconLabel.setImage(image);
	        iconLabel.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, true));
	        return iconLabel;
	}


 		/**
 		 * Creates a {@link Composite canvas} and inserts into it a screenshot of the screen the navigation action goes to
 		 * @param leftCompo The {@link Composite composite} where the new canvas should be inserted
 		 * @param action The {@link EventAction event} 
 		 * @return The newly created {@link Composite composite}
 		 * 
 		 */
 		public Canvas createNavigationScreenshot(Canvas leftCompo, EventAction action) {
 	
 	        Canvas imageCanvas = new Canvas(leftCompo, SWT.NONE);
       		imageCanvas.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
      	
           	if (((ScreenNavigationEvent)action).getScreen() != null) {
           		
           		showScreenshot(((ScreenNavigationEvent)action).getScreen(), imageCanvas);
           	}
 			
 			return imageCanvas;
 			
 		} /* end of the createNavigationScreenshot() method */

 		
 		 /**
 		 * Creates a {@link Composite canvas} and inserts into it a screenshot image of the model 
 		 * @param leftCompo The {@link Composite composite} where the new canvas should be inserted
 		 * @param model The model whose screenshot should be inserted
 		 * @return The newly created {@link Composite composite}
 		 * 
 		 */
 		public Canvas createScreenshotCanvas(Canvas leftCompo, AbstractModel model) {
 	
 	        Canvas imageCanvas2 = new Canvas(leftCompo, SWT.NONE);
       		imageCanvas2.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
      	
      		// A navigation item is pictured by its navigation component.
      		if (model instanceof NavigationItem) {
      			model = ((NavigationItem)model).getNavigationComponent();
      		}
      		showScreenshot(model, imageCanvas2);
           		
 			return imageCanvas2;
 			
 		} /* end of the createScreenshotCanvas() method */

 		
 		/**
 		 * Creates a screenshot of the model that is passed as parameter
 		 * @param model The model that should be rendered
 		 * @param imageCanvas The {@link Composite composite} to which the rendered image should be inserted 
 		 * 
 		 */
 		private void showScreenshot (AbstractModel model, Canvas imageCanvas) {
 			
 			// The screenshot is requested at 50 by 50 pixels, and the canvas takes the size of the
 			// returned image as its hints.
 			ImageData qualityPreviewImage = ImageSaveUtil.getEventScreenshot(model, 50, 50);
 			
			// When no image comes back, the canvas stays empty and no image is registered.
			if (qualityPreviewImage != null) {

	        	// Create image
	        	Image screenshot = new Image (null, qualityPreviewImage);
	        	imageCanvas.setBackgroundImage(screenshot);
	        	((GridData)imageCanvas.getLayoutData()).widthHint = qualityPreviewImage.width;
	        	((GridData)imageCanvas.getLayoutData()).heightHint = qualityPreviewImage.height;
	        	qualityPreviewImage = null;
			
	        	// This relies on createActionItem having added the ActionItem for this action just
	        	// before the screenshot was requested. Any item added in between would receive the
	        	// image instead.
	        	actionItems.get(actionItems.size() - 1).addImage(screenshot);
			}
			
 		} /* end of the showScreenshot() method */

	    
 		/**
 		 * Clears the selection of the conditions and the actions without any other consequence
 		 * 
 		 */
	   private void deselectAll() {

		   // Loop through the list of actions to remove their highlight
		   for (ActionItem currentActionItem : actionItems) {
			   
			   	// Get a reference to the highlighted action
			   	Control actionLabel = currentActionItem.control;
	 	        // An item can outlive its control until removeDisposedItems runs, so disposed
	 	        // controls are skipped.
	 	        if (actionLabel.isDisposed())
	 	        	continue;

	 	        ActionItem.setSelected(currentActionItem, false);
		 			 	        
		 		// Deselect element
	 	        actionLabel.setBackground(GefResources.WHITE);
	 	        
	 	        if (namesOnlyMode) {
					actionLabel.setForeground(GefResources.BLACK);
		        }
	 	        
		   }

		   // Loop through the list of conditions to remove their highlight
		   for (ConditionItem currentActionItem : conditionItems) {
			 
			   	// Get a reference to the highlighted condition
			   	Control conditionLabel = currentActionItem.control;
	 	        if (conditionLabel.isDisposed())
	 	        	continue;
	 			

	 	        ConditionItem.setSelected(currentActionItem, false);

	 	        conditionLabel.setBackground(GefResources.WHITE);
	 	        
	 	        if (namesOnlyMode) {
	 	        	conditionLabel.setForeground(GefResources.BLACK);
		        }
	 	        
		   }


	   } /* end of the deselectAll() method */
	   
	    
 		/**
 		 * Clears the current selection of actions
 		 * 
 		 */
	   void clearSelection() {

		   // Clear the selection list
		   selectedActions.clear();   
		  
	   } /* end of the clearSelection() method */
		
	   
	    /**
	     * Deselects an action given the control that was being used to show it
	     * @param actionLabel The control that is used to represent the action
	     * @param action The {@link EventAction action} to be deselected
	     * 
	     */	 
	    void unselectAction(Control actionLabel, EventAction action) {
	    	
            // Remove from the selected actions list and remove the highlight of the label
            removeSelection (action);
            actionLabel.setBackground(GefResources.WHITE);
            
	        // In names-only mode the selection turned the text white, so black is restored here.
	        if (namesOnlyMode) {
				actionLabel.setForeground(GefResources.BLACK);
	        }
            
            // Fire a panel refresh to unselect the item in the graphical viewer
            fireFocusChange (action);

	    } /* end of the unselectAction() method */

	    
	    /**
	     * Selects the condition, or deselects it on a single click when it was already selected
	     * @param conditionLabel The control of the selected condition
	     * @param condition The selected condition
	     * @param numClicks The number of mouse clicks
	     * 
	     */    
		void selectCondition (Control conditionLabel, AbstractExpressionItem condition, int numClicks) {

			// The condition item is found by its control. A first click selects it and clears
			// every other highlight. A single click on a condition that is already selected
			// deselects everything, and a double click on it leaves it selected.
			ConditionItem currCondition = null;
			
	        for (ConditionItem currentItem : conditionItems) {
	        	
	        	if (currentItem.control.equals(conditionLabel)) {
	        		
	        		currCondition = currentItem;
	        		break;
	    		}
			}
			
			// If its not already selected, clear the actions selection and proceed
	        if (!ConditionItem.isSelected(currCondition)) {
				
	        	// If not on the same condition clear the selection
	        	deselectAll ();

	        	ConditionItem.setSelected(currCondition, true);
    	        
	        	if (namesOnlyMode) {
	        		currCondition.control.setBackground(GefResources.ROYAL_BLUE);
	        		currCondition.control.setForeground(GefResources.WHITE);
		        }
	        	else
	        		currCondition.control.setBackground(GefResources.GRAY_92);

	        	deselectOtherConditions(currCondition);
				
	        } 
	        // Otherwise just deselect
	        else {
				
		        if (numClicks == 1) {

		        	ConditionItem.setSelected(currCondition, false);

		        	deselectAll();
		   	        
		        }
	        	
	        }
			
		} /* end of the selectCondition() method */
		

	    /**
	     * Selects the action, or deselects it on a single click when it was already selected
	     * @param actionLabel The control of the selected action
	     * @param action The selected action
	     * @param numClicks The number of mouse clicks when selecting the action
	     * @param generateRefresh When false, all the actions and conditions are deselected before deselecting this one
	     */	    
		void selectAction (Control actionLabel, EventAction action, int numClicks, boolean generateRefresh) {

			ActionItem currAction = null;

			// In names-only mode the ActionItem control is the label itself. In screenshot mode it
			// is the action cell, which is the parent of the inner composite the caller passes, so
			// the lookup climbs one level.
			Control handler = actionLabel;
			if(!namesOnlyMode) {
				handler = actionLabel.getParent();
			}
			
	        for (ActionItem currentAction : actionItems) {
	        	
	        	if (currentAction.control.equals(handler)) {
	        		
	        		currAction = currentAction;
	        		break;
	    		}
			}
			
			// If its not already selected, clear the actions selection and proceed
	        if (!ActionItem.isSelected(currAction)) {
				
	        	// A click on an unselected action adds it to the selection, which can hold several
	        	// actions of one block. A single click on a selected action removes it, and a
	        	// double click on a selected action changes nothing here.
	        	ActionItem.setSelected(currAction, true);
									
	        	updateActionsSelection(currAction);

	        	highlightAction(actionLabel, action);
	        	
	        	deselectConditions();
				
	        } 
	        // Otherwise just deselect
	        else  {
				
		        if (numClicks == 1) {

		        	ActionItem.setSelected(currAction, false);

		        	if (!generateRefresh) {
		        		deselectAll();
		        	}
		        	
		        	// Deselect the element
		        	unselectAction(handler, action);

		        	// Update the associated actions which can be selected
		        	updateActionsSelection(currAction);
			   	        
		        	deselectConditions();
		        }
	        	
	        }
	        		
	    } /* end of the selectAction() method */

		
	    /**
	     * Deselects all the conditions in the whole list, this does not show any contextual menu or anything related to that
	     * 
	     */	    
	    void deselectConditions() {
	    	
		   // Loop through the list of conditions to remove their highlight
		   for (ConditionItem currentActionItem : conditionItems) {
			 
			   	// Get a reference to the highlighted condition
			   	Control conditionLabel = currentActionItem.control;
	 	        if (conditionLabel.isDisposed())
	 	        	continue;
	 			

	 	        ConditionItem.setSelected(currentActionItem, false);

	 	        conditionLabel.setBackground(GefResources.WHITE);
	 	        
	 	        if (namesOnlyMode) {
	 	        	conditionLabel.setForeground(GefResources.BLACK);
		        }
	 	        
		   }

	    } /* end of the deselectConditions() method */

	    
	    /**
	     * Deselects all other conditions apart from the selected one, this does not show the contextual menu 
	     * 
	     */	    
	    private void deselectOtherConditions(ConditionItem currentActionItem) {
	    	
		   // Loop through the list of conditions to remove their highlight
		   for (ConditionItem nextActionItem : conditionItems) {
			 
			   	// Get a reference to the highlighted condition
			   	Control conditionLabel = nextActionItem.control;
	 	        if (conditionLabel.isDisposed() || conditionLabel.equals(currentActionItem.control))
	 	        	continue;
	 			

	 	        ConditionItem.setSelected(nextActionItem, false);

	 	        conditionLabel.setBackground(GefResources.WHITE);
	 	        
	 	        if (namesOnlyMode) {
	 	        	conditionLabel.setForeground(GefResources.BLACK);
		        }
	 	        
		   }

	    } /* end of the deselectOtherConditions() method */
	    
	    
	    /**
	     * Deselects the actions of the other blocks and updates the menu of the actions
	     * (turning on/off the up and down arrows)
	     * @param currentActionItem The action item that is being selected or deselected
	     * 
	     */
		private void updateActionsSelection(ActionItem currentActionItem) {
 		
			// Loop through the list of actions to deselect the ones from other blocks
			for (ActionItem nextActionItem : actionItems) {
					
				// If not the same block, clear the selection
				if (!nextActionItem.action.getParentCaseBlock().equals(currentActionItem.action.getParentCaseBlock())) {

					// A selection never spans blocks. Clicking an action drops any selected action
					// of another block and clears its highlight.
					ActionItem.setSelected(nextActionItem, false);
					removeSelection(nextActionItem.action);
					unselectAction(nextActionItem.control, nextActionItem.action);
					
					if (model != null)
						model.firePropertyChange("focusItem", null, null);
				}
			}
 		
			// Loop through the block items to enable/disable the action menu items
			for (BlockItem currBlock : blockItems) {

				// Only the block of the clicked action gets its action menu enabled, and only
				// while that action is selected or some action is still selected. Every other
				// block has edit, delete and both arrows turned off.
				if (currentActionItem.action.getParentCaseBlock().equals(currBlock.block) && (ActionItem.isSelected(currentActionItem) || selectedActions.size() != 0)) {
					
					// Enable all the buttons
					currBlock.actionsMenu.setItem1Enabled(true);
					currBlock.actionsMenu.setItem2Enabled(true);
					currBlock.actionsMenu.setItem3Enabled(true);
					currBlock.actionsMenu.setItem4Enabled(true);
					currBlock.actionsMenu.setItem5Enabled(true);
				}
		        else { 
		        	// Otherwise disable them
		        	currBlock.actionsMenu.setItem1Enabled(false);
					currBlock.actionsMenu.setItem2Enabled(false);
					currBlock.actionsMenu.setItem3Enabled(false);
					currBlock.actionsMenu.setItem4Enabled(false);
		        }

				// If more than one item is selected
		        if (selectedActions.size() > 1) {
		        	// Edit and the arrows act on one action only, so with several actions selected
		        	// they are turned off and delete keeps the state set above.
		        	currBlock.actionsMenu.setItem1Enabled(false);
					currBlock.actionsMenu.setItem3Enabled(false);
					currBlock.actionsMenu.setItem4Enabled(false);
		        }
		        
				// If only one action in the block
		        if (currentActionItem.action.getParentCaseBlock().getEventActions().size() == 1) {
		        	// A block with a single action has nowhere to move it.
		        	currBlock.actionsMenu.setItem3Enabled(false);
		        	currBlock.actionsMenu.setItem4Enabled(false);
		        }
				
				// This is the highest position the selected action may be moved down to. A
				// trailing navigation action always stays last, so it is not counted: with four
				// actions ending in a navigation, correctIndex is 2, and the action at position 2
				// gets no down arrow.
				int correctIndex = currentActionItem.action.getParentCaseBlock().getEventActions().size() - 1;
				if (lastNavigationAction(currentActionItem.action.getParentCaseBlock()) != null)
					correctIndex-=1;
				
				// If the first element of the block is selected disable up arrow
				if (currentActionItem.action.getParentCaseBlock().equals(currBlock.block) && ActionItem.isSelected(currentActionItem)
						&& !selectedActions.isEmpty() && selectedActions.get(0).equals(currentActionItem.action)) {
					// A navigation action can move neither up nor down.
					if (currentActionItem.action instanceof NavigationEvent) {
						currBlock.actionsMenu.setItem3Enabled(false);
						currBlock.actionsMenu.setItem4Enabled(false);
					}
					else {
						if (currentActionItem.action.getPositionIntoBlock() == 0)
							currBlock.actionsMenu.setItem3Enabled(false);

						if (currentActionItem.action.getPositionIntoBlock() == correctIndex)
							currBlock.actionsMenu.setItem4Enabled(false);
						
					}
				}
				
 				// The arrows also follow the first selected action of this block. Position 0 loses
 				// the up arrow; otherwise the last position of the block loses the down arrow.
 				if (!selectedActions.isEmpty() && selectedActions.get(0).getParentCaseBlock().equals(currBlock.block)) {

 					if (selectedActions.get(0).getPositionIntoBlock() == 0)
 						currBlock.actionsMenu.setItem3Enabled(false);
 					else if (selectedActions.get(0).getPositionIntoBlock() == selectedActions.get(0).getParentCaseBlock().getEventActions().size() - 1)
 						currBlock.actionsMenu.setItem4Enabled(false);
 					
 				}
			   		
			}
 		
		} /* end of the updateActionsSelection() method */
			
		
		/**
		 * Gets the last navigation action of the specified block
		 * @param block The block to get the last action from
		 * @return The last action of the block if it is a navigation event, null otherwise
		 */
		private NavigationEvent lastNavigationAction(EventCaseBlock block) {
			int numActions = block.getEventActions().size();
			
			// An empty block has no last action and gives null.
			if (numActions > 0)
			{
				if (block.getEventActions().get(numActions - 1) instanceof NavigationEvent)
					return (NavigationEvent)block.getEventActions().get(numActions - 1);
			}
			return null;
			
		}
		
	    /**
	     * Selects an action using a different color and adds the reference to the action into the list of highlighted actions
	     * @param actionLabel The control representing the action 
	     * @param action The action object associated to the selected control
	     * 
	     */
		private void highlightAction(Control actionLabel, EventAction action) {
			
  	        // In screenshot mode the highlight goes on the parent of the clicked composite, which
  	        // is the cell registered as the ActionItem control.
  	        if (namesOnlyMode) {
  	        	actionLabel.setBackground(GefResources.ROYAL_BLUE);
  	        	actionLabel.setForeground(GefResources.WHITE);
	        }
  	        else
  	        	actionLabel.getParent().setBackground(GefResources.GRAY_92);

  	        addSelection(action);

  	        // The element receives focusItem with itself as the new value. The panel model then
  	        // receives it with itself as the old value and null as the new value. fireFocusChange
  	        // sends null for both.
  	        if (action.getItem() != null)
  	        	action.getItem().firePropertyChange("focusItem", null, action.getItem());
			
			if (model != null)
				model.firePropertyChange("focusItem", model, null);

		} /* end of the highlightAction() method */
		

	    /**
	     * Runs the edition of the first selected action
	     *
	     */	    
		void runSelectedAction() {

			// Only the first selected action is edited. Its focus highlight is cleared before the
			// edit runs.
			if (!selectedActions.isEmpty() ) {
			
				EventAction action = selectedActions.get(0);

				fireFocusChange (action);
				
				if (model != null)
					model.firePropertyChange("focusItem", null, null);

				Action runEvent = new ModifyEventAction(action.getEvent().getModel().getItem(), action.getEvent(), action.getParentCaseBlock().getParentCase(), action.getParentCaseBlock(), action);
				runEvent.run();
			}
			
		} /* end of the runSelectedAction() method */


		/**
		 * Removes the {@link EventAction action} that is being passed as parameter from the list of selections
		 * @param action The {@link EventAction action} to be removed from the selection
		 * 
		 */
		private void removeSelection(EventAction action) {

			if (selectedActions.contains(action))
				selectedActions.remove(action);
			
		} /* end of the removeSelection() method */

		
		/**
		 * Adds the {@link EventAction action} that is being passed as parameter to the list of selections
		 * @param action The {@link EventAction action} to be added to the selection
		 * 
		 */
		private void addSelection(EventAction action) {
			
			// Null is ignored and duplicates never enter the list, so each selected action appears
			// once.
			if (action != null && (!selectedActions.contains(action)))
				selectedActions.add(action);
			
		} /* end of the addSelection() method */

		
	    /**
	     * Clears out the focus of the action item in the graphical viewer
	     * 
	     */ 
		private void fireFocusChange(EventAction action) {

	        // Actions without an item fire nothing.
	        if (action != null)
	        	// Deselect the element
	        	if (action.getItem() != null)
	        		action.getItem().firePropertyChange("focusItem", null, null);

		} /* end of the fireFocusChange() method */

		
		/**
		 * Gets notified by an element that it has been modified
		 * 
		 */
	    public void propertyChange(PropertyChangeEvent evt) {

	        // Each property name fixes the payload types cast below, and a mismatch throws
	        // ClassCastException. "keyModified", "targetModified" and "descriptionModified" carry
	        // the case as the new value. Action events carry the action, with "removeAction"
	        // giving the old action and its block. Block, condition, case and split events use old
	        // and new values as described at each method. "removeAllCases" and "restoreAllCases"
	        // carry the Event. Names not listed here are ignored.
	        if (evt.getPropertyName().equals("keyModified") 
	        		|| evt.getPropertyName().equals("targetModified")) {
	        	
	        	// Redraw is switched off while controls are disposed and recreated, so the
	        	// intermediate states are not painted, and switched on again once the view is
	        	// complete.
	        	setRedraw(false);
            
	        	// Update the case description
	        	updateCaseDescription((EventCase)evt.getNewValue());
	        	
	        	setRedraw(true);
	        	
	        }
	        else   	
	        	// Update the description when changed
	        	if (evt.getPropertyName().equals("descriptionModified")) {
                
	                setRedraw(false);
	            
	                // Update the case description
		        	updateCaseDescription((EventCase)evt.getNewValue());

		        	setRedraw(true);

	        	}	
	        	else   	
        			// Update the block when a new action is added
        			if (evt.getPropertyName().equals("newAction")) {
                
        				setRedraw(false);
		                
        				eventTypeSelector.refreshItem(((EventAction)evt.getNewValue()).getEvent());
        				
        				// Create the new action line
			        	onActionChanged("newAction", null, (EventAction)evt.getNewValue());
			        	
			        	// This scrolls the event panel to the block of the action. The offset is
			        	// computed after the rebuild, so it uses the new sizes.
			        	eventsScroll.setOrigin(0, actionOffset((EventAction)evt.getNewValue()));
                        
			        	setRedraw(true);
        			
        			}
		        	else   	
		        		// Update the block when an action is modified
		        		if (evt.getPropertyName().equals("modifyAction")) {
                
		        			setRedraw(false);
		        			
		        			eventTypeSelector.refreshItem(((EventAction)evt.getNewValue()).getEvent());

		        			// Create the new action line
				        	onActionChanged("modifyAction", (EventAction)evt.getOldValue(), (EventAction)evt.getNewValue());
				        	
				        	eventsScroll.setOrigin(0, actionOffset((EventAction)evt.getNewValue()));
	                        
				        	setRedraw(true);
		        	
		        		}
				        else   	
				        	// Update the block when an action is removed
			        		if (evt.getPropertyName().equals("removeAction")) {
	                
	        		        	setRedraw(false);
				                
				        	    eventTypeSelector.refreshItem(((EventCaseBlock)evt.getNewValue()).getParentCase().getParentEvent());

	        		        	// Delete an item from the block
	        		        	refreshBlockActions("removeAction", (EventAction)evt.getOldValue(), (EventCaseBlock)evt.getNewValue());
	        		        	
	        		        	eventsScroll.setOrigin(0, blockOffset((EventCaseBlock)evt.getNewValue()));	                        
	                            
	        		        	setRedraw(true);

				        	}
				        	else   	
					        	// Update the case when a new block is added
				        		if (evt.getPropertyName().equals("newBlock")) {
		 	                
			        				setRedraw(false);

			        				eventTypeSelector.refreshItem(((EventCaseBlock)evt.getNewValue()).getParentCase().getParentEvent());

			        				// Update actions block
		        		        	addBlock(null, (EventCaseBlock)evt.getNewValue());
			        		        	
			        		        eventsScroll.setOrigin(0, blockOffset((EventCaseBlock)evt.getNewValue()));
		                            
					            	setRedraw(true);
	        				}
	        				else   	
						        	// Update the case when a block is removed
					        		if (evt.getPropertyName().equals("removeBlock")) {
							                
					        			setRedraw(false);

					        			eventTypeSelector.refreshItem(((EventCase)evt.getNewValue()).getParentEvent());
		
					        			// Remove a block
					        			removeBlock((EventCaseBlock)evt.getOldValue(), (EventCase)evt.getNewValue());
					        				
		        		        		eventsScroll.setOrigin(0, caseOffset((EventCase)evt.getNewValue()));
		                            
						                setRedraw(true);
					            	}
				        	   		else   	
							        	// Update the conditions when a new condition is added
							        	if (evt.getPropertyName().equals("newCondition")) {
					                
				        		        	setRedraw(false);

				        					// Add a new condition
				        		        	modifyCondition(null, (AbstractExpressionItem)evt.getNewValue());
				        		        	
				        		        	eventsScroll.setOrigin(0, blockOffset(((AbstractExpressionItem)evt.getNewValue()).getCaseBlock()));

				                            setRedraw(true);
				                            
							            }
							            else   	
								        	// Update the conditions when a condition is modified
								        	if (evt.getPropertyName().equals("modifyCondition")) {
						                
						        		        	setRedraw(false);
						        		        	
													// Modify a condition
													modifyCondition((AbstractExpressionItem)evt.getOldValue(), (AbstractExpressionItem)evt.getNewValue());
			        		        				
			        		        				eventsScroll.setOrigin(0, blockOffset(((AbstractExpressionItem)evt.getNewValue()).getCaseBlock()));

			                                        setRedraw(true);
								        	}
								        	   		else   	
									        			// Update the conditions when a condition is removed
									        			if (evt.getPropertyName().equals("removeCondition")) {
                                                        
									        				setRedraw(false);

									        				// Remove a condition
				        		        					removeCondition((AbstractExpressionItem)evt.getOldValue(), (EventCaseBlock)evt.getNewValue());

		                                                    setRedraw(true);
							            	
										           	}	
									        	else   	
										        	// Update the event block when a new case is added
										        	if (evt.getPropertyName().equals("newCase")) {
								                                
										        		setRedraw(false);

										        		eventTypeSelector.refreshItem(((EventCase)evt.getNewValue()).getParentEvent());
										                // Add a new case
						                                addCase(null, (EventCase)evt.getNewValue());
						                                
			        		        		            eventsScroll.setOrigin(0, caseOffset((EventCase)evt.getNewValue()));

						                                setRedraw(true);
	                                            			            	
										            }
										        	else   	
											            // Update the event block when a case is split
											            if (evt.getPropertyName().equals("splitCase")) {
									                                
												        setRedraw(false);

												        splitCase(evt.getOldValue(), evt.getNewValue());
				        		        		            
				        		        		        // The scroll target is a block in both split shapes:
				        		        		        // the split block, or the block that received the
				        		        		        // blocks of the removed case.
				        		        		        if(evt.getOldValue() instanceof EventCaseBlock){
				        		        		        	eventTypeSelector.refreshItem(((EventCase)evt.getNewValue()).getParentEvent());
				        		        		            eventsScroll.setOrigin(0, blockOffset((EventCaseBlock)evt.getOldValue()));
				        		        		        }
				        		        		        else if(evt.getNewValue() instanceof EventCaseBlock){
				        		        		        	eventTypeSelector.refreshItem(((EventCaseBlock)evt.getNewValue()).getParentCase().getParentEvent());
				        		        		        	eventsScroll.setOrigin(0, blockOffset((EventCaseBlock)evt.getNewValue()));
				        		        		        }

				                                        setRedraw(true);
			                                            

										            }
											        else   	

											            // Update the event block when a case is removed
											            if (evt.getPropertyName().equals("removeCase")) {
									                        
											            	setRedraw(false);
											            	
											            	eventTypeSelector.refreshItem((Event)evt.getNewValue());
											            	removeCase((EventCase)evt.getOldValue(), (Event)evt.getNewValue());
											            	// The removed case has no position left, so the
											            	// panel scrolls back to the top.
											            	eventsScroll.setOrigin(0, 0);
					                                        
							                                setRedraw(true);
										            }
											        else   	
											            // Update the event block when all the cases are removed
											            if (evt.getPropertyName().equals("removeAllCases")) {
											            	
											            	setRedraw(false);
											            	
									            	        eventTypeSelector.refreshItem((Event)evt.getNewValue());
										       	        	// With every case gone, the whole event view is
										       	        	// built again from the model instead of being
										       	        	// patched.
										       	        	showEvent((Event)evt.getNewValue());
					                                        eventsScroll.setOrigin(0, 0);	                                        
											       	        
					                                        setRedraw(true);
											            }	
												        else   	
												            // Update the event block when all the cases are restored
												            if (evt.getPropertyName().equals("restoreAllCases")) {
										            	
												            	setRedraw(false);
										            	
												            	eventTypeSelector.refreshItem((Event)evt.getNewValue());
												            	// Restoring goes through selectEvent, the same path
												            	// as choosing the event in the toolbar, rather than
												            	// patching single cases.
												            	eventTypeSelector.updateItem((Event)evt.getNewValue());	                                        
					                                            eventsScroll.setOrigin(0, 0);
							                                    setRedraw(true);
												            }
												        	else   	
													            // Update the event block when a case is moved forward
													            if (evt.getPropertyName().equals("moveCaseForward")) {
								                                    
													            	setRedraw(false);
								                                    
							        		        		        moveCase((EventCase)evt.getNewValue(), "moveCaseForward");
				        		        		            
				        		        		        			eventsScroll.setOrigin(0, caseOffset((EventCase)evt.getNewValue()));	                                        

				                                                    setRedraw(true);
				                                                    
													            }
													        	else   	
														            // Update the event block when a case is moved backwards
														            if (evt.getPropertyName().equals("moveCaseBackwards")) {
										                                    
														            	setRedraw(false);
										                                    
									        		        		    moveCase((EventCase)evt.getNewValue(), "moveCaseBackwards");
						        		        		            
						        		        		        	    eventsScroll.setOrigin(0, caseOffset((EventCase)evt.getNewValue()));	                                        
																    
						                                                setRedraw(true);
													            	   	
														            }
	        
	    } /* end of the propertyChange() method */

	    
	    /**
	     * Moves a case in the direction specified in the parameter
	     * @param newCase The case that is going to be moved 
	     * @param direction Indicates the direction of the movement
	     * 
	     */
        private void moveCase(EventCase newCase, String direction) {
 		
        	// Get the corresponding case
        	CaseEditPart currCase = findCaseItem(newCase);
        	// A case with no displayed item has no composite to move, so the event is handed to
        	// eventTypeSelector instead.
        	if (currCase == null)
        		eventTypeSelector.updateItem(newCase.getParentEvent());
        	else {
        		
        		// Get the parent
        		Composite parent = currCase.caseComposite.getParent();
        	
        		// Get the case position
        		int pos = indexOfChild(currCase.caseComposite);
        	
        		// Move the case one position forward
        		if (direction.equals("moveCaseForward")) {
        			// moveBelow(null) sends a control to the end of its parent and moveAbove(null)
        			// to the front. A case already at an edge is simply pushed to that edge.
        			if (pos < parent.getChildren().length - 1)
        				parent.getChildren()[pos].moveBelow(parent.getChildren()[pos + 1]);
        			else
        				parent.getChildren()[pos].moveBelow(null);
        		}
        		else
        			if (direction.equals("moveCaseBackwards")) {
	        			if (pos > 0)
	        				parent.getChildren()[pos].moveAbove(parent.getChildren()[pos - 1]);
	        			else
	        				parent.getChildren()[pos].moveAbove(null);
        		}
        	
        	} 
 	
        	// Now update the case enabling/disabling the arrow buttons
            refreshCaseItems(); 

        	// Update the canvas
        	refresh();
 		
        } /* end of the moveCase() method */

        
        /**
   	     * Refreshes the cases to set the enabled/disabled status of the arrows depending on their location
   	     * 
   	     */
        private void refreshCaseItems() {
  
        	// Take a clone of the list to avoid concurrent modifications
        	List<CaseEditPart> clone = new ArrayList<CaseEditPart>();
        	// caseItems is changed inside the loop, so the loop walks a copy; disposed items are
        	// dropped on the way.
        	clone.addAll(caseItems);
        	
        	// Loop through all cases to enable/disable the arrows
        	for (CaseEditPart currCase : clone) {
        	
        		// Remove instances that have been disposed
        		if (currCase.isDisposed()) {
        			caseItems.remove(currCase);
        			continue;
        		}
        		
        		// If the event has more than one cases
        		if (currCase.eventCase.getParentEvent().getCases().size() > 1) {
	        		// If the case is the first one, disable the up button
	        		if (currCase.eventCase.getPositionIntoEvent() == 0) {
	        			// The arrows follow the model position. With three cases, position 0 gets
	        			// only down, position 2 only up, and position 1 both. A lone case gets
	        			// neither.
	        			currCase.menu.setThirdItemEnabled(false);
	            		// Enable the down button
	        			currCase.menu.setFourthItemEnabled(true);
	        		}
	        		else
	        			// If it is last one then disable the down button
	        			if (currCase.eventCase.getPositionIntoEvent() == currCase.eventCase.getParentEvent().getCases().size() - 1) {
	        				currCase.menu.setThirdItemEnabled(true);
	        				currCase.menu.setFourthItemEnabled(false);
	        			}
	        			else {
	        				// Otherwise enable both buttons
                			currCase.menu.setThirdItemEnabled(true);
	        				currCase.menu.setFourthItemEnabled(true);
	        			}
        		} else { 
        			currCase.menu.setThirdItemEnabled(false);
    				currCase.menu.setFourthItemEnabled(false);
        		}
        	}
        	
        } /* end of the refreshCaseItems() method */
 		
        
        /**
   	     * Adds a new case to the current event making sure that it is added at the correct location
   	     * @param evt Not used
   	     * @param newCase The case to be added
   	     * 
   	     */
 		private void addCase (Object evt, EventCase newCase) {
 		
 			// Clear any selection
 			clearEventSelection();

 			// If the new case does not belong to the current event, build its visual representation again
 			if (!newCase.getParentEvent().equals(currentEvent)) {
 				eventTypeSelector.updateItem(newCase.getParentEvent());
 			}
 			else {
 			
 				// If it is the only case of the event
 				if (newCase.getParentEvent().getCases().size() == 1) {
 				
 					// Remove all composites as we are going to be adding one case only
 					for (Control c : contentCanvas.getChildren())
 						c.dispose();
               	 	
 					// Remove the corresponding composites from the list and then create the case and block
 					removeDisposedItems(); 					
 					
 				    // Refresh the cases organization in this event
 					refreshCaseItems();

 					// Create the composite
 					createCaseView(newCase);                                           				    
                    
 				}
 				else {
                                                 
 					createCaseView(newCase);

 					// Find the panel
 					CaseEditPart currCaseItem = findCaseItem(newCase);

 					int index = newCase.getPositionIntoEvent();
 					Composite currCase = currCaseItem.caseComposite;
 					// The new case view is created at the end of the content canvas and then
 					// moved. Position 0 goes to the top; otherwise it goes right below the case at
 					// position - 1, so index 2 lands below the case at 1. If that case has no
 					// item, the composite stays at the end.
 					if (index == 0) 
 						currCase.moveAbove(null);
 					else {
 						// Move the case in the correct place
 						CaseEditPart cases = findCaseItem(newCase.getParentEvent().getCases().get(index - 1));
 						if (cases != null &&  cases.caseComposite != null)
 							currCase.moveBelow(cases.caseComposite);
 					}
 	
 				}

 				// The event has at least one case now, so copy all and delete all become
 				// available.
 				this.copyAllButton.setEnabled(true);
 				this.deleteAllCasesButton.setEnabled(true);

 				// Remove the corresponding composites from the list
 				removeDisposedItems(); 					

 				// Refresh the cases organization in this event
 				refreshCaseItems();

 				// Refresh the screen
 				refresh();
 				
 			}
 			
 		} /* end of the addCase() method */
 		
 		
        /**
   	     * Removes the case that has been passed as parameter
   	     * @param oldCase The case to be removed
   	     * @param parentEvent The event the case belonged to
   	     * 
   	     */
 		private void removeCase (EventCase oldCase, Event parentEvent) {
 	    
 			// Clear any selection
 			clearEventSelection();
 			
 			CaseEditPart caseToDelet = findCaseItem(oldCase);
 			if (caseToDelet == null)
 				eventTypeSelector.updateItem(parentEvent);
 			else
 				caseToDelet.dispose();
 			
 			// Disable the buttons if the event has no cases left
 			if (!parentEvent.hasCases()) {
				// This mirrors addCase: with no cases left there is nothing to copy or delete.
				this.copyAllButton.setEnabled(false);
				this.deleteAllCasesButton.setEnabled(false);
			}
 			
 			// Remove all corresponding block items
 			removeCaseItems(oldCase, parentEvent);

 			// Remove the corresponding composites from the list
 			removeDisposedItems();
 			
 			// Update the composite
 			refresh();
 			
 		} /* end of the removeCase() method */

 		
        /**
   	     * Updates the view after a case has been split into two, or after a split has been undone
   	     * @param oldValue The block where the case was split, or the removed case
   	     * @param newValue The new case, or the block that gets back the blocks of the removed case
   	     * 
   	     */
 		private void splitCase(Object oldValue, Object newValue) {

 			// There are two shapes of event. A split gives the block where the case was split and
 			// the new case. An undone split gives the removed case and the block that goes back to
 			// the remaining case.
 			if (newValue instanceof EventCase) {
 			
 				// Clear any selection
 				clearEventSelection();                               
			
                // Get the corresponding case     		
 	        	CaseEditPart currCase = findCaseItem(((EventCaseBlock)oldValue).getParentCase());
            	// The children of the blocks composite are the block lines followed by the
            	// add-condition link. Everything from the split position to the end is disposed,
            	// the link included, and then rebuilt below.
            	int pos = ((EventCaseBlock)oldValue).getPositionIntoCase();
                
                // Get the composite for the case blocks
               	Composite blocksComposite = currCase.blocksComposite;

               	// Remove all blocks from a child composite
                for (int i = blocksComposite.getChildren().length - 1; i >= pos; i--) 
                	blocksComposite.getChildren()[i].dispose();
     	    		
                // Remove the block items
                removeBlockItems((EventCaseBlock)oldValue, null);
                
                // Remove the block items of the new case
                for (EventCaseBlock curr: (List<EventCaseBlock>) (List) ((EventCase)newValue).getBlocks()) 
	            	removeBlockItems(curr, null);
     	    	            	
			    // Create the block in the corresponding element
		        createBlockView((EventCaseBlock)oldValue, blocksComposite);                           

		        // The split block gets the add-condition link back only when it has a condition.
		        if(((EventCaseBlock)oldValue).hasCondition()){
		        	this.createAddConditionLink(blocksComposite, ((EventCaseBlock)oldValue).getParentCase());
		        }
		        
		        // The new case is appended at the end of the content canvas.
		        createCaseView((EventCase)newValue);
			}
            else {
 			
                   // If the returned block has a condition, the last child of the blocks composite
                   // is taken to be the add-condition link and is disposed before the blocks are
                   // appended again.
                   if (newValue instanceof EventCaseBlock) {
	 			
	 				// Remove the case items
	 				removeCaseItems((EventCase)oldValue, null);

	 	 			// Clear any selection
	 				clearEventSelection();
                   
                    // Get the corresponding case     		
                	Composite blocksComposite = findCaseItem(((EventCaseBlock)newValue).getParentCase()).blocksComposite;
                	 	    			    				                    				                            
                	// If the new block has condition
                	if(((EventCaseBlock)newValue).hasCondition()){
                		// Remove the add condition link
                		blocksComposite.getChildren()[blocksComposite.getChildren().length - 1].dispose();
                	}
                	
				    // Remove the corresponding composites from the list
					removeDisposedItems(); 					

			        // This rebuilds the returned block and every block after it in the case,
			        // appending each one to the blocks composite.
			        int index = ((EventCaseBlock)newValue).getPositionIntoCase();                   
			        while (index < ((EventCaseBlock)newValue).getParentCase().getBlocks().size())			    		            
			        	createBlockView((EventCaseBlock) ((EventCaseBlock)newValue).getParentCase().getBlocks().get(index++), blocksComposite);                           

					// This follows the same rule as createCaseView: no link after a last block of
					// type ELSE or UNCONDITIONAL.
					if(!(((EventCaseBlock) ((EventCaseBlock)newValue).getParentCase().getBlocks().get((((EventCaseBlock)newValue).getParentCase().getBlocks().size()-1))).getBlockType().equals(BlockTypes.ELSE)) 
							&& !(((EventCaseBlock) ((EventCaseBlock)newValue).getParentCase().getBlocks().get((((EventCaseBlock)newValue).getParentCase().getBlocks().size()-1))).getBlockType().equals(BlockTypes.UNCONDITIONAL))){
						this.createAddConditionLink(blocksComposite, ((EventCaseBlock)newValue).getParentCase());
					}

			        // Remove the corresponding composites from the list
					removeDisposedItems(); 					
					
	                // Remove the merged case
					removeCase((EventCase)oldValue, ((EventCaseBlock)newValue).getParentCase().getParentEvent());
	 	 		}                
            }

            // Remove the corresponding composites from the list
			removeDisposedItems(); 					

            // Refresh the cases organization in this event
		    refreshCaseItems();
					
 			// Update the composite
 			refresh();
 			                                        
 		} /* end of the splitCase() method */

	    
        /**
   	     * Adds a new block to its {@link EventCase case}, or rebuilds it if it is already displayed
   	     * @param evt Not used
   	     * @param newBlock The block to be added
   	     * 
   	     */
 		private void addBlock (Object evt, EventCaseBlock newBlock) {

 			// Clear any selection
 			clearEventSelection();

 			// Find  the corresponding block
 			BlockItem currBlock = findBlockItem(newBlock);

 			// If the block does not exist create it
 			if (currBlock == null) {
 			
 	 			// Remove the add condition link of the case
 	 			CaseFigureHolder currLink = findLinkItem(newBlock.getParentCase());
 	 			// The add-condition link is the last child of the blocks composite. It is removed
 	 			// before the new block is appended and recreated after it only when the new block
 	 			// has a condition, so it always ends up last.
 	 			if (currLink != null)
 	 				currLink.canvas.dispose();
 				
 	 			// Get the case line
 	 			CaseEditPart currCase = findCaseItem(newBlock.getParentCase());
            	    		
 			    // Create the block in the corresponding element
   		        createBlockView(newBlock, currCase.blocksComposite);                           
	        	
   		        // Position it in the proper place
	        	currCase.blocksComposite.getChildren()[currCase.blocksComposite.getChildren().length - 1].moveBelow(null);
	        	
                // Update the titles of the blocks of the case
	            for (EventCaseBlock curr: (List<EventCaseBlock>) (List) newBlock.getParentCase().getBlocks()) {
	            	
	            	// Adding a block can change the titles of its siblings, so every title of the
	            	// case is set again. Items without a title label are skipped, such as a single
	            	// unconditional block or a header cleared by clearBlockControls.
	            	BlockItem caseBlock = findBlockItem(curr);
		            
	            	// Modify the description depending on the block type
	            	if (caseBlock != null && caseBlock.blockLabel != null && !caseBlock.blockLabel.isDisposed()) {
	            	
	            		if(curr.getBlockType().equals(BlockTypes.IF)) 
			        		caseBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.133"));
	            		else
	            			if(curr.getBlockType().equals(BlockTypes.ELSEIF)) 
	            				caseBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.134"));
			        		else
			        			if(curr.getBlockType().equals(BlockTypes.ELSE)) 
			        				caseBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.135"));
	            	}

                } 	 				

            	if(newBlock.hasCondition()){
            		// Show the 'add condition' link if the added block has a condition
            		this.createAddConditionLink(currCase.blocksComposite,  newBlock.getParentCase());
            	}
 			}
            else {
 			
            	// Get the block line
            	Composite actualLine = currBlock.blockLine;
 				
            	// Remove any component from the block line
            	disposeChildren(actualLine);
            	
            	// Now create a new block
 				createBlockView(newBlock, actualLine); 				
             
            }
 	
 			// Remove the corresponding composites from the list
			removeDisposedItems(); 					
 			
 			// Refresh the screen after adding the new block
 			refresh();               
 			
 		} /* end of the addBlock() method */

        
        
        /**
   	     * Removes a block from a particular {@link EventCase case}
   	     * @param oldBlock The {@link EventCaseBlock block} that has been removed
   	     * @param newCase The {@link EventCase case} where it has been removed
   	     * 
   	     */
 		private void removeBlock(EventCaseBlock oldBlock, EventCase newCase) {

 			// Clear any selection
 			clearEventSelection();
 			
 			// Find  the corresponding block
 			BlockItem currBlock = findBlockItem(oldBlock);
 			// While the event still has cases, only the block line goes. Otherwise the whole case
 			// item is disposed.
 			if (currBlock == null)
 				eventTypeSelector.updateItem(newCase.getParentEvent());
 			else 
 				if (newCase.getParentEvent().getCases().size() != 0) {
 					
 					// Dispose the corresponding block
 					currBlock.blockLine.dispose();
 					
 					// Remove the items of the block
 					removeBlockItems(oldBlock, newCase);
 					
					// Update the titles of the blocks of the case
					for (EventCaseBlock curr: (List<EventCaseBlock>) (List) newCase.getBlocks()) {
						
						currBlock = findBlockItem(curr);
		            
			            // Modify the description depending on the block type
						if (currBlock != null && currBlock.blockLabel != null && !currBlock.blockLabel.isDisposed()) {
						
							if(curr.getBlockType().equals(BlockTypes.IF)) 
				        		currBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.133"));
							else
								if(curr.getBlockType().equals(BlockTypes.ELSEIF)) 
									currBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.134"));
				        		else
				        			if(curr.getBlockType().equals(BlockTypes.ELSE)) 
				        				currBlock.blockLabel.setText(Messages2.getMessage("EventsComposite.135"));
						}

					}

					//Remove Extra item condition
					CaseFigureHolder cfh = findLinkItem(newCase);
					// The link is dropped and made again after the new last block, and only when
					// that block has a condition.
					if(cfh!=null)cfh.dispose();
					
					//Create extra item condition
					if(((EventCaseBlock)newCase.getBlocks().get((newCase.getBlocks().size()-1))).hasCondition()){
						CaseEditPart cep = findCaseItem(newCase);
						if(cep!=null){
							this.createAddConditionLink(cep.blocksComposite, newCase);
						}
					}

 				}
                else {
                    // Otherwise dispose the whole case
                    findCaseItem(newCase).dispose();
                }  			 
 			
			// Remove the corresponding composites from the list
			removeDisposedItems(); 					
 			
	        // Update the canvas
	        refresh();

 		} /* end of the removeBlock() method */


 		/**
 		 * Rebuilds the actions part of a block after one of its actions has changed
 		 * @param eventType The name of the change
 		 * @param oldAction The action that has changed
 		 * @param block The block that holds the actions
 		 */
 		private void refreshBlockActions(String eventType, EventAction oldAction, EventCaseBlock block) {

 			// Clear any selection
 			clearEventSelection();

 			// Remove the action items of the block
 			removeActionItems(oldAction, block);

 			BlockItem currBlock = findBlockItem(block);
 			if (currBlock == null)
 				eventTypeSelector.updateItem(block.getParentCase().getParentEvent());
 			else {

 				// Dispose the actions part of the block and create it again
 				Composite actualLine = currBlock.actionsCanvas.getParent();
 				// The actions header and actions canvas are the last two children of the block
 				// line, so recreating them with createCaseBlock appends them back in the same
 				// place.
 				currBlock.actionsCanvas.dispose();
 				currBlock.actionsHeaderCanvas.dispose();
 				createCaseBlock(block, actualLine, currBlock);

 				// Keep the add condition link at the end of the case
 				if (block.hasCondition()) {
 					CaseFigureHolder currLink = findLinkItem(block.getParentCase());
 					// This keeps the add-condition link of the case as the last child of its
 					// parent after the block has been rebuilt.
 					if (currLink != null)
 						currLink.canvas.getParent().getChildren()[indexOfChild(currLink.canvas)].moveBelow(null);
 				}

 				// The actions entry of the block menu follows whether the block has any action
 				// left.
 				if (block.getEventActions().size() == 0)
 					currBlock.actionsMenu.setItem5Enabled(false);
 				else
 					currBlock.actionsMenu.setItem5Enabled(true);
 			}

 			// Remove the corresponding composites from the list
 			removeDisposedItems();

 			// Menu states are recomputed only while an item for oldAction is still registered.
 			if (oldAction != null) {
 				ActionItem actionItem = findActionItem(oldAction);
 				if (actionItem != null)
 					updateActionsSelection(actionItem);
 			}

 			// Update the canvas
 			refresh();

 		} /* end of the refreshBlockActions() method */


 		/**
 		 * Removes the items of the cases, links and blocks associated to a case
 		 * @param oldCase The case whose items are removed
 		 * @param parentEvent The event of the case
 		 */
 		private void removeCaseItems(EventCase oldCase, Event parentEvent) {

 			List<CaseEditPart> caseClone = new ArrayList<CaseEditPart>();
 			caseClone.addAll(caseItems);
 			for (CaseEditPart currCase : caseClone) {
 				if (currCase.eventCase.equals(oldCase))
 					caseItems.remove(currCase);
 			}

 			List<CaseFigureHolder> linkClone = new ArrayList<CaseFigureHolder>();
 			linkClone.addAll(linkItems);
 			for (CaseFigureHolder currLink : linkClone) {
 				if (currLink.eventCase.equals(oldCase))
 					linkItems.remove(currLink);
 			}

 			for (EventCaseBlock block : (List<EventCaseBlock>) (List) oldCase.getBlocks())
 				removeBlockItems(block, oldCase);

 		} /* end of the removeCaseItems() method */


 		/**
 		 * Removes the items associated to a block and its actions
 		 * @param block The block whose items are removed
 		 * @param eventCase The case of the block
 		 */
 		private void removeBlockItems(EventCaseBlock block, EventCase eventCase) {

 			List<BlockItem> clone = new ArrayList<BlockItem>();
 			clone.addAll(blockItems);
 			for (BlockItem currBlock : clone) {
 				if (currBlock.block != null && currBlock.block.equals(block))
 					blockItems.remove(currBlock);
 			}

 			removeActionItems(null, block);

 			removeDisposedItems();

 		} /* end of the removeBlockItems() method */


 		/**
 		 * Disposes and removes the action items that belong, or used to belong, to a block
 		 * @param action Not used
 		 * @param block The block whose action items are removed
 		 */
 		private void removeActionItems(Object action, EventCaseBlock block) {

 			List<ActionItem> clone = new ArrayList<ActionItem>();
 			clone.addAll(actionItems);
 			for (ActionItem currItem : clone) {
 				if (currItem.action.getParentCaseBlock() != null && currItem.action.getParentCaseBlock().equals(block)) {
 					// An item goes when its action belongs to the block, or when it has been taken
 					// out and still names the block as the one to restore into.
 					actionItems.get(actionItems.indexOf(currItem)).dispose();
 					actionItems.remove(currItem);
 					continue;
 				}
 				if (currItem.action.getRestoreParentCaseBlock() != null && currItem.action.getRestoreParentCaseBlock().equals(block)) {
 					actionItems.get(actionItems.indexOf(currItem)).dispose();
 					actionItems.remove(currItem);
 				}
 			}

 		} /* end of the removeActionItems() method */


 		/**
 		 * Removes from the item lists the items whose controls have been disposed
 		 */
 		private void removeDisposedItems() {

 			// The lists are changed while they are walked, so each loop runs over a copy. Action
 			// and condition items are disposed before removal; case, block and link items are only
 			// dropped from their lists.
 			List<ActionItem> actionClone = new ArrayList<ActionItem>();
 			actionClone.addAll(actionItems);
 			for (ActionItem currItem : actionClone) {
 				if (currItem.isDisposed()) {
 					actionItems.get(actionItems.indexOf(currItem)).dispose();
 					actionItems.remove(currItem);
 				}
 			}

 			List<ConditionItem> conditionClone = new ArrayList<ConditionItem>();
 			conditionClone.addAll(conditionItems);
 			for (ConditionItem currItem : conditionClone) {
 				if (currItem.isDisposed()) {
 					conditionItems.get(conditionItems.indexOf(currItem)).dispose();
 					conditionItems.remove(currItem);
 				}
 			}

 			List<CaseEditPart> caseClone = new ArrayList<CaseEditPart>();
 			caseClone.addAll(caseItems);
 			for (CaseEditPart currItem : caseClone) {
 				if (currItem.isDisposed())
 					caseItems.remove(currItem);
 			}

 			List<BlockItem> blockClone = new ArrayList<BlockItem>();
 			blockClone.addAll(blockItems);
 			for (BlockItem currItem : blockClone) {
 				if (currItem.isDisposed())
 					blockItems.remove(currItem);
 			}

 			List<CaseFigureHolder> linkClone = new ArrayList<CaseFigureHolder>();
 			linkClone.addAll(linkItems);
 			for (CaseFigureHolder currItem : linkClone) {
 				if (currItem.isDisposed())
 					linkItems.remove(currItem);
 			}

 		} /* end of the removeDisposedItems() method */

                   
 		/**
   	     * Rebuilds the block of an action that has been added or modified and selects the action
   	     * @param eventType The name of the change
   	     * @param oldAction The previous action
   	     * @param newAction The new action
   	     * 
   	     */
 		private void onActionChanged(String eventType, EventAction oldAction, EventAction newAction) {

 			// Refresh the actions of the block 			
 	        refreshBlockActions(eventType, oldAction, newAction.getParentCaseBlock());
	        
 	        // Adjust the scrolling for the current action
	        BlockItem currBlock = findBlockItem(newAction.getParentCaseBlock());
 			if (currBlock != null) {
 		        ((ScrolledComposite)currBlock.actionsCanvas.getChildren()[0]).setOrigin(newAction.getPositionIntoBlock()*81, 0);
			}
	        // select the action
	        for (ActionItem curr : actionItems) {
	        	// The match is by reference, not equals, so only the very instance carried by the
	        	// event is selected.
	        	if (curr.action != newAction)
	        		continue;

	        	if (namesOnlyMode)
	        		selectAction(curr.control, newAction, 1, false);
	        	else
	        		selectAction(((Composite)curr.control).getChildren()[0], newAction, 1, false);
	        	break;
	        }
 			
 		} /* end of the onActionChanged() method */

                
 		/**
   	     * Replaces the condition part of a block by the header of an unconditional block
   	     * @param oldCondition The removed condition
   	     * @param newBlock The block that had the condition
   	     * 
   	     */
 		private void removeCondition(AbstractExpressionItem oldCondition, EventCaseBlock newBlock) {
 			
 			// Clear any selection
 			clearEventSelection();

 			// With no displayed item, the event is handed to eventTypeSelector. Otherwise the
 			// condition header and composite are disposed and the references of the item are
 			// cleared before the plain header is built.
 			BlockItem currBlock = findBlockItem(newBlock);
 			if (currBlock == null)
 				eventTypeSelector.updateItem(newBlock.getParentCase().getParentEvent());
 			else {
 				Composite blockComposite = currBlock.blockLine;
 				currBlock.headerCanvas.dispose();
 				currBlock.conditionComposite.dispose();
 				clearBlockControls(currBlock);

 				// Remove the add condition link of the case
	            CaseFigureHolder currCaseFigureHolder = findLinkItem(newBlock.getParentCase());
	            if (currCaseFigureHolder != null)
	            	currCaseFigureHolder.canvas.dispose();

	            // Create the header and move it to the top of the block
	            createUnconditionalHeader(blockComposite, newBlock, currBlock);
	            // The new plain header is appended after the actions part. Moving it above
	            // everything puts it back at the top of the block line, where createBlockView
	            // places headers.
	            blockComposite.getChildren()[blockComposite.getChildren().length - 1].moveAbove(null);
			}
			// Remove the corresponding composites from the list
			removeDisposedItems(); 					
 			
 			// Refresh the screen after removing the condition
 			refresh();               
 			
 		} /* end of the removeCondition() method */
 		
 		                
 		/**
   	     * Creates again the condition part of a block after a condition has been added or modified
   	     * @param oldCondition The previous condition, null if the condition is new
   	     * @param newCondition The new condition
   	     * 
   	     */
 		private void modifyCondition(AbstractExpressionItem oldCondition, AbstractExpressionItem newCondition) {
 			
 			// Clear any selection
 			clearEventSelection();
 			
 			BlockItem currBlock = findBlockItem(newCondition.getCaseBlock());
 			if (currBlock == null)
 				eventTypeSelector.updateItem(newCondition.getCaseBlock().getParentCase().getParentEvent());
 			else { 
 				// A new condition turns a plain block into a conditional one, so only the plain
 				// header exists to dispose. A changed condition disposes both the old header and
 				// the condition composite.
 				if (oldCondition == null) {
 					
 	            	Composite blockComposite = currBlock.blockLine;
 	            	currBlock.headerCanvas.dispose();
 			        createConditionBlock (newCondition, blockComposite, newCondition.getCaseBlock(), currBlock);
 		        	
 		        	// createConditionBlock appended the condition header H and then the condition
 		        	// composite C after the actions header A and the actions canvas B. Moving the
 		        	// last child to the top twice restores header, condition, actions: [A, B, H,
 		        	// C] becomes [C, A, B, H] and then [H, C, A, B].
 		        	blockComposite.getChildren()[blockComposite.getChildren().length - 1].moveAbove(null);
 		        	blockComposite.getChildren()[blockComposite.getChildren().length - 1].moveAbove(null);
 		        	
 					// A block that gains a condition gets an add-condition link at the end of the
 					// blocks composite of its case, which is the parent of the block line.
 					this.createAddConditionLink(blockComposite.getParent(), newCondition.getCaseBlock().getParentCase());
                }
 		        else {
		        	
		        	Composite blockComposite = currBlock.blockLine;
		            currBlock.headerCanvas.dispose();
		            currBlock.conditionComposite.dispose();
		            
		            createConditionBlock (newCondition, blockComposite, newCondition.getCaseBlock(), currBlock);

			        // The same two moves as above put the new header and condition composite back
			        // in front of the actions header and the actions canvas.
			        blockComposite.getChildren()[blockComposite.getChildren().length - 1].moveAbove(null);
			        blockComposite.getChildren()[blockComposite.getChildren().length - 1].moveAbove(null);
		        }
 			
 			}

			// Remove the corresponding composites from the list
			removeDisposedItems(); 					

 			// Select the condition
	        for (ConditionItem curr : conditionItems)
	   	        if (curr.caseBlock.equals(newCondition.getCaseBlock())) {
	   		        // After the rebuild, the first condition item of that block is selected with a
	   		        // single click, so the edited condition shows as selected.
	   		        selectCondition(curr.control, newCondition, 1);
	   		        break;
	   	        }
	           
 			// Refresh the screen after adding the new condition
 			refresh();               
 			
 		} /* end of the modifyCondition() method */
 		
  		  			
 		/**
		 * Updates the description line of a case
	     * @param newCase The {@link EventCase case} to be updated
	     * 
	     */
 	    private void updateCaseDescription(EventCase newCase) {
 	    	
 			clearEventSelection();

 			CaseEditPart currCaseItem = findCaseItem(newCase);
 			if (currCaseItem == null)
 				eventTypeSelector.updateItem(newCase.getParentEvent());
 			else {
                        		
 				// This uses the same child layout as editCaseDescription. Child 1 of the case
 				// header is the label edition canvas, and its child 1 is the description label.
 				Label descriptionLabel2= ((Label) ((Composite)currCaseItem.headerCanvas.getChildren()[1]).getChildren()[1]);
 				descriptionLabel2.setText(newCase.getDescription());

 				if(newCase instanceof KeyPressedEventCase){
 					// The key or drop editor is child 4 of the label edition canvas, because
 					// createCaseBlock creates it after the drop-down toolbar.
 					KeyPressedSmallComposite kpsc=(KeyPressedSmallComposite) ((Composite)currCaseItem.headerCanvas.getChildren()[1]).getChildren()[4];
 					kpsc.setKeyValue(((KeyPressedEventCase)newCase).getFullCharacter());
 				}else if(newCase instanceof DropEventCase){
					SmallExpressionComposite sec=(SmallExpressionComposite)((Composite)currCaseItem.headerCanvas.getChildren()[1]).getChildren()[4];
					sec.setModel(((DropEventCase)newCase).getDropTarget());
 				}

 				// Repack it
 				currCaseItem.headerCanvas.pack();                
 			}
			
            // Remove the corresponding composites from the list
            removeDisposedItems(); 					
			
			layout();            
        
 	    } /* end of the updateCaseDescription() method */ 	    
    
 	    
        /**
         * Obtains the index of a {@link Composite composite} in its parent
         * @param composite The {@link Composite composite} which position we want to get
         * @return The index in the parent of the composite passed as parameter
         * 
         */
 		private int indexOfChild(Composite composite) {
 		
 			// Returns -1 when the composite is not among the children of its parent.
 			int pos = 0;
 			for (Control curr: composite.getParent().getChildren()) {
 				if (curr.equals(composite))
 					return pos;
 				pos++;
 			}
 			return -1;
 			
         } /* end of the indexOfChild() method */
              
        
         /**
          * Clears the controls of the header of a block
          * @param blockItem The item to be cleared
          * 
          */
         private void clearBlockControls(BlockItem blockItem) {
 			
 			// Reset the values
 			blockItem.conditionComposite = null;
 			// The references are cleared so that later checks, such as the title updates in
 			// addBlock and removeBlock, skip the disposed header. Both header menus are disposed
 			// along with them.
 			blockItem.headerCanvas = null;
 			blockItem.blockLabel = null;
 			if (blockItem.conditionMenu != null) {
 				blockItem.conditionMenu.dispose();
 				blockItem.conditionMenu = null;
 			}
 			if (blockItem.blockMenu != null) {
 				blockItem.blockMenu.dispose();
 				blockItem.blockMenu = null;
 			}
 			
         }  /* end of the clearBlockControls() method */         
 		
         
         /**
          * Disposes the controls of the actions part of a block
          * @param blockItem The item to be disposed
          * 
          */
         private void disposeBlockControls(BlockItem blockItem) {
 			
 			// Reset the values
 			blockItem.actionsCanvas = null;
 			blockItem.actionsHeaderCanvas = null;
 			// actionsMenu must be set when this runs.
 			blockItem.actionsMenu.dispose();
 			blockItem.actionsMenu = null;
 			
         } /* end of the disposeBlockControls() method */
                 
         
        /**
    	 * If there are any items selected, clear the selection
    	 */
         void clearEventSelection() {
        	 
      		// Clear any selected actions  		
      		for (EventCase currCase : (List<EventCase>) (List) currentEvent.getCases()) {

      			// currentEvent must be set, so this runs only once an event has been shown. Every
      			// action of every case gets a focus clear, not only the selected ones.
      			for (EventCaseBlock currBlock: (List<EventCaseBlock>) (List) currCase.getBlocks())

      				for (EventAction currAction: (Vector<EventAction>) (Vector) currBlock.getEventActions()) {

    					// Deselect
    					fireFocusChange (currAction);
    					
            		}

      		}
 
			if (model != null)
				model.firePropertyChange("focusItem", null, null);
			
			// Loop through the block items to disable the action menu items
			for (BlockItem currBlock : blockItems) {

  		        // With nothing selected, the edit, delete and arrow entries of every block are
  		        // turned off.
  		        currBlock.actionsMenu.setItem1Enabled(false);
  				currBlock.actionsMenu.setItem2Enabled(false);
  				currBlock.actionsMenu.setItem3Enabled(false);
  				currBlock.actionsMenu.setItem4Enabled(false);
			}
 		
      		deselectAll();
      		
      		selectedActions.clear();
            
         } /* end of the clearEventSelection() method */	        
 		        
 		
		/**
		 * Finds the {@link BlockItem} that references a certain {@link EventCaseBlock block}
		 * @param block The {@link EventCaseBlock block} to find the item of
		 * @return The {@link BlockItem block item} that is associated to the block
		 * 
		 */
        private BlockItem findBlockItem(EventCaseBlock block) {
 			
 			// The first match wins. Null means the block has no displayed item, and every caller
 			// checks for it before using the result.
 			for (BlockItem currentItem : blockItems) {

 				if (currentItem.block.equals(block))
 					return currentItem;
 			}
 			
 			return null;
 			
         } /* end of the findBlockItem() method */
                 

		/**
		 * Finds the {@link CaseEditPart} that references a certain {@link EventCase case}
		 * @param event The {@link EventCase case} to find the item of
		 * @return The {@link CaseEditPart case item} that is associated to the case
		 * 
		 */
	    private CaseEditPart findCaseItem(EventCase event) {
	 			
	 			// Null when the case has no displayed item.
	 			for (CaseEditPart currentItem : caseItems) {

	 				if (currentItem.eventCase.equals(event))
	 					return currentItem;
	 			}
	 			
	 			return null;
	 			
	     } /* end of the findCaseItem() method */

	 	/**
		 * Finds the {@link CaseFigureHolder} of the add condition link of a certain {@link EventCase case}
		 * @param event The {@link EventCase case} to find the link of
		 * @return The {@link CaseFigureHolder link item} that is associated to the case
		 * 
		 */
	    private CaseFigureHolder findLinkItem(EventCase event) {
	 			
	 			for (CaseFigureHolder currentItem : linkItems) {

	 				if (currentItem.eventCase.equals(event))
	 					return currentItem;
	 			}
	 			
	 			return null;
	 			
	     } /* end of the findLinkItem() method */

	    
	 	/**
			 * Finds the {@link ActionItem} that references a certain {@link EventAction action}
			 * @param action The {@link EventAction action} to find the item of
			 * @return The {@link ActionItem} that is associated to the action
			 * 
			 */
		    private ActionItem findActionItem(EventAction action) {
		 			
		 			for (ActionItem currentItem : actionItems) {

		 				if (currentItem.action.equals(action))
		 					return currentItem;
		 			}
		 			
		 			return null;
		 			
		     } /* end of the findActionItem() method */

		    
		/**
		 * Disposes all the children controls of the parent composite
		 * @param parent The {@link Composite parent composite} where we need to remove all children composites
		 * 
		 */
	  private void disposeChildren(Composite parent) {
  			
  			for (Control curr : parent.getChildren())
  				curr.dispose();
  			
  	  } /* end of the disposeChildren() method */
	         		
  	  
 		/**
 		 * Returns the offset of an {@link EventCase case} depending on all the cases that are displayed before it
 		 * @param newCase The {@link EventCase case} which offset we want to get
 		 * 
 		 */
 		private int caseOffset(EventCase newCase) {
 			
 			int offset = 0;
 			
 			// Get all cases that are displayed before this one
 			for (EventCase curr : (List<EventCase>) (List) newCase.getParentEvent().getCases()) {

 				// Find the corresponding case 
 	  			for (CaseEditPart currentItem : caseItems) {

 	  				// If its the same case we finished adding the offset      			  				
 	  				if (currentItem.eventCase.equals(newCase))
 	  					return offset;

 	  				// Otherwise we add the height of the case to the offset
 	  				if (currentItem.eventCase.equals(curr)) {
 	  					// Case heights are added while the cases of the event are walked in order,
 	  					// and the walk ends as soon as the item of newCase is met in caseItems.
 	  					// With caseItems in the same order as the cases, earlier cases of 40 and
 	  					// 60 pixels give 100. If newCase has no item, the total of every matched
 	  					// case is returned.
 	  					offset += currentItem.caseComposite.getSize().y;
 	  					break;
 	  				}
 	  			}

 			}
 						
 			return offset;
 			
 		} /* end of the caseOffset() method */
		
 		
 		/**
 		 * Returns the offset of a {@link EventCaseBlock block} depending on its case and the blocks that are displayed before it
 		 * @param block The {@link EventCaseBlock block} which offset we want to get
 		 * 
 		 */
 		private int blockOffset(EventCaseBlock block) {
 			
 			// The offset is in pixels. It is the case offset, plus the case header height, plus
 			// each visible block before this one with 5 pixels added per block. Example: a case at
 			// 100, a header of 20 and two visible blocks of 30 and 40 give 100 + 20 + 35 + 45 =
 			// 200. Hidden children add nothing. The parent case must be displayed.
 			int offset = caseOffset(block.getParentCase()) + findCaseItem(block.getParentCase()).headerCanvas.getSize().y;

 			// Find the composite with the blocks of the case
 			Composite blockComposite = null;
 			for (CaseEditPart currentItem : caseItems) {
 				if (currentItem.eventCase.equals(block.getParentCase())) {
 					blockComposite = currentItem.blocksComposite;
 					break;
 				}
 			}

 			int position = block.getPositionIntoCase();
 			int index = 0;
 			for (Control curr : blockComposite.getChildren()) {

 				if (index == position)
 					break;

 				if (curr.isVisible()) {
 					offset += curr.getSize().y;
 					offset += 5;
 				}
 				index++;
 			}
 			
 			return offset;
 			
 		} /* end of the blockOffset() method */
 		
 		
 		/**
 		 * Returns the offset of the actions of the {@link EventCaseBlock block} on which the action occurs
 		 * @param action The {@link EventAction action} which offset we want to get
 		 * 
 		 */
 		private int actionOffset(EventAction action) {
 			
 			int offset = 0;
 			
 				EventCaseBlock block = action.getParentCaseBlock();

 				// Below the block start sits its header: 16 pixels for an unconditional block,
 				// otherwise 15 in names-only mode or 70 with a rendered condition. Example: a
 				// conditional block at 200 in screenshot mode gives 270.
 				offset += blockOffset(block);

				// Add the heights
				if (block.getCondition() == null)
	 				offset+=16;
				else
					if (namesOnlyMode) 				 		
						offset+=15;
 					else
 						offset+=70;
				
 			return offset;
 			
 		} /* end of the actionOffset() method */
 		
 		
 		/**
 		 * Returns a boolean that tells if there is a {@link EventCase case} in the {@link Event event} clipboard
 		 * 
 		 */
 		private boolean hasCaseInClipboard() {
 			
 			// Clipboard entries are plain objects. The has methods check by runtime type, and the
 			// contains methods check with equals.
 			for (Object currObj: clipboard) 
 				if (currObj instanceof EventCase)
 					return true;

 			return false;
 			
 		} /* end of the hasCaseInClipboard() method */
 		
 		
        /**
    	 * Checks if the clipboard contains the specified {@link EventCase}
    	 * 
    	 */    	 
 		private boolean clipboardContainsCase(EventCase eventCase) {

 			for (Object currObj: clipboard) 
 				if (currObj.equals(eventCase))
 					return true;

 			return false;
 			
 		} /* end of the clipboardContainsCase() method */
  		        
 		
 		/**
 		* Returns a boolean that tells if there is a {@link AbstractExpressionItem condition} in the {@link Event event} clipboard
 		* 
 		*/
 		private boolean hasConditionInClipboard() {
 			
 			for (Object currObj: clipboard) 
 				if (currObj instanceof AbstractExpressionItem)
 					return true;

 			return false;
 			
 		} /* end of the hasConditionInClipboard() method */
 				 		
 		
 		/**
 		* Returns a boolean that tells if the {@link Event event} clipboard contains the specified {@link AbstractExpressionItem condition}
 		* 
 		*/
 		private boolean clipboardContainsCondition(AbstractExpressionItem condition) {
 			
 			for (Object currObj: clipboard) 
 				if (currObj.equals(condition))
 					return true;

 			return false;
 			
 		} /* end of the clipboardContainsCondition() method */
 		
 		
 		/**
 		 * Returns a boolean that tells if there is a {@link EventAction action} in the {@link Event event} clipboard
 		 * 
 		 */
 		private boolean hasActionInClipboard() {
 			
 			for (Object currObj: clipboard) 
 				if (currObj instanceof EventAction)
 					return true;

 			return false;
 			
 		} /* end of the hasActionInClipboard() method */
 		
 		
 		/**
 		* Returns a boolean that tells if the {@link Event event} clipboard contains the specified {@link EventAction action}
 		* 
 		*/
 		private boolean clipboardContainsAction(EventAction action) {
 			
 			for (Object currObj: clipboard) 
 				if (currObj.equals(action))
 					return true;

 			return false;
 			
 		} /* end of the clipboardContainsAction() method */

 		/**
         * Sets the enabled value of the paste case button
         * @param enabled Boolean to indicate whether the button is enabled or not
         * 
         */
        void setPasteEnabled(boolean enabled) { 
        	
        	// Enable or disable the paste case button
        	pasteCaseButton.setEnabled(enabled);
        	
        } /* end of the setPasteEnabled() */


        /**
         * Returns the look whose events are being displayed
         * 
         */
        public GraphicalLook getSelectedLook() {
        	// Null when no single event-firing look is selected.
        	return (GraphicalLook) model;
        }


        /**
         * Keeps the edit parts whose model is a look, leaving out table lines
         * @param list The edit parts to filter
         * @return The filtered edit parts
         */
        List filterLookParts(List<EditPart> list) {
        	// Table lines are left out even when their model is a GraphicalLook.
        	List filtered = new ArrayList();
        	for (EditPart part : list) {
        		if (!(part.getModel() instanceof TableLine) && part.getModel() instanceof GraphicalLook)
        			filtered.add(part);
        	}
        	return filtered;
        }
        
 
	// Accessors used by the listener classes of this package.
	static List<ActionItem> getActionItems(EventsComposite owner) {
		return owner.actionItems;
	}

	static List<BlockItem> getBlockItems(EventsComposite owner) {
		return owner.blockItems;
	}

	static AbstractModel getCurrentModel(EventsComposite owner) {
		return owner.currentModel;
	}

	static AbstractModel getModel(EventsComposite owner) {
		return owner.model;
	}

	static Composite getParentComposite(EventsComposite owner) {
		return owner.parentComposite;
	}

	static List<EventAction> getSelectedActions(EventsComposite owner) {
		return owner.selectedActions;
	}

	static boolean isExpanded(EventsComposite owner) {
		return owner.expanded;
	}

	static void setExpanded(EventsComposite owner, boolean expanded) {
		owner.expanded = expanded;
	}

	static List<CaseEditPart> getCaseEditParts(EventsComposite owner) {
		return owner.caseItems;
	}

	static List<CaseFigureHolder> getCaseFigureHolders(EventsComposite owner) {
		return owner.linkItems;
	}

	static Event getEvent(EventsComposite owner) {
		return owner.currentEvent;
	}

	/**
	 * Whether the clipboard holds copied items; with it, the case menu checks whether the case
	 * itself is the one held (isCaseCopyAllowed) and then disables copying it again.
	 */
	static boolean isEditingAllowed(EventsComposite owner) {
		return !owner.clipboard.isEmpty();
	}

	/**
	 * Whether the clipboard holds the given case.
	 */
	static boolean isCaseCopyAllowed(EventsComposite owner, EventCase eventCase) {
		return owner.clipboardContainsCase(eventCase);
	}

	/**
	 * Builds the view of a case and returns its part (the last one registered by the build).
	 */
	static CaseEditPart createCaseView(EventsComposite owner, EventCase eventCase) {
		owner.createCaseView(eventCase);
		return owner.caseItems.get(owner.caseItems.size() - 1);
	}

	static void editCaseDescription(EventsComposite owner, EventCase eventCase, Composite drawerCanvas, ToolItem dropDownItem) {
		owner.editCaseDescription(eventCase, drawerCanvas, dropDownItem);
	}

	static void updateBlockVisibility(EventsComposite owner) {
		owner.updateBlockVisibility();
	}

	/**
	 * The model the pasted actions and expressions are applied to.
	 */
	static AbstractModel getActionTarget(EventsComposite owner) {
		return owner.model;
	}

	/**
	 * Whether the clipboard holds a condition.
	 */
	static boolean hasExpression(EventsComposite owner) {
		return owner.hasConditionInClipboard();
	}

	static ToolItem getScreensListItem(EventsComposite owner) {
		return owner.namesOnlyButton;
	}

	/**
	 * Screenshots mode is the opposite of the names-only mode the event rows are built in.
	 */
	static void setScreenshotsMode(EventsComposite owner, boolean screenshots) {
		owner.namesOnlyMode = !screenshots;
	}

	static ToolItem getScreenshotsItem(EventsComposite owner) {
		return owner.screenshotsButton;
	}

	static void updateActionsSelection(EventsComposite owner, ActionItem actionItem) {
		owner.updateActionsSelection(actionItem);
	}

	/**
	 * Builds the panel on its editor's viewer once that editor is the given part and its viewer
	 * exists, as the standalone constructor does with the viewer it is given; nothing happens
	 * once the panel is built.
	 */
	static void initializeOnViewer(EventsComposite owner, IWorkbenchPart part) {
		if (part == owner.editor && !owner.initialized && owner.editor.getGraphicalViewer() != null) {
			owner.graphicalViewer = owner.editor.getGraphicalViewer();
			owner.createLayout();
			owner.refreshSelection();
			owner.initialized = true;
		}
	}

	/**
	 * Highlights the action's control and adds the action to the selection, the one the
	 * double-click edit then runs on.
	 */
	static void editAction(EventsComposite owner, Control control, EventAction action) {
		owner.highlightAction(control, action);
	}

	static boolean canPaste(EventsComposite owner) {
		return owner.hasActionInClipboard();
	}

	static void setPasteEnabled(EventsComposite owner, boolean enabled) {
		owner.setPasteEnabled(enabled);
	}

	static void refreshEvent(EventsComposite owner, Event event) {
		owner.showEvent(event);
	}

	static GraphicalViewer getGraphicalViewer(EventsComposite owner) {
		return owner.graphicalViewer;
	}
} /* end of the EventsComposite() composite */
