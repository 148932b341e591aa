/*
 * Models a template canvas that screens are built on. It keeps the list of those screens, which
 * ScreenAction.setTemplate maintains, and its own look-and-feel, which it copies when duplicated
 * and whose files it adds to its own. Sizing follows the same rules as screens, from the device or
 * the project default, but background growth starts as BOTH. computeExtent walks nested groups
 * breadth-first to find the far edge of every component for a given parent size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TemplateAction extends BoundedModel implements ITemplate, GenerableCanvas 
{
	public static final String CREATE_PROPERTY = "p_template_create";
	public static final String DELETE_PROPERTY3 = "p_template_delete";
	public static final String RENAME_PROPERTY = "p_template_rename";
	
	/**
	 * Holds no duplicates: addScreen skips screens already present. getScreens returns this live
	 * list, not a copy.
	 */
	private List<ScreenAction> screens = new ArrayList<ScreenAction>(); 
	/**
	 * Each template owns its look-and-feel; duplicateAs gives the copy its own copy of it.
	 */
	private LnFTemplate lookAndFeel = new LnFTemplate();

	public TemplateAction(String name, EVCProjectModel project, Device device) 
	{
		super(name, project, device);
		setAlignment(AbstractCanvas.AlignmentType.LEFT);
		setBackgroundGrowth(AbstractCanvas.BackgroundGrowthType.BOTH);
	}

	public TemplateAction(String name, EVCProjectModel project) 
	{
		this(name, project, null);
	}
	
        @Override
	public List<StoredFile<?>> getFiles(boolean includeTemporalFiles) 
	{	
		// Adds the look-and-feel's files to those the superclass reports.
		List<StoredFile<?>> files = super.getFiles(includeTemporalFiles);
		files.addAll(lookAndFeel.getFiles(includeTemporalFiles));		    	    
		return files;
	}
	
    @Override
    public void setDevice(Device device) 
    {
             // Bounds are rebuilt only on a device change or when none exist yet; the project
             // default size applies when there is no device.
             if (this.device != device || this.bounds == null) {
                 super.setDevice(device);
                 if (device != null) {
                     this.bounds = new Size(device.getWidth(), device.getHeight());
                 } else {
                     this.bounds = new Size(getProject().getDefaultSize().width, getProject().getDefaultSize().height);
                 }
             }
    }
	
    public void addScreen(ScreenAction screen) 
    {
        if (!screens.contains(screen)) {
            screens.add(screen);
        }
    }
        
	public void removeScreen(ScreenAction screen) 
	{
            if (screens.contains(screen)) {
                screens.remove(screen);
            }
	}

    public void clearScreens() {
        screens.clear();
    }
		
    public List<ScreenAction> getScreens() 
    {
        return screens;
    }
    
     @Override
    public LnFTemplate getTemplate() 
    {
        return lookAndFeel;
    }
    
	public void setLookAndFeel(LnFTemplate lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}
    
    
    ///// Duplication //////
    public TemplateAction duplicate() 
    {
        return duplicateAs(getName());
    }
    
    public TemplateAction duplicateAs(String name) 
    {       
        // The copy has no screens, and its background growth is the constructor's BOTH rather than
        // this template's setting.
        TemplateAction copy = new TemplateAction(name, getProject(), getDevice());
        copy.setSize(bounds.width, bounds.height);
        copy.setAlignment(getAlignment());
        copy.setDelegate(delegate.copyFor((ActionWrapper) copy));
        copy.setOrientation(getOrientation2());
    	copy.lookAndFeel = this.lookAndFeel.copy();

        return copy;
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
    	return IModelComponent.ModelComponentType.TEMPLATE;
    }

    @Override
    public String getMessageKey() {
        return "template";
    }
        
    @Override
    public String getDefaultName() {
        return "Template";
    }
        
    @Override
    public String getQualifiedId() {
        return "t-"+getUuid();
    }
    
    public boolean isHomeTemplate() {
    	return this.equals(getProject().getProperties().getInitialTemplate());
    }

    @Override
    public TeamworkUnitType getUnitType() {
    	return TeamworkUnitType.TEMPLATE;
    }
    
    /**
     * Computes the size needed to show all the components with a given parent size.
     * @param parentSize the size of the parent
     * @return the size covering all the components
     */
    public Size computeExtent(Size parentSize) {
        // Width and height start at 0, so the result runs from the origin to the farthest right
        // and bottom edges.
        double width = 0;
        double height = 0;

        // In landscape the parent axes swap, e.g. 320x480 becomes 480x320.
        if (getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
            parentSize = new Size(parentSize.height, parentSize.width);
        }
             
        LinkedList<ActionComponent> testComponents = new LinkedList<ActionComponent>(
                getDelegate().getChildren2());
        while (!testComponents.isEmpty()) {
            // Pops from the front and appends group children at the end, so the walk is
            // breadth-first. A group adds only its children, never its own bounds.
            ActionComponent component = testComponents.pop();
            if (component instanceof GroupContainer) {
                testComponents.addAll(((GroupContainer)component).getChildren2());
            } else if (component instanceof CanvasComponentModel) {
            	CanvasComponentModel db = (CanvasComponentModel)component;
            	Bounds bb = null;
            	// Percentage-based components are sized and pinned against parentSize. The rest
            	// use their rotated bounds as stored.
            	if (db.isPercentageBased()) {
					//imagine the bounds of the component can change given a dimension style and the parent size
					Size componentSize = db.computeDimension((DimensionStyle) null, parentSize);
					Point position = db.computePinnedPosition(new Position(db.getPosition()), componentSize, parentSize);
					bb = new Bounds(position, componentSize);
				} else {
					bb = ((CanvasComponentModel)component).getRotatedBounds();
				}
                if(bb.x + bb.width > width) {
                    width = bb.x + bb.width;
                }
                if(bb.y + bb.height > height) {
                    height = bb.y + bb.height;
                }
            }
        }
        
        return new Size(width, height);
    }

	@Override
	public ModelObjectFolder<TemplateAction> getFolder() {
		return getProject().getTemplateRoot().getFolderFor(this);
	}

	@Override
	public Size getBoundsModel() {
		// A template's bounds model is its free extent; no orientation swap or growth rule is
		// applied here.
		return computeFreeExtent();
	}

    @Override
    public Object getReferenced() {
        return getProperties();
    }

    /** The fonts the template's project carries: the project's font store. */
    public FontStorage getFonts() {
        return getProject().getStorage();
    }
}
