/*
 * Models a screen canvas that belongs to exactly one template, is sized from its device or from
 * the project default, and records the navigation links that point at it. Template membership runs
 * both ways: setTemplate takes the screen off the old template's list and adds it to the new one.
 * Deletion and undo form a pair. removeScreen detaches the links, stores the ones that are still
 * valid in validActions and unregisters the screen. restore adds the screen back to its template
 * and reattaches those stored links. Size queries combine the template's extent, the canvas bounds
 * and the direct children.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.LogicRule;
import com.synezo.evc.model.events.BlockItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenAction extends BoundedModel implements IScreen, GenerableCanvas
{
	public static final String DEVICE_PROPERTY = "p_screen_device";
	public static final String CREATE_PROPERTY = "p_screen_create";
	public static final String DELETE_PROPERTY2 = "p_screen_delete";
	public static final String RENAME_PROPERTY = "p_screen_rename";
        public static final String INITIAL_PROPERTY = "p_screen_initial";
        public static final String MODIFIED_PROPERTY = "p_screen_modified";
        public static final String REFRESH_DECORATION = "_refreshDecoration";
        public static final String FADE_TEMPLATE_PROPERTY = "_p_fade_template";
	
	/**
	 * Starts empty rather than null, and duplicateAs also turns a null note into an empty one.
	 */
	String note = "";

	/**
	 * The owning template, kept in step with that template's screen list by setTemplate.
	 */
	private TemplateAction template;
	
	/**
	 * Links put aside by detachActions for attachActions to reattach after a restore; each detach
	 * clears it first.
	 */
	private List<LinkNavigation> validActions = new ArrayList<LinkNavigation>();
	/**
	 * Navigation links that reference this screen; addAction ignores null and links already
	 * present.
	 */
	private List<LinkNavigation> actions = new ArrayList<LinkNavigation>();
	
	public ScreenAction(String name, TemplateAction template, EVCProjectModel project, Device device) 
	{
		super(name, project, device);
		// Setting the template here also registers the new screen in that template's screen list.
		setTemplate(template);
		setAlignment(AbstractCanvas.AlignmentType.LEFT);
		setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.VERTICAL);
	}

	public ScreenAction(String name, TemplateAction template, EVCProjectModel project) 
	{
		this(name, template, project, null);
	}
	
	@Override
	public void setDevice(Device device) 
	{
		// Bounds are rebuilt only when the device changes or no bounds exist yet, so a size set by
		// setSize survives setting the same device again. Without a device, the project's default
		// size is used.
		if (this.device != device || this.bounds == null) {
			super.setDevice(device);
			if (device != null) {
				this.bounds = new Size(device.getWidth(), device.getHeight());
			} else {
				this.bounds = new Size(getProject().getDefaultSize().width, getProject().getDefaultSize().height);
			}
		}
	}
	
	public TemplateAction getTemplate2() 
	{
		return template;
	}
	
	public void setTemplate(TemplateAction newTemplate) 
	{
		setTemplate(newTemplate, true);
	}
	
	/**
	 * Sets the specified template to this screen, unregistering the screen from the
	 * previous template and registering it in the new one.
	 * 
	 * @param newTemplate the new template to set to the screen
	 * @param keepLinked not used
	 */
	public void setTemplate(TemplateAction newTemplate, boolean keepLinked) 
	{
		// The screen leaves its old template before it joins the new one, so on this path no two
		// templates list it.
		if (getTemplate2() != null) {
			getTemplate2().removeScreen(this);
		}
		this.template = newTemplate;
		if (newTemplate != null) {
			// addScreen skips a screen that is already listed, so calling setTemplate again with
			// the same template adds no duplicate.
			this.template.addScreen(this);;
		}
	}
	
	public boolean isHomeScreen() 
	{
		// Compares by identity with the project's initial screen.
		if (this == getProject().getProperties().getInitialScreen()) {
			return true;
		}
		return false;
	}
	

	/**
	 * Whether the screen is shown in the main menu of the generated webs (the project's accessible screens).
	 */
	public boolean isAccessible() {
		return getProject().getAccessibleScreens().contains(this);
	}

	public String getNote() 
	{
		return note;
	}

	public void setNote(String note) 
	{
		this.note = note;
	}
	
	///// Duplication //////
	public ScreenAction duplicate() 
	{
		return this.duplicateAs(getName());
	}
	
	public ScreenAction duplicateAs(String name) 
	{
		// The constructor registers the copy with the same template. setSize then copies this
		// screen's bounds over the device size. The copy does not inherit the links in actions or
		// validActions.
		ScreenAction copy = new ScreenAction(name, getTemplate2(), getProject(), getDevice());
		copy.setSize(bounds.width, bounds.height);
		copy.setAlignment(getAlignment());
		copy.setBackgroundGrowth(getBackgroundGrowth());
		// The copied delegate is built for the copy, so the copied children belong to the new
		// screen.
		copy.setDelegate(delegate.copyFor((ActionWrapper) copy));
		copy.setOrientation(getOrientation2());
		if (getNote() != null) {
			copy.setNote(getNote());
		} else {
			copy.setNote("");
		}
				
		return copy;
	}
	
	///// Others //////
	@Override
	public boolean isAllowed(String action) {
		// The home screen can never be enabled or disabled; any other action is decided by the
		// superclass.
		if ((action.equals("DISABLE")) || (action.equals("ENABLE"))) {
			return (!isHomeScreen());
		} else {
			return super.isAllowed(action);
		} 
	}
	
	public boolean hasActionOfClass(String classe) 
	{
		List<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
		itemGroups.add(this.getDelegate());
		return listHasActionOfClass(classe, itemGroups);
	}
	
		
	/**
	 * classe is matched against Class.toString(), which has the form "class " plus the fully
	 * qualified name, e.g. "class com.x.Foo". Only the direct children of each group are checked.
	 */
	public boolean listHasActionOfClass(String classe, List<ItemGroup> itemGroups) 
	{
		Iterator<ItemGroup> itemGroupsIt = itemGroups.iterator();
		while (itemGroupsIt.hasNext()) {
			ItemGroup itemGroup = itemGroupsIt.next();
			Iterator<ActionComponent> itemGroupItemsIt = itemGroup.getChildren2().iterator();
			while (itemGroupItemsIt.hasNext()) {
				ActionComponent option = itemGroupItemsIt.next();
				if (option.getClass().toString().equals(classe)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Detaches the links before unregistering the identifier and leaving the template, so
	 * detachActions still sees the complete list. Needs a template to be set.
	 */
	public void removeScreen(boolean updateProject) 
	{
		detachActions();
		this.unregisterIdentifier();
		getTemplate2().removeScreen(this);
		if (updateProject) {
			getProject().refresh();
		}	
	}
	
	public void delete()
	{
            removeScreen(true);
	}
	
	/**
	 * Undoes removeScreen: the project is refreshed, the screen returns to its template, and the
	 * stored links are reattached.
	 */
	public void restore() 
	{
		getProject().refresh();
		getTemplate2().addScreen(this);
		attachActions();
		this.update();
	}
	
	/**
	 *  All IBlocks (actions) referencing this screen will be detached
	 *  Backup the valid ones into validActions.
	 */
	public void detachActions() 
	{
                validActions.clear();
		// Loops over a copy because links without a block or event case are removed from actions
		// inside the loop.
		List<LinkNavigation> actionsCopy = new ArrayList<LinkNavigation>();
		actionsCopy.addAll(getActions());
		Iterator<LinkNavigation> it = actionsCopy.iterator();
		while (it.hasNext()) 
		{
			LinkNavigation c = it.next();
			// Each link must be a BlockItem, or the cast fails. Only links whose block and event
			// case both exist are stored for restore.
			if ((((BlockItem) c).getBlock() != null) && (((BlockItem) c).getBlock().getEventCase() != null)) {			
                            validActions.add(c);
                            // The block, case and type cases are read before detach, and the
                            // notifications below use these captured references.
                            EventBlock lk1 = ((BlockItem) c).getBlock();
                            EventCase ec = lk1.getEventCase();
                            EventTypeCases lj1 = ec.getEventTypeCases();
                            c.detach();
                            if ((lj1 != null) && (lj1.getOwner() != null) && (lj1.getOwner().getModelElement() !=null)) {
				ModelElement ri1 = lj1.getOwner().getModelElement();
				// A block left with no actions and no condition is removed. When its case holds a
				// single block the owner hears "removeBlock"; otherwise the whole case goes with
				// "removeCase". A block that still has content reports only "removeAction" for
				// this link.
				if (lk1.hasActions()==false && lk1.hasCondition() == false) {
                                    if (ec.isSingleBlockCase()) {
                                        ri1.notifyChange("removeBlock", lk1, ec);
                                    } else {
                                        ri1.notifyChange("removeCase", ec, lj1);
                                    }
				} else {
                                    ri1.notifyChange("removeAction", c, lk1);
				}
                            } 			
                        } else {
                            actions.remove(c);
			}
		}
	}
	
	/**
	 * Actions stored for restoration (validActions list) are reattached.  
	 *
	 */
	
	public void attachActions() {
		// Reattaches in reverse order of storage, so the last link detached is the first one
		// reattached.
		for (int i = validActions.size()-1; i >=0; i--) {
			validActions.get(i).attach();
		}
	}
        
	/**
	 * Collects the project item of the element that owns each link's event case, and skips links
	 * whose chain has a null step. Duplicates are kept when several links share an owner.
	 */
	public List<ProjectElement> getProjectItems()
	{		
		List<ProjectElement> projectItems = new ArrayList<ProjectElement>();
		List<LinkNavigation> actionsList = new ArrayList<LinkNavigation>();
		actionsList.addAll(getActions());
		Iterator<LinkNavigation> it = actionsList.iterator();
		while (it.hasNext()) {
			LinkNavigation c = it.next();
			if (c.getBlockRef() != null) {
				if ((c.getBlockRef().getBlock() !=null) && (c.getBlockRef().getBlock().getEventCase() != null) && ( c.getBlockRef().getBlock().getEventCase().getOwnerElement() !=null)) {
					projectItems.add(c.getBlockRef().getBlock().getEventCase().getOwnerElement().getProjectItem());
				}
			}
		}
		return projectItems;
	}
	
	public void addAction(LinkNavigation c) 
	{
		if ((c != null)&&(!actions.contains(c))) {
			actions.add(c);
		}
	}
	
	public void removeAction(LinkNavigation c) 
	{
		actions.remove(c);
	}
        
	public List<LinkNavigation> getActions() 
	{
		return actions;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.SCREEN;
	}

	@Override
	public LnFTemplate getTemplate() {
		// Returns the template's look-and-feel, so a template must be set.
		return getTemplate2().getTemplate();
	}

	public boolean isPresentInProject() {
		return getProject().getScreens().contains(this);
	}


        @Override
        public String getMessageKey() {
                return "screen";
        }
    

    @Override
    public String getDefaultName() {
        return "Screen";
    }
        
    
    @Override
    public String getQualifiedId() {
        // The prefix "s-" separates screen ids from template ("t-") and widget canvas ("wc-") ids.
        return "s-"+getUuid();
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> myItems, List<TeamworkItem> theirsItems) {
        List<TeamworkItem> toReturn = new ArrayList<TeamworkItem>();
        toReturn.addAll(super.mergeChildren(myItems, theirsItems));
        // Merged items include the template's, so merging a screen also brings in changes to its
        // template.
        toReturn.addAll(getTemplate2().mergeChildren(myItems, theirsItems));
        return toReturn;
    }
    
    @Override
    public Size getCanvasSize() {
        // Returns a copy, so callers cannot change the bounds without going through setSize.
        return bounds.copy();
    }
    
    @Override
    public void setSize(double w, double h) {
        bounds.width = w;
        bounds.height = h;
    }

    /**
     * Starts from the larger of the template's free extent and the canvas size on each axis. A
     * direct child that is not pinned on an axis can push that axis out. Example: canvas width
     * 320, template width 300, and an unpinned child at x=250 with width 100 give a width of 350.
     */
    @Override
    public Size computeFreeExtent() {
        Size bounds = new Size();
        
        Size templateFreeExtent = getTemplate2().computeFreeExtent();
        double width = Math.max(templateFreeExtent.width, getCanvasSize().width);
        double height =Math.max(templateFreeExtent.height, getCanvasSize().height);
            
        for (ActionComponent component : delegate.getChildren2()) {
            if (component instanceof CanvasComponentModel) {
                CanvasComponentModel db = (CanvasComponentModel)component;
                Bounds bb = ((CanvasComponentModel)component).getEffectiveSize(true);
                
                //check that the canvas components can be bigger than the canvas size
                if (db.getStyle().getPositioning().horizontalPin == PositioningStyle.PinType.NONE && 
                        bb.x+bb.width > width){
                    width = bb.x+bb.width;
                }
                if (db.getStyle().getPositioning().verticalPin == PositioningStyle.PinType.NONE && 
                        bb.y+bb.height > height) {
                    height = bb.y+bb.height;
                }
            }
        }
        
        bounds.width = width;
        bounds.height = height;
        return bounds;
    }
    
    @Override
    public TeamworkUnitType getUnitType() {
    	return TeamworkUnitType.SCREEN;
    }

	@Override
	public ModelObjectFolder<ScreenAction> getFolder() {
		return getProject().getScreenRoot().getFolderFor(this);
	}

	@Override
	public Size getBoundsModel() {
		// The content extent is the larger of the screen's own and the template's on each axis.
		Size contentExtent = computeContentExtent();
		Size templateContentExtent = getTemplate2().computeContentExtent();
		contentExtent.set(new Size(Math.max(contentExtent.width, templateContentExtent.width),
				Math.max (contentExtent.height, templateContentExtent.height)));
		
		Size canvasBounds = bounds.copy();

		// In landscape the canvas axes are swapped before the growth rules are applied.
		if (getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			//swap canvBounds axis
			canvasBounds.set(new Size(canvasBounds.height,
					            canvasBounds.width));
		}

		// The ternary binds after the ||, so each flag is true unless growth includes that axis.
		// With VERTICAL growth, the width is fixed and the height may grow. Example: canvas
		// 320x480 and content 300x900 give 320x900.
		boolean horizontalFixedBound = getBackgroundGrowth() == AbstractCanvas.BackgroundGrowthType.BOTH
			|| getBackgroundGrowth() == AbstractCanvas.BackgroundGrowthType.HORIZONTAL ? false : true;
		boolean verticalFixedBound = getBackgroundGrowth() == AbstractCanvas.BackgroundGrowthType.BOTH
			|| getBackgroundGrowth() == AbstractCanvas.BackgroundGrowthType.VERTICAL ? false : true;
		
		// Each axis is at least 1, so an empty canvas never gets a zero size.
		double newBoundsWidth = Math.max(1, 
				horizontalFixedBound ? canvasBounds.width : Math.max(contentExtent.width, canvasBounds.width));
		double newBoundsHeight = Math.max(1,
				verticalFixedBound ? canvasBounds.height : Math.max(contentExtent.height, canvasBounds.height));

		return new Size (newBoundsWidth, newBoundsHeight);
	}

    @Override
    public ITemplate getApiTemplate() {
        // Hands the TemplateAction itself to the API as its template.
        return template;
    }

    public double getApiScreenWidth() {
        return getCanvasSize().width;
    }

    public double getApiScreenHeight() {
        return getCanvasSize().height;
    }

    @Override
    public Object getReferenced() {
        return getContainer();
    }

    /** The screen's condition rule (its logic), which the event brush copy keeps with the screen. */
    private LogicRule logic;

    public LogicRule getLogic() {
        return logic;
    }

	/** The screen's template (getTemplate2). */
	public TemplateAction a() {
		return getTemplate2();
	}

	/** Sets the screen's template (setTemplate). */
	public void a(TemplateAction template) {
		setTemplate(template);
	}
}
