package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IModelElement;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.model.LegendHolder;

/**
 * Base canvas. Its components live in an ItemGroup delegate, and tree queries are forwarded to it.
 * The canvas also holds device, orientation, alignment, background growth, a uuid-keyed selection
 * map and a list of pending items.
 */
public abstract class AbstractCanvas extends ActionWrapper implements GraphAware, ChildCollector, ICanvas, ITeamworkUnit, ICategorizableItem {

    /**
     * Both writes and parses lastUpdate; changing the pattern makes stored stamps unparseable.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    public static final String CANVAS_CENTER_KEY = "p_canvas_center";
    public static final String CANVAS_ORIENTATION_KEY = "p_canvas_orientation";
    public static final String REFRESH_CANVAS_NAVIGATE_KEY = "refresh_canvas_navigate";
    public static final String CANVAS_SIZE_KEY = "p_canvas_size";
    public static final String CANVAS_MODEL_SIZE_KEY = "p_canvas_model_size";
    public static final String CANVAS_FORCE_SELECT_KEY = "p_canvas_force_select";

    public static final String CANVAS_CREATE_KEY = "p_canvas_create";
    public static final String CANVAS_DELETE_KEY = "p_canvas_delete";
    public static final String CANVAS_REMOVE_GUIDE_KEY = "p_canvas_remove_guide";
    public static final String CANVAS_ADD_GUIDE_KEY = "p_canvas_add_guide";
    public static final String CANVAS_ADD_GUIDE_ALIAS_KEY = "p_canvas_add_guide";
    public static final String CANVAS_SNAPSHOT_KEY = "p_canvas_snapshot";

    public static final String REFRESH_SNAPSHOT_NAVIGATE_KEY = "refresh_snapshot_navigate";
    public static final String REFRESH_SNAPSHOT_POPUP_KEY = "refresh_snapshot_jpop";

    //layout and behaviour
    private String lastUpdate = "";
    protected String name;
    protected EVCProjectModel project;
    private AlignmentType alignment;
    private Orientation orientation;
    private BackgroundGrowthType backgroundGrowth;
    
    //properties refresh
    private boolean refreshSuspended = false;
    private List<GuidePropertyRefresh> observers;
    
    private HashMap<String, Boolean> selectionMap = new HashMap<String, Boolean>(); //<uuid> , selected  
    /** The uuids of the elements whose rows the outline shows expanded for this canvas. */
    private final HashSet<String> expandedStates = new HashSet<String>();
    private List<ModelElement> pendingItems = new ArrayList<>();
	private CanvasRootComponent apiRoot;

    //API
	    protected Device device = Device.WEB_1280;
    
    /**
     * Order matters: the delegate must exist before setDevice, since setDevice pushes the device
     * to every component reached through it. currentProject must not be null, because the default
     * orientation is read from its settings.
     */
    public AbstractCanvas(String name, EVCProjectModel currentProject, Device d) {
        this.name = name;
        // Each new canvas gets its own uuid, the key of the project's folder trees; a loader
        // replaces it with the stored one.
        this.uuid = generateUuid();
        this.delegate = new ItemGroup(this);
        this.observers = new ArrayList<GuidePropertyRefresh>();

        refreshLastUpdate();
        setAttached(true);
        setEventsEnabled(true);
        project = currentProject;
        if (d != null) {
            this.setDevice(d);
        } else if (currentProject != null) {
            // With no device given, the project's default device is used; with neither, the field
            // keeps WEB_1280.
            this.setDevice(currentProject.getProperties().getDevice());
        }
        // name, displayName and elementId all hold the same normalized value.
        this.name = normalizeName(name);
        displayName = this.name;
        elementId = this.name;
        // the canvas's entry in the project's user ids, which the left-out copy's constructor made
        createNewId();
        orientation = currentProject.getProperties().getOrientation();
        
        // Only a web device with a project gets BOTH; any other category gets VERTICAL.
        if ((currentProject != null) && (this.device != null) && (this.device.getCategory().equals(DeviceCategories.WEB))) {
            backgroundGrowth = BackgroundGrowthType.BOTH;
        } else {
            backgroundGrowth = BackgroundGrowthType.VERTICAL;
        }
    }

    /**
     * Normalizes the given canvas name.
     */
    protected String normalizeName(String name) {
        return resolveId(name);
    }

    @Override
    public EVCProjectModel getProject() {
        return project;
    }

    public void setProject(EVCProjectModel project) {
        this.project = project;
    }

    public LnFTemplate getTemplate() {
        return project.getLookAndFeel().getTemplate();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return this.getName();
    }

    @Override
    public AbstractCanvas getCanvas() {
        return this;
    }

    @Override
    public void setName(String name) {
        // The id registry is told of the rename before the fields change. Unlike the constructor,
        // the new name is not normalized.
        getIdRegistry().rename((AbstractIdentifiedComponent) this, name);
        
        this.name = name;
        displayName = name;
        elementId = name;
    }

    public String getLowerCaseName() {
        return this.getName().toLowerCase();
    }

    /** The name the editors' bean comparers sort by ("nameToLowerCase"). */
    public String getNameToLowerCase() {
        return getLowerCaseName();
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    public String getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * The graph's name for the last update stamp (the classic graph element's last date).
     */
    @Override
    public String getGraphId() {
        return getLastUpdate();
    }

    /**
     * null is stored as the empty string, so getLastUpdate never returns null.
     */
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
        if (lastUpdate == null) {
            this.lastUpdate = "";
        }
    }

    public void refreshLastUpdate() {
        this.lastUpdate = DATE_FORMAT.format(new Date());
    }

    public ComponentContainer getContainer() {
        return getDelegate();
    }

    @Override
    public List<ActionComponent> getAllDescendants() {
        return getDelegate().getAllDescendants();
    }

    /**
     * Returns the delegate's site components together with the delegate itself.
     */
    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean lookInsideSubcompos) {
        List<CanvasComponentModel> siteComponents = getDelegate().getSiteComponentsShallow(lookInsideSubcompos);
        // The delegate itself is appended last to the list it returned.
        siteComponents.add(getDelegate());
        return siteComponents;
    }

    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean includeInvisible) {
        List<CanvasComponentModel> siteComponents = getDelegate().collectSiteComponents(includeInvisible);
        siteComponents.add(getDelegate());
        return siteComponents;
    }

    @Override
    public boolean isDirty() {
        return getDelegate().isDirty();
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean k) {
        return getDelegate().getFiles(k);
    }

    /**
     * Returns the descendants that are instances of the given class.
     */
    public <T extends CanvasComponentModel> List<T> getChildrenOfType(Class<T> childrenClass) {
        List<T> siteComponents = new ArrayList<T>();
        for (ActionComponent child : delegate.getAllDescendants()) {
            if (childrenClass.isInstance(child)) {
                // isInstance guards the cast, so every element is a T.
                siteComponents.add((T) child);
            }
        }
        return siteComponents;
    }

    @Override
    public List<ActionComponent> getChildren2() {
        // A fresh list; changing it leaves the delegate's children as they are.
        List<ActionComponent> children = new ArrayList();
        children.addAll(delegate.getChildren2());
        return children;
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        return this.getSiteComponentsDeep(true);
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean n) {
        List<CanvasComponentModel> siteComps = getDelegate().getSiteComponentsDeep(n);
        siteComps.add(getDelegate());
        return siteComps;
    }

    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean lookInsideInviscompos) {
        return getDelegate().getVisibleSiteComponents(lookInsideInviscompos);
    }

    public Boolean hasChildrenOfType(Class<? extends CanvasComponentModel> childrenClass) {
        return !this.getChildrenOfType(childrenClass).isEmpty();
    }

    @Override
    public String getLabel() {
        return this.elementId;
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        this.name = label;
    }

    /**
     * Starts from the canvas size and grows only on axes where a top-level child is not pinned.
     * Example: on a 1280x800 canvas, an unpinned child at x=1200 with width 200 gives width 1400
     * and height 800.
     */
    public Size computeFreeExtent() {
        Size size = new Size();
        double extentX = getCanvasSize().width;
        double extentY = getCanvasSize().height;
        for (ActionComponent ac : delegate.getChildren2()) {
            if (ac instanceof CanvasComponentModel) {
                CanvasComponentModel ccm = (CanvasComponentModel) ac;
                Bounds bounds = ((CanvasComponentModel) ac).getEffectiveSize(true);
                if (ccm.getStyle().getPinLayout().horizontalPin == PositioningStyle.PinType.NONE
                        && bounds.x + bounds.width > extentX) {

                    extentX = bounds.x + bounds.width;
                }
                if (ccm.getStyle().getPinLayout().verticalPin == PositioningStyle.PinType.NONE
                        && bounds.y + bounds.height > extentY) {
                    extentY = bounds.y + bounds.height;
                }
            }
        }

        size.width = extentX;
        size.height = extentY;
        
        return size;
    }

    /**
     * Collects this container's children, recursing into any groups it finds.
     * This is used to ignore percent-dimension components in the dimension
     * calculation.
     */
    protected List<ActionComponent> collectChildren(ComponentContainer container) {

        // Groups are replaced by their contents, recursively, so only non-group leaves remain and
        // a group's own bounds never count.
        List<ActionComponent> collected = new ArrayList<>();
        collected.addAll(container.getChildren2());

        for (ActionComponent c : container.getChildren2()) {
            if (c instanceof GroupContainer) {
                collected.remove(c);
                collected.addAll(collectChildren((ComponentContainer) (GroupContainer) c));
            }
        }
        return collected;
    }

    /**
     * Like computeFreeExtent, but over flattened leaves, and an axis is skipped for a child whose
     * size on that axis is a percentage. Example: a 50% high child at y=700 on an 800 high canvas
     * leaves the height at 800.
     */
    public Size computeSizeExcludingPercentage() {
        Size size = new Size();
        double extentX = getCanvasSize().width;
        double extentY = getCanvasSize().height;

        for (ActionComponent ac : this.collectChildren(delegate)) {
            Bounds bounds = new Bounds();
            boolean xIsPercent = false;
            boolean yIsPercent = false;
            if (ac instanceof CanvasComponentModel) {
                bounds = ((CanvasComponentModel) ac).getEffectiveSize(true);
                xIsPercent = ((CanvasComponentModel) ac).getStyle().getDimensionStyle().getWidthType() == DimensionStyle.DimensionType.PERCENTAGE;
                yIsPercent = ((CanvasComponentModel) ac).getStyle().getDimensionStyle().getHeightType() == DimensionStyle.DimensionType.PERCENTAGE;
            }

            if (!xIsPercent && bounds.x + bounds.width > extentX) {
                extentX = bounds.x + bounds.width;
            }

            if (!yIsPercent && bounds.y + bounds.height > extentY) {
                extentY = bounds.y + bounds.height;
            }
        }

        size.width = extentX;
        size.height = extentY;

        return size;
    }

    /**
     * Returns the bounds of the canvas considering all its children in order to
     * show their complete bounds.
     * @param deviceDimension when true, the bounds start at the origin.
     */
    public Bounds getBounds(boolean deviceDimension) {
        Size canvasSize = this.getCanvasSize();
        // Extremes are chosen so that the first child sets every edge.
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        double width = -Double.MAX_VALUE;
        double height = -Double.MAX_VALUE;

        // For a mobile device in landscape, width and height are swapped, matching
        // computeDimension.
        if(isMobileDevice() && getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)){
            double aux = canvasSize.width;
            canvasSize.width=canvasSize.height;
            canvasSize.height=aux;
        }

        for (ActionComponent ac : this.getDelegate().getChildren2()) {
            if (ac instanceof CanvasComponentModel) {
                Bounds b = ((CanvasComponentModel) ac).getRotatedBounds();
                x = Math.min(b.x, x);
                y = Math.min(b.y, y);
                width = Math.max(b.x + b.width, width);
                height = Math.max(b.y + b.height, height);
            }
        }

        // Negative origins are kept only when deviceDimension is false, so content past the left
        // or top edge widens the bounds. With no children, x and y become 0 and the size becomes
        // the canvas size. Example: a canvas 1280 wide and a child at x=-100, width 300 give
        // x=-100 and width 1280-(-100)=1380.
        x = x > 0 || deviceDimension ? 0 : x;
        y = y > 0 || deviceDimension ? 0 : y;

        width = width < canvasSize.width ? canvasSize.width : width;
        height = height < canvasSize.height ? canvasSize.height : height;

        width = width - x;
        height = height - y;
        
        return new Bounds(x, y, width, height);
    }

    /**
     * Computes the extent of the canvas content, measured from the origin to
     * the furthest right and bottom edges of its components. If there are no
     * components, the extent is (0,0).
     *
     * @return the canvas extent
     */
    public Size computeContentExtent() {
        // Extents start at 0, so components at negative positions never shrink the result; rotated
        // bounds are measured.
        double extentX = 0;
        double extentY = 0;

        for (ActionComponent ac : this.getDelegate().getChildren2()) {
            if (ac instanceof CanvasComponentModel) {
                Bounds bounds = ((CanvasComponentModel) ac).getRotatedBounds();
                if (bounds.x + bounds.width > extentX) {
                    extentX = bounds.x + bounds.width;
                }

                if (bounds.y + bounds.height > extentY) {
                    extentY = bounds.y + bounds.height;
                }
            }
        }

        return new Size(extentX, extentY);
    }

    public void setRefreshSuspended(boolean suspended) {
        this.refreshSuspended = suspended;
    }

    /**
     * While suspended, neither the model size nor the notification is updated. Resuming does not
     * replay them, so call this again afterwards.
     */
    public void refreshProperties() {
        if (refreshSuspended) {
            return;
        }
        setModelSize(computeSizeExcludingPercentage());
        notifyChange("_refresh_properties", (Object) null, (Object) null);
    }

    @Override
    public String getQualifiedId() {
        return getIdRegistry().buildQualifiedId(getCanvas(), getUuid());
    }

    /**
     * Finds all components whose LnF type is among the given ones. Rich texts
     * are added to their own list; the others are stored with their style.
     *
     * @param ccms the map into which the components and their styles are put
     * @param lnfComponentTypes the component types relevant to the caller
     */
    public void extractLnfComponents(HashMap<Object, ElementLookAndFeel> ccms, List<ILnFComponent.LnFComponentType> lnfComponentTypes, List<RichTextModel> RichTextModels) {
        List<CanvasComponentModel> temp = new ArrayList<>();
        for (ActionComponent ac : getAllDescendants()) {

            if (ac instanceof CanvasComponentModel) {
                CanvasComponentModel child = (CanvasComponentModel) ac;
                temp.add(child);
                // Header and row sub-items of data lists, grid table cells and a data grid's cell
                // are added so they are matched too.
                if (child instanceof DataListComponent) {
                    temp.addAll(((DataListComponent) child).getHeader().getCells());
                    temp.addAll(((DataListComponent) child).getDataRow().getCells());
                } else if (child instanceof GridTable) {
                    temp.addAll(((GridTable) child).getChildren());
                } else if (child instanceof DataGridComponent && ((DataGridComponent) child).getCell() != null) {
                    temp.add(((DataGridComponent) child).getCell());
                }
            }
        }

        for (CanvasComponentModel ccm2 : temp) {
            if (lnfComponentTypes.contains(ccm2.getLnFComponentType())) {
                if (ccm2 instanceof RichTextModel) {
                    RichTextModels.add((RichTextModel) ccm2);
                } else {
                    // The style is stored in ccms before it is cleared; restoreStyles puts it
                    // back, so the two calls go together. Rich texts are only listed and keep
                    // their style.
                    ccms.put(ccm2, ccm2.getStyle());
                    ccm2.clear2();
                }
            }
        }
    }

    /**
     * Resets the components of the given types to their template as extractLnfComponents does,
     * their styles put in undo for restoreStyles; the rich texts among them keep their style and
     * are listed in toRestore instead.
     */
    public void applyLookNFeel(HashMap<Object, ElementLookAndFeel> undo, List<ILnFComponent.LnFComponentType> lnfComponentTypes, List<RichText> toRestore) {
        extractLnfComponents(undo, lnfComponentTypes, new ArrayList<RichTextModel>());
        for (Object component : new ArrayList<Object>(undo.keySet())) {
            if (component instanceof RichText) {
                toRestore.add((RichText) component);
                ((CanvasComponentModel) component).setStyle(undo.remove(component));
            }
        }
    }

    public void restoreStyles(HashMap<Object, ElementLookAndFeel> ccms) {
        // Every key must be a CanvasComponentModel, as extractLnfComponents puts them; any other
        // key throws ClassCastException.
        for (Object ccm : ccms.keySet()) {
            ((CanvasComponentModel) ccm).setStyle(ccms.get(ccm));
        }
    }

    /**
     * Asks the custom components, and screens and templates themselves, to
     * lay out again.
     */
    protected void relayoutChildren() {
        //custom components of this canvas and of a screen's template
        List<CanvasComponentModel> allChildren = new ArrayList<CanvasComponentModel>(getChildrenOfType(CustomComponentItem.class));
        // A screen also relays out the custom components of its template.
        if (this instanceof ScreenAction) {
            allChildren.addAll(((ScreenAction) this).getTemplate2().getChildrenOfType(CustomComponentItem.class));
        }

        for (CustomComponentItem ccm : (List<CustomComponentItem>) (List<?>) allChildren) {
            ccm.notifyChange("_layout", (Object) null, (Object) null);
        }

        // The canvas itself is notified only when it is a screen or a template.
        if (this instanceof ScreenAction || this instanceof TemplateAction) {
            notifyChange("_layout", (Object) null, (Object) null);
        }
    }

    //API
    @Override
    public String getApiId() {
        return this.elementId;
    }

    public List<IEvent> getApiAllEvents() {
        return new ArrayList<IEvent>(ModelDataUtils.getAllEvents((ModelElement) this));
    }

    public java.util.Date getApiLastUpdate() {
        Date parsedDate;
        try {
            // An unparseable stamp, the initial empty string included, yields the current time
            // instead.
            parsedDate = DATE_FORMAT.parse(this.lastUpdate);
        } catch (ParseException ex) {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    public String getApiName() {
        return this.name;
    }

    public IPrototype getApiPrototype() {
        return this.project;
    }

    @Override
    public IRootComponent getApiRoot() {
        // Created on first use and reused afterwards; it wraps the delegate present at that
        // moment.
        if (apiRoot == null) {
            apiRoot = new CanvasRootComponent(delegate);
        }
        return apiRoot;
    }

    public IRootComponent getRootComponent() {
        return getApiRoot();
    }

    public ApiCanvasAlignmentType getApiCanvasAlignment() {
        ApiCanvasAlignmentType align;
        // Every value other than CENTER maps to LEFT.
        if (getAlignment() == null) {
            return ApiCanvasAlignmentType.LEFT;
        }
        switch (getAlignment()) {
            case LEFT:
                align = ApiCanvasAlignmentType.LEFT;
                break;
            case CENTER:
                align = ApiCanvasAlignmentType.CENTER;
                break;
            default:
                align = ApiCanvasAlignmentType.LEFT;
                break;
        }
        return align;
    }

    public ApiCanvasBackgroundGrowth getApiCanvasBackgroundGrowth() {
        ApiCanvasBackgroundGrowth bgGrowth;
        switch (this.getBackgroundGrowth()) {
            case BOTH:
                bgGrowth = ApiCanvasBackgroundGrowth.BOTH;
                break;
            case HORIZONTAL:
                bgGrowth = ApiCanvasBackgroundGrowth.HORIZONTAL;
                break;
            case VERTICAL:
                bgGrowth = ApiCanvasBackgroundGrowth.VERTICAL;
                break;
            default:
                // Reached by NONE.
                bgGrowth = ApiCanvasBackgroundGrowth.NONE;
                break;
        }
        return bgGrowth;
    }

    public double getApiCanvasWidth() {
        return getCanvasSize().width;
    }

    public double getApiCanvasHeight() {
        return getCanvasSize().height;
    }

    public String getApiOrientation() {
        return orientation.name();
    }

    /**
     * Gets the alignment.
     *
     * @return the alignment
     */
    public AlignmentType getAlignment() {
        return alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param alignment the new alignment
     */
    public void setAlignment(AlignmentType alignment) {
        this.alignment = alignment;
    }

    /**
     * Gets the orientation.
     *
     * @return the orientation
     */
    public Orientation getOrientation2() {
        // A web device always reports PORTRAIT, whatever is stored. getApiOrientation returns the
        // stored value instead.
        if (device.getCategory().equals(DeviceCategories.WEB)) {
            return Orientation.PORTRAIT;
        }
        return orientation;
    }

    /**
     * Sets the orientation.
     *
     * @param orientation the new orientation
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        // A change of orientation triggers a relayout of custom components.
        relayoutChildren();
    }

    /**
     * Gets the background growth.
     *
     * @return the background growth
     */
    public BackgroundGrowthType getBackgroundGrowth() {
        return backgroundGrowth;
    }

    /**
     * Sets the background growth.
     *
     * @param backgroundGrowth the new background growth
     */
    public void setBackgroundGrowth(BackgroundGrowthType backgroundGrowth) {
        this.backgroundGrowth = backgroundGrowth;
    }

    public Size getCanvasSize() {
        return new Size(project.getDefaultSize());
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
        
       // Reaches every deep component, the delegate included, but only those present now.
       for (CanvasComponentModel child : getSiteComponentsDeep(false)){
            child.onDeviceChanged(device);
        }
    }

    public boolean isMobileDevice() {
        return device.isMobile();
    }

    @Override
    public Device getApiDevice() {
        return device;
    }

    /**
     * Refreshing events observers handling
     */
    public void addObserver(GuidePropertyRefresh observer) {
        observers.add(observer);
    }

    public void removeObserver(GuidePropertyRefresh observer) {
        observers.remove(observer);
    }

    public List<GuidePropertyRefresh> getObservers() {
        return observers;
    }

    /*
     @return the canvas size, with width and height swapped for a mobile device in landscape
     */
    @Override
    public Size computeDimension(DimensionStyle d, Size freeSpace) {
        // Both arguments are ignored; the result is the canvas size, swapped for a mobile device
        // in landscape.
        if (isMobileDevice() && getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
            return new Size(getCanvasSize().height, getCanvasSize().width);
        }
        return getCanvasSize();
    }

    /**
     * Returns whether the given element is marked as selected.
     *
     * @param child the element
     */
    public boolean isSelected(ModelElement child) {
        // A null element, or a uuid never set, counts as not selected.
        return (child != null) ? selectionMap.getOrDefault(child.getUuid(), false) : false;
    }

    public void setSelected(ModelElement child, boolean status) {
        if (child != null) {
            selectionMap.put(child.getUuid(), status);
        }
    }

    public void clearSelection() {
        this.selectionMap.clear();
    }

    public HashMap<String, Boolean> getSelectionMap() {
        return selectionMap;
    }

    /**
     * The elements marked as selected, by uuid: the selection the canvas gets back when it is
     * shown again.
     */
    public HashMap<String, Object> getElementMap() {
        HashMap<String, Object> elements = new HashMap<String, Object>();
        for (ActionComponent component : getAllDescendants()) {
            if (component instanceof ModelElement && isSelected((ModelElement) component)) {
                elements.put(((ModelElement) component).getUuid(), component);
            }
        }
        return elements;
    }

    /** The elements of the canvas at any depth. */
    public List<ModelElement> getElements() {
        List<ModelElement> elements = new ArrayList<ModelElement>();
        for (ActionComponent component : getAllDescendants()) {
            if (component instanceof ModelElement) {
                elements.add((ModelElement) component);
            }
        }
        return elements;
    }

    /** Whether the outline keeps the element's row expanded. */
    public boolean containsWidget(ModelElement element) {
        return element != null && expandedStates.contains(element.getUuid());
    }

    public void setExpanded(ModelElement element, boolean expanded) {
        if (element == null) {
            return;
        }
        if (expanded) {
            expandedStates.add(element.getUuid());
        } else {
            expandedStates.remove(element.getUuid());
        }
    }

    public void clearExpandedStates() {
        expandedStates.clear();
    }

    public void addPendingItems(List<ModelElement> components) {
        // The list is appended as a copy; duplicates are kept.
        pendingItems.addAll(new ArrayList<>(components));
    }

    public void clearPendingItems() {
        this.pendingItems.clear();
    }

    public List<ModelElement> getPendingItems() {
        return pendingItems;
    }

    /**
     * Drops what the canvas kept of how it was shown (its selection, expanded outline rows and
     * pending items), as when it is placed in another project; there it and its named widgets take their ids in that
     * project's registry (read into another project, they stood only in that one's), as a restored screen does (update).
     */
    public void reset() {
        clearSelection();
        clearExpandedStates();
        clearPendingItems();
        getIdRegistry().register(this);
        update();
    }

    @Override
    public ICanvasComponent getApiParent() {
        return getRootComponent();
    }

    /**
     * The canvas' orientations.
     */
    public enum Orientation {

        PORTRAIT("portrait"), LANDSCAPE("landscape");

        private String label;

        /**
         * Instantiates a new orientation.
         *
         * @param label the label
         */
        Orientation(String label) {
            this.label = label;
        }

        public String getOrientation() {
            return this.label;
        }

        /**
         * Gets the orientation.
         *
         * @param label the label
         * @return the orientation
         */
        public static Orientation getOrientation(String label) {
            Orientation toReturn = PORTRAIT;
            for (Orientation o : values()) {
                // Case-insensitive match on the label. An unknown label gives PORTRAIT, and a null
                // label throws NullPointerException.
                if (o.getOrientation().toLowerCase().equals(label.toLowerCase())) {
                    toReturn = o;
                    break;
                }
            }
            return toReturn;
        }
    }

    /**
     * The canvas' possible background image fills.
     */
    public enum BackgroundGrowthType {

        NONE,
        BOTH,
        HORIZONTAL,
        VERTICAL;
    }

    /**
     * The canvas' possible alignment types.
     */
    public enum AlignmentType {

        LEFT("left"), CENTER("center");

        String type;

        /**
         * Instantiates a new alignment type.
         *
         * @param type the type
         */
        AlignmentType(String type) {
            this.type = type;
        }

        /**
         * Gets the type.
         *
         * @return the type
         */
        public String getType() {
            return this.type;
        }
    }

    /*
     * The names the loaders of both model generations use for the members above: the date of the
     * last change, the alignment, the guides, the root container and its components.
     */
    public String getLastDate() {
        return getLastUpdate();
    }

    public void setLastDate(String date) {
        setLastUpdate(date);
    }

    public AlignmentType getAlignmentType() {
        return getAlignment();
    }

    public void setAlignType(AlignmentType alignment) {
        setAlignment(alignment);
    }

    public void addGuide(GuidePropertyRefresh guide) {
        addObserver(guide);
    }

    public List<GuidePropertyRefresh> getGuides() {
        return getObservers();
    }

    public ComponentContainer getRootContainer() {
        return getDelegate();
    }

    public ComponentContainer getRootComponents() {
        return getDelegate();
    }

    /** The components at the top of the canvas, typed as the caller reads them. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getComponents() {
        return (List<T>) (List<?>) getChildren2();
    }

    /** Puts the component last among the canvas's top components. */
    public void addComponent(IModelElement component) {
        getDelegate().insertChild((ActionComponent) component, getChildren2().size());
    }

    /** The component of the canvas with the uuid, at any depth, or null. */
    public IModelElement findComponentByUuid(String uuid) {
        for (ActionComponent component : getAllDescendants()) {
            if (component instanceof ModelElement && uuid != null && uuid.equals(((ModelElement) component).getUuid())) {
                return (IModelElement) component;
            }
        }
        return null;
    }

    /** Tells the listeners that the canvas's size changed, so its layout is computed again. */
    public void notifyItemResize() {
        firePropertyChange(LAYOUT, null, null);
    }

    /** The dimension style of the canvas: its size and how it can be resized. */
    public DimensionStyle getSizeStyle() {
        return getStyle().getDimensionStyle();
    }


    /**
     * The folder that stands for this canvas in the project's folder tree; the folder sets itself
     * here when it is made.
     */
    private CanvasFolder canvasFolder;


    public CanvasFolder getCanvasFolder() {
        return canvasFolder;
    }


    public void setCanvasFolder(CanvasFolder canvasFolder) {
        this.canvasFolder = canvasFolder;
    }


    // ---------- the classic teamwork unit: a canvas is shared with the units it depends on ----------

    @Override
    public String getTeamworkID() {
        return getUuid();
    }


    /**
     * This canvas and the units its elements depend on, when it is in includeList; visitedList
     * stops cycles, so each canvas is walked once.
     */
    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
        if (visitedList.contains(this)) {
            return listDependencies;
        }
        visitedList.add(this);
        if (includeList.contains(this)) {
            listDependencies.add(this);
            for (GraphicalLook gl : getGraphicalLookList()) {
                listDependencies.addAll(gl.getRelatedTWUnits(includeList, visitedList));
            }
        }
        return listDependencies;
    }


    /**
     * The classic callers' name of getTemplate: the look template of the canvas.
     */
    public LnFTemplate getLnFTemplate() {
        return getTemplate();
    }


    /** The legend category of the canvas (null for none). */
    private LegendItem legendItem = null;


    @Override
    public LegendItem getLegend() {
        return legendItem;
    }


    /** Registers the canvas with the new category; null only clears it. */
    public void setLegend(LegendItem legend) {
        if (legend != null) {
            legend.addCategorizableItem(this);
        }
        this.legendItem = legend;
    }



    /** The extent of the content with percentage sizes left out, as refreshProperties computes it. */
    private Size modelSize = new Size();


    public Size getModelSize() {
        return modelSize;
    }


    public void setModelSize(Size modelSize) {
        Size previous = this.modelSize;
        this.modelSize = modelSize;
        notifyChange(CANVAS_MODEL_SIZE_KEY, previous, modelSize);
    }

    /** The free text the user gives a screen, template or master in its properties. */
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The key/value entries the canvas carries beside its components, in the order they were added. */
    private List<CanvasEntry> entries = new ArrayList<CanvasEntry>();

    public List<CanvasEntry> getEntries() {
        return entries;
    }

    public void addEntry(CanvasEntry entry) {
        entries.add(entry);
    }

    /** The canvas's elements at every depth (getSiteComponentsDeep). */
    public List<CanvasComponentModel> b(boolean n) {
        return getSiteComponentsDeep(n);
    }

    /** Every element of the canvas (getDefaultSiteComponents). */
    public List<CanvasComponentModel> e() {
        return getDefaultSiteComponents();
    }

	/** The path of the image the canvas shows, "" without one. */
	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The canvas's image path, null without one (ActionComponent.getImagePath for canvases that are components). */
	public String getImagePath() {
		return path.isEmpty() ? null : path;
	}

	/** The element is no longer selected on this canvas (setSelected(element, false)). */
	public void b(ModelElement element) {
		setSelected(element, false);
	}
}
