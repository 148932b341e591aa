package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GenerableCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.BoundedModel;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A site model object representing custom components (no background).
 */
public class CustomComponent extends BoundedModel implements IMaster, GenerableCanvas {


    public static final String P_MASTER_RENAME = "p_master_rename";

    public static final String P_MASTER_CREATE = "p_master_create";

    public static final String P_MASTER_DELETE = "p_master_delete";

    private String label;
    /**
     * Every item placed from this master. addInstance keeps the entries unique.
     */
    private List<CustomComponentItem> instances;

    /**
     * Create a new custom component.
     *
     * @param name    The component name.
     * @param label   The component label.
     * @param project The project model.
     * @param device  The device.
     */
    public CustomComponent(String name, String label, EVCProjectModel project, Device device) {
        super(name, project, device);
        // A null label is stored as an empty string.
        this.label = (label == null) ? "" : label;
        this.instances = new Vector<CustomComponentItem>();
        setAlignment(AbstractCanvas.AlignmentType.LEFT);
        this.getDelegate().getStyle().getBackgroundStyle()
                .setDisabledColor(true); //Remove background settings to avoid transparent master background to contain background color.
        this.getDelegate().getStyle().getBackgroundStyle().setDisabledImage(true);
        this.getDelegate().getStyle().getBackgroundStyle().setBackgroundType(BackgroundStyle.TRANSPARENT);
        this.getDelegate().getStyle().getBackgroundStyle().setImage((BackgroundImage) null);
    }

    /**
     * Create a new custom component.
     *
     * @param name    The component name.
     * @param label   The component label.
     * @param project The project model.
     */
    public CustomComponent(String name, String label,
                           EVCProjectModel project) {
        this(name, label, project, null);
    }


    /**
     * Getter for the label.
     *
     * @return The label.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Set the label.
     *
     * @param s The label.
     */
    public void setLabel(String s) {
        this.label = s;
    }

    /**
     * The label follows the name, as a canvas's label does (the store writes the label as the master's name).
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        this.label = name;
    }

    /**
     * Gets the instances list.
     *
     * @return The instances list.
     */
    public List<CustomComponentItem> getInstances() {
        return instances;
    }

    /**
     * Sets the instances list.
     *
     * @param instances The list of instances.
     */
    public void setInstances(List<CustomComponentItem> instances) {
        // Replaces the list as given; later duplicate checks run against that list.
        this.instances = instances;
    }

    /**
     * Adds a new instance.
     *
     * @param instance The instance to add.
     */
    public void addInstance(CustomComponentItem instance) {
        // Membership uses equals and a linear scan, so repeated registration from setMaster or
        // addToMaster is harmless.
        if (!instances.contains(instance)) {
            instances.add(instance);
        }
    }

    public void removeInstance(CustomComponentItem instance) {
        if (instances.contains(instance)) {
            instances.remove(instance);
        }
    }

    /**
     * Removes all the instances.
     */
    public void clearInstances() {
        instances.clear();
    }

    /**
     * The component leaves the project under its old name and is added back under the new one.
     * Nothing happens when the name is unchanged. name must not be null.
     */
    public void changeName(String name) {
        if (!name.equals(getName())) {
            getProject().removeCustomComponent(this, false);
            this.setName(name);
            getProject().addCustomComponent(this, false);
            firePropertyChange(CustomComponent.P_MASTER_RENAME, null, null);
        }
    }

    @Override
    public String getMessageKey() {
        return "customComponent";
    }

    /**
     * Returns a clone of this component with the same name.
     *
     * @return A deep copy of this component.
     */
    public CustomComponent duplicate() {
        return copyWithName(getName());
    }

    /**
     * The copy gets a deep copy of the delegate but an empty instance list, because instances are
     * not carried over. setSize runs after the delegate copy so relayoutChildren acts on the
     * copied children.
     */
    public CustomComponent copyWithName(String name) {
        CustomComponent newInstance = new CustomComponent(name, label,
                getProject(), getDevice());
        newInstance.delegate = delegate.copyFor((ActionWrapper) newInstance);
        newInstance.setSize(bounds.width, bounds.height);
        newInstance.setProject(getProject());
        return newInstance;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.MASTER;
    }

    @Override
    public String getDefaultName() {
        return "Master";
    }

    @Override
    public void setDevice(Device device) {
        // Bounds are reset only when the device changes or bounds are unset, so a repeated call
        // with the same device keeps a custom size. A null device falls back to the project's
        // default canvas size.
        if (this.device != device || bounds == null) {
            super.setDevice(device);
            if (device != null) {
                bounds = new Size(device.getWidth(), device.getHeight());
            } else {
                bounds = new Size(getProject().getDefaultSize().width, getProject()
                        .getDefaultSize().height);
            }
        }
    }

    @Override
    public void refreshProperties() {
        super.refreshProperties();
    }

    public Size getContentSize() {
        return getDelegate().getEffectiveSize(isMobileDevice()).getSize();
    }

    /**
     * Looks only at direct children; groups are not searched. With no ClippingMask or
     * CanvasComponentModel child the result is (0,0).
     */
    public Point getTopLeft() {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        List<ActionComponent> children = new ArrayList<ActionComponent>();

        children.addAll(delegate.getChildren2());
        for (int i = 0; i < children.size(); i++) {
            ActionComponent c = children.get(i);
            if (c instanceof ClippingMask) {
                Bounds rect = ((ClippingMask) c).computeClipBounds();
                minX = Math.min(minX, rect.x);
                minY = Math.min(minY, rect.y);

            } else if (c instanceof CanvasComponentModel) {
                CanvasComponentModel itemModel = (CanvasComponentModel) c;
                Point position = itemModel.getRotatedBounds().getTopLeft();
                minX = Math.min(position.x, minX);
                minY = Math.min(position.y, minY);
            }
        }

        minX = (minX == Double.MAX_VALUE) ? 0 : minX;
        minY = (minY == Double.MAX_VALUE) ? 0 : minY;

        return new Point(minX, minY);
    }

    /**
     * Gets the center of this component: the point of its content that lies on an instance's
     * position, its content's top-left corner (the centroid the break of an instance also takes).
     *
     * @return The center position.
     */
    public Point getCenter() {
        return ComponentUtils.computeContentBounds(this);
    }

    /**
     * Getter used by Teamwork to identify the element type.
     *
     * @return The type.
     */
    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.CUSTOM_COMPONENT;
    }

    /**
     * Gets the alignment type of the site.
     *
     * @return The alignment type.
     */
    @Override
    public AbstractCanvas.AlignmentType getAlignment() {
        return AbstractCanvas.AlignmentType.LEFT;
    }

    /**
     * Id considering module.
     */
    @Override
    public String getQualifiedId() {
        return "m-" + getUuid();
    }

    /**
     * Computes the size from the bounds of the children. It excludes sizes
     * that depend on percentages.
     *
     * @return The size.
     */
    @Override
    public Size computeSizeExcludingPercentage() {
        // Starts from the canvas size and only grows. Width and height are decided separately: a
        // child with a relative or percentage width does not extend the width, and likewise for
        // height. Example: canvas width 320, child at x 300 with width 50 gives width 350.
        Size size = new Size();
        double canvasWidth = getCanvasSize().width;
        double canvasHeight = getCanvasSize().height;
        for (ActionComponent component : collectChildren((ComponentContainer) delegate)) {
            Bounds bounds = new Bounds();
            if (component instanceof CanvasComponentModel) {
                bounds = ((CanvasComponentModel) component).getEffectiveSize(true);

                boolean width_percentage = ((CanvasComponentModel) component)
                        .getStyle().getDimensionStyle().getWidthType() == DimensionStyle.DimensionType.PERCENTAGE;
                boolean height_percentage = ((CanvasComponentModel) component)
                        .getStyle().getDimensionStyle().getHeightType() == DimensionStyle.DimensionType.PERCENTAGE;

                // fix width
                if (!followsParent(((CanvasComponentModel) component).getStyle().getPositioningStyle().getHorizontalPin()) && !width_percentage) {
                    if (bounds.x + bounds.width > canvasWidth) {
                        canvasWidth = bounds.x + bounds.width;
                    }
                }
                if (!followsParent(((CanvasComponentModel) component).getStyle().getPositioningStyle().getVerticalPin()) && !height_percentage) {
                    // fix height
                    if (bounds.y + bounds.height > canvasHeight) {
                        canvasHeight = bounds.y + bounds.height;
                    }
                }
            }
        }
        size.width = canvasWidth;
        size.height = canvasHeight;
        return size;
    }

    /**
     * Gets a copy of the canvas size.
     */
    @Override
    public Size getCanvasSize() {
        // Returns a copy so callers cannot change bounds directly; use setSize instead.
        return bounds.copy();
    }

    @Override
    public void setSize(double x, double y) {
        // Bounds are updated before relayoutChildren so the children are laid out against the new
        // size.
        bounds.width = x;
        bounds.height = y;
        relayoutChildren();
    }

    @Override
    public void notifyChange(String property, Object oldValue, Object newValue) {
        // A change on the master is forwarded to every instance after the master's own
        // notification.
        super.notifyChange(property, oldValue, newValue);
        for (CustomComponentItem instance : instances) {
            instance.notifyChange(property, oldValue, newValue);
        }
    }

    @Override
    public ModelObjectFolder<CustomComponent> getFolder() {
        return getProject().getFolders().getFolderFor(this);
    }

    @Override
    public Bounds getRotatedBounds() {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        // Union of the rotated bounds of direct CanvasComponentModel children; other child types
        // are ignored.
        for(ActionComponent child : getChildren2()) {
            if (child instanceof CanvasComponentModel) {
                Bounds bounds = ((CanvasComponentModel) child).getRotatedBounds();
                minX = Math.min(minX, bounds.x);
                minY = Math.min(minY, bounds.y);
                maxX = Math.max(maxX, bounds.x + bounds.width);
                maxY = Math.max(maxY, bounds.y + bounds.height);
            }
        }

        if (minX == Double.MAX_VALUE) {
            return new Bounds(0, 0, 0, 0);
        }
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public Size getBoundsModel() {
        return new Size();
    }

    public List<IMasterInstance> getApiInstances() {
        return new ArrayList<IMasterInstance>(instances);
    }

    /**
     * The API canvas size is the extent of the content, not the stored bounds.
     */
    @Override
    public double getApiCanvasWidth() {
        return getRotatedBounds().width;
    }

    @Override
    public double getApiCanvasHeight() {
        return getRotatedBounds().height;
    }

    @Override
    public Object getReferenced() {
        // Each call returns a new duplicate with the same name.
        return duplicate();
    }


    /**
     * A child pinned to the end or the centre of an axis follows the master's size on that axis,
     * so it cannot extend it.
     */
    private static boolean followsParent(PositioningStyle.PinType pin) {
        return pin == PositioningStyle.PinType.END || pin == PositioningStyle.PinType.CENTER;
    }

    /**
     * The master's identifier is its last update stamp: an instance compares the one it recorded
     * with it to see that the master changed.
     */
    public String getMasterIdentifier() {
        return getLastUpdate();
    }

    @Override
    public String getGraphId() {
        return getMasterIdentifier();
    }

    /** A master's elements are the children of its group (its delegate), as getTopLeft reads them. */
    @Override
    public List getChildren() {
        return delegate.getChildren2();
    }

    /**
     * The component another component's copy stands for, set through a(component); a component
     * set to none stands for itself.
     */
    private CustomComponent master;

    /** The component this one stands for: the one set through a(component), else itself. */
    public CustomComponent a() {
        return master != null ? master : this;
    }

    /** Makes this component stand for the given one. */
    public void a(CustomComponent component) {
        this.master = component;
    }

    /** The given component no longer stands for this one. */
    public void b(CustomComponent component) {
        if (component.master == this) {
            component.master = null;
        }
    }

    /** The master's elements (getChildren), as they are copied into an instance. */
    public List<ModelElement> c() {
        return (List<ModelElement>) getChildren();
    }
}
