/*
 * Abstract base for a canvas: a named item container whose contents live in the inherited
 * itemGroup. Most item queries delegate to that group, and several list queries append the group
 * itself as a GraphicalLook. The canvas keeps name and userId in step and stores its last-change
 * time as a formatted string. It also sizes itself from the extent of its items, and can push
 * chosen component types back to their template look while recording undo data. Separate getApi*
 * methods expose the same state through the ICanvas view, including a lazily built root component.
 * A teamwork dependency walk runs over the canvas's graphical looks.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.util.datamanage.EventsUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractCanvas
        extends ItemContainer
        implements
            GraphAware,
            ICategorizableItem,
            IItemGroupAdapter,
            ICanvas,
            ITeamworkUnit {

    /**
     * Used only to parse lastDate in getApiLastUpdate, so its pattern must match the one
     * updateLastDate writes.
     */
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    /**
     * Holds the time as text in "dd/MM/yyyy HH:mm:ss" form. The constructor fills it, and
     * setLastDate turns null into "", so the getter never returns null.
     */
    private String lastDate = "";
    private LegendItem legendItem = null;
    private CanvasFolder canvasFolder;

    /**
     * Mirrors userId. The constructor, setName and setUserId all assign both fields together.
     */
    private String name;
    private EVCProjectModel project;
    private AlignmentType alignType;

    /**
     * Built on first call to getApiRoot and then reused.
     */
    private RootComponent root;

    public enum AlignmentType {
       LEFT ("left"),
       CENTER ("center");

       String type;

       AlignmentType(String type) {
           this.type = type;
       }

        public String getType() {
            return type;
        }
    }

    /**
     * itemGroup is created first, so later calls that reach the group have it. The raw name is
     * stored, then replaced by the createIdFromId result, and userId copies that final value.
     */
    public AbstractCanvas(String name, EVCProjectModel project) {
        this.name = name;
        itemGroup = new ItemGroup(this);
        updateLastDate();
        setCommentable(true);
        setEventFirer(true);

        uuid = getNewUUID();
        this.project = project;
        this.name = createIdFromId(name);
        userId = this.name;
    }

    @Override
    public EVCProjectModel getProject() {
        return project;
    }

    public void setProject(EVCProjectModel project) {
        this.project = project;
    }

    public LnFTemplate getLnFTemplate() {
        // Needs a non-null project with a default template, or this throws NullPointerException.
        return project.getDefaultTemplate().getLnFTemplate();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return getName();
    }

    @Override
    public AbstractCanvas getCanvasObject() {
        return this;
    }

    @Override
    public void setName(String name) {
        // renameId is called while name still holds the old value, before both fields take the new
        // one.
        getUserIdManager().renameId(this, name);
        this.name = name;
        userId = name;
    }

    public String getNameToLowerCase() {
        return getName().toLowerCase();
    }

    @Override
    public String getLocaleKey() {
        return null;
    }

    @Override
    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String date) {
        this.lastDate = date;

        // Null is stored as "" so later string use and parsing do not meet null; an empty value
        // parses to the current time in getApiLastUpdate.
        if (date == null) {
            lastDate = "";
        }
    }

    public void updateLastDate() {
        lastDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }
    
    @Override
    public LegendItem getLegend(){
    	return legendItem;
    }
    
    @Override
    public void setLegend(LegendItem legend){
    	// A non-null legend is told about this canvas before the field changes. Passing null just
    	// clears the field.
    	if(legend!=null){
    		legend.addCategorizableItem(this);
    	}
    	this.legendItem=legend;
    }
    
    public void setCanvasFolder(CanvasFolder folder) {
		canvasFolder = folder;
	}

	public CanvasFolder getCanvasFolder() {
		return canvasFolder;
	}

	public AbstractItemGroup getAbstractItemGroup() {
		return null;
	}
	
	// IItemGroupAdapter
	@Override
	public List<IItem> getIItemList() {
		return getItemGroup().getIItemList();
	}

	@Override
	public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
		// The item group's looks come first and the group itself is appended last. If the group is
		// not a GraphicalLook, the cast throws ClassCastException.
		List<GraphicalLook> graphicalLookList = getItemGroup().getSimulationGraphicalLookList(searchForCCIChildren);			
		graphicalLookList.add((GraphicalLook)getItemGroup());					
		return graphicalLookList;
	}

	@Override
	public boolean hasResources() {
		return getItemGroup().hasResources();
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		return getItemGroup().getResources(includeGenerated);
	}

    // Canvas

    public <T extends GraphicalLook> List<T> getItems(Class<T> itemclass){
        // Keeps only direct items of the runtime class given; the isInstance test makes the
        // unchecked cast hold. Nested children are not searched.
        List<T> items = new ArrayList<T>();
        List<IItem> iil=itemGroup.getIItemList();
        for(IItem ii : iil){
            if(itemclass.isInstance(ii)){
                items.add((T)ii);
            }
        }
        return items;
    }

    @Override
    public List<IItem> getIItems() {
        // Returns a new list, so callers can add or remove entries without changing itemGroup's
        // list.
        List<IItem> iil = new ArrayList<IItem>();
        iil.addAll(itemGroup.getIItemList());
        return iil;
    }

	@Override
	public List<GraphicalLook> getGraphicalLookList() {
		return getGraphicalLookList(true);
	}

	@Override
	public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
		List<GraphicalLook> graphicalLookList = getItemGroup().getGraphicalLookList(searchForCCIChildren);			
		graphicalLookList.add((GraphicalLook)getItemGroup());					
		return graphicalLookList;
	}

	@Override
	public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
		List<GraphicalLook> graphicalLookList = getItemGroup().getIdentifiedModelList(searchForCCIChildren);			
		return graphicalLookList;
	}

    public Boolean hasItemsOfType(Class<? extends GraphicalLook> itemclass){
        return !(this.getItems(itemclass).isEmpty());
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String id) {
        // Unlike setName, this leaves any renaming to the superclass and only syncs name
        // afterwards.
        super.setUserId(id);
        this.name=id;
    } 
    
    /**
     * The size is the far edge of the items: the largest x+width and y+height, starting from 0.
     * Items at (10,20) sized 100x50 and at (200,5) sized 30x30 give width max(110,230)=230 and
     * height max(70,35)=70. Items that are not GraphicalLook count as size 0 at (0,0). An empty
     * canvas is 0x0.
     */
    public EVCDimension calculateCanvasSize(){        
    	EVCDimension dim=new EVCDimension();		
		int maxWidth = 0;
		int maxHeight = 0;
		List<IItem> iitemList=itemGroup.getIItems();	
		
		for(IItem item: iitemList){
			EVCPoint pointAux = new EVCPoint(0,0);
			EVCDimension dimAux = new EVCDimension(0,0);
			
			if(item instanceof GraphicalLook){
				dimAux=((GraphicalLook)item).getLookNFeel().getSize();	
				pointAux=((GraphicalLook)item).getPosition();
			}

			//WIDTH
			if (pointAux.x+dimAux.width > maxWidth){
				maxWidth = pointAux.x + dimAux.width;
			}			
			//HEIGHT
			if (pointAux.y+dimAux.height > maxHeight){
				maxHeight = pointAux.y + dimAux.height;
			}
		}		
		dim.width=maxWidth;
		dim.height=maxHeight; 
		return dim;
	}
    
	public void notifyItemResize(){
		setSize(calculateCanvasSize());
	}
	
	@Override
	public String getCompleteUserId() {
		return getUserIdManager().getIdCanvas(((GraphicalLook)this).getCanvasObject(), getUuid());
	}

    /**
     * Two passes run. The first collects top-level graphical items and expands DataList header and
     * data row cells, and Table cells. The second acts only on entries whose type is in
     * lnfComponentsTypes. RichText entries are only added to toRestore for the caller. Other
     * entries have their current LookNFeel stored in undo, then are reset to the template while
     * keeping their bounds.
     */
    public void applyLookNFeel(HashMap<Object, LookNFeel> undo, List<ILnFComponent.LnFComponentType> lnfComponentsTypes, List<RichText> toRestore){

        List<GraphicalLook> glList = new ArrayList<GraphicalLook>();

        for(IItem iitem : getIItemList()){

            if(iitem instanceof GraphicalLook){
                GraphicalLook currentGL = (GraphicalLook) iitem;

                glList.add(currentGL);

                if (currentGL instanceof DataList){
                    glList.addAll(((DataList)currentGL).getHeaderRow().getCellList());
                    glList.addAll(((DataList)currentGL).getDataRow().getCellList());
                } else if (currentGL instanceof Table){
                    glList.addAll(((Table)currentGL).getCellList());
                }
            }
        }


        for (GraphicalLook gl : glList){

            if (lnfComponentsTypes.contains(gl.getLnFComponentType())){
                if (gl instanceof RichText){
                    toRestore.add((RichText) gl);
                } else {
                    LookNFeel currentItemLNF = gl.getLookNFeel();

                    // The old value is recorded before the reset so restoreLookNFeel can put it
                    // back.
                    undo.put(gl, currentItemLNF);

                    gl.restoreLnFToTemplateMaintainingBounds();
                }
            }
        }
    }

    /**
     * Every key must be a GraphicalLook, as applyLookNFeel puts there; any other key throws
     * ClassCastException.
     */
    public void restoreLookNFeel(HashMap<Object, LookNFeel> undo){

        for (Object o : undo.keySet()){

            ((GraphicalLook)o).setLookNFeel(undo.get(o));
        }
    }

    @Override
    public String getApiId() {
        return uuid;
    }

    public List<IEvent> getApiAllEvents() {
        return new ArrayList<IEvent>(EventsUtils.getAllEvents(this));
    }

    /**
     * Parsing falls back to the current time when lastDate does not match the pattern, for example
     * when it is "".
     */
    public Date getApiLastUpdate() {
        Date date;

        try {
            date = DATEFORMAT.parse(lastDate);
        } catch (ParseException e) {
            date = new Date();
        }

        return date;
    }

    public String getApiName() {
        return name;
    }

    public IPrototype getApiPrototype() {
        return project;
    }

    @Override
    public IRootComponent getApiRoot() {
        // Only the first call builds the root from itemGroup; later calls return that same object.
        if (root == null) {
            root = new RootComponent(itemGroup);
        }

        return root;
    }

    @Override
    public IRootComponent getApiParent() {
        return getApiRoot();
    }

    public ILegendCategory getApiCategory() {
        return legendItem;
    }

    public ICanvas.ApiCanvasAlignmentType getApiCanvasAlignment() {
        // An unset alignType falls back to LEFT.
        if (getAlignmentType() == null) {
            return ICanvas.ApiCanvasAlignmentType.LEFT;
        }
        switch (getAlignmentType()) {
            case LEFT:
                return ICanvas.ApiCanvasAlignmentType.LEFT;

            case CENTER:
                return ICanvas.ApiCanvasAlignmentType.CENTER;

            default:
                return ICanvas.ApiCanvasAlignmentType.LEFT;
        }
    }

    @Override
	public String getTeamworkID() {
		return getUuid();
	}

	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList,
			List<ITeamworkUnit> visitedList) {
		List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
		
		if(visitedList.contains(this))
			return listDependencies;
		else visitedList.add(this);
		
		if(includeList.contains(this)){
			listDependencies.add(this);
			for(GraphicalLook gl : getGraphicalLookList()) 
				listDependencies.addAll(gl.getRelatedTWUnits(includeList, visitedList));	
		}else return (listDependencies);
		
		return listDependencies;
	}

	public AlignmentType getAlignmentType() {
		return alignType;
	}

	public void setAlignType(AlignmentType alignType) {
		this.alignType = alignType;
	}
}
