/*
 * Models the editing canvas of a custom widget. It has its own canvasSize, separate from the
 * device size, and keeps left alignment whatever is set. The constructor resets the delegate's
 * style so the widget starts filled, with no border, shadow or background image. Size queries scan
 * the children: computeSizeExcludingPercentage grows the canvas size by children that are neither
 * pinned nor percentage-sized on an axis, and getRotatedBounds takes the union of the children's
 * rotated bounds.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.Collection;

public class WidgetCanvasAction extends BoundedModel {

    public static final String WIDGET_DELETE_PROPERTY = "p_widget_delete";
    private String widgetType;
    /**
     * Created once from the project's default size in setDevice; setSize changes it in place and
     * relays out the children.
     */
    private Size canvasSize;
    private String prefix;
    protected String subtitle;
    private String category;
    private BusinessObject businessObject;

    public WidgetCanvasAction(String prefix, String name, String widgetType, String subtitle, String category, EVCProjectModel project, Device device) {
        super(name, project, device);
        this.widgetType = widgetType;
        this.prefix = prefix;
        this.category = category;
        this.subtitle = subtitle;
        setAlignment(AbstractCanvas.AlignmentType.LEFT);
        // Every widget canvas starts opaque and rounded, with no border, shadow or background
        // image.
        // The border and shadow flags sit in the border and effect styles, where the look has them.
        ElementLookAndFeel look = getDelegate().getStyle();
        look.getBackgroundStyle().setFilled(true);
        // The border is switched off and set to width 0, but the corner-radius flag stays on.
        if (look.getBorderStyle() != null) {
            look.getBorderStyle().setHasCornerRadius(true);
            look.getBorderStyle().setEnabled(false);
            look.getBorderStyle().setWidth(0.0);
        }
        if (look.getEffectStyle() != null && look.getEffectStyle().getEffects() != null) {
            // Only shadow effects are removed; any other effects stay.
            look.getEffectStyle().getEffects().removeIf(effect -> effect instanceof ShadowEffect);
        }
        getDelegate().getStyle().getBackgroundStyle().setBackgroundImage((BackgroundImage)null);

    }
    
    public WidgetCanvasAction(String prefix, String name, String widgetType, String subtitle, String category, EVCProjectModel project) {
        // Without an explicit device, a widget canvas uses Device.WEB_CUSTOM.
        this(prefix, name, widgetType, subtitle, category, project, Device.WEB_CUSTOM);
    }

    @Override
    protected String normalizeName(String name) {
        // The given name is ignored, and normalization always yields "WidgetCanvas".
        return this.getDefaultName();
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }



    @Override
    public String getMessageKey() {
        return "widgetCanvas";
    }
    
    public WidgetCanvasAction duplicate() 
    {
        return duplicateAs(getName());
    }
    
    public WidgetCanvasAction duplicateAs(String name) 
    {
        WidgetCanvasAction copy = new WidgetCanvasAction(prefix, name, widgetType, subtitle, category, getProject(), getDevice());
        // The delegate is copied before setSize, so the relayout that setSize starts acts on the
        // copied children.
        copy.delegate = delegate.copyFor((ActionWrapper) copy);
        copy.setSize(canvasSize.width, canvasSize.height);
        return copy;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
            return IModelComponent.ModelComponentType.WIDGETCANVAS;
    }

    @Override
    public String getDefaultName() {
        return "WidgetCanvas";
    }
    
    @Override
    public void setDevice(Device device) {
        Device prevDevice = this.device;
        // The canvas size comes from the project default only the first time; a later device
        // change leaves it as it is.
        if (canvasSize == null) {
            canvasSize = new Size(getProject().getDefaultSize().width, getProject().getDefaultSize().height );
        }
        if (prevDevice != device) {
            super.setDevice(device);        
        }
        
    }
    
    
    public Size getContentSize() {
    	return getDelegate().computeContentSize();
    }
    
    @Override
    public TeamworkUnitType getUnitType() {
    	return TeamworkUnitType.CUSTOM_COMPONENT;
    }

    @Override
    public AbstractCanvas.AlignmentType getAlignment() {
        // Always LEFT, whatever setAlignment stored.
        return AbstractCanvas.AlignmentType.LEFT;
    }

    @Override
    public String getQualifiedId() {
        return "wc-"+getUuid();
    }

	/**
	 * Starts from the canvas size. A child extends an axis only if it is not pinned and not
	 * percentage-sized on that axis. Example: canvas 200x100 and a child at y=80 with fixed height
	 * 50 give a height of 130; with a percentage height the height stays 100.
	 */
	@Override
	public Size computeSizeExcludingPercentage() {
		Size bounds = new Size();
        
        double width = getCanvasSize().width;
        double height = getCanvasSize().height;
        Collection<ActionComponent> children = collectChildren((ComponentContainer)delegate);
        for (ActionComponent component : children) {
            Bounds bb = new Bounds();
            boolean hasWidthPercentage = false;
            boolean hasHeightPercentage = false;
            if (component instanceof CanvasComponentModel) {
                bb = ((CanvasComponentModel)component).getEffectiveSize(true);
                hasWidthPercentage = ((CanvasComponentModel)component).getStyle()
                        .getDimensionStyle().getWidthType() == DimensionStyle.DimensionType.PERCENTAGE;
                hasHeightPercentage = ((CanvasComponentModel)component).getStyle()
                        .getDimensionStyle().getHeightType() == DimensionStyle.DimensionType.PERCENTAGE;
                //only consider those components which are not percentage based
				if (!ComponentUtils.hasHorizontalPin((CanvasComponentModel) component) &&
						!hasWidthPercentage &&
						bb.x + bb.width > width) {
                    width = bb.x+bb.width;
                }
                if (!ComponentUtils.hasVerticalPin((CanvasComponentModel) component) && !hasHeightPercentage && bb.y + bb.height > height) {
                    height = bb.y+bb.height;
                }
            }            
        }
        
        bounds.width = width;
        bounds.height = height;
        return bounds;
	}


    
    @Override
    public Size getCanvasSize() {
        return canvasSize.copy();
    }
    
    @Override
    public void setSize(double w, double h) {
        canvasSize.width = w;
        canvasSize.height = h;
        // Children are laid out again after each resize so they fit the new size.
        relayoutChildren();
    }
    
    public String getLabel3() {
        return getName();
    }

    
    public void renameTo(String newName){
    	setName(newName);
    }
    
	public String getCategory() {
		return category;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

    public String getPrefix() {
        return prefix;
    }

    public void renameIfChanged(String newName) {
        // newName must not be null; setName is skipped when the name is unchanged.
        if(!newName.equals(getName())){
            setName(newName);
        }
    }

    public BusinessObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(BusinessObject businessObject) {
        this.businessObject = businessObject;
    }

    @Override
    public ModelObjectFolder<? extends ModelElement> getFolder() {
        return null;
    }

    
	@Override
	public Bounds getRotatedBounds() {
		// min starts at the largest double and max at its negative, so any child bounds replace
		// them. Example: children (10,20,30,40) and (50,0,10,10) give Bounds(10,0,50,60). With no
		// canvas children, width and height come out negative.
		Point min = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
		Point max = new Point(-Double.MAX_VALUE, -Double.MAX_VALUE);
		
        Collection<ActionComponent> children = getChildren2();
        for (ActionComponent component : children) {
            if (component instanceof CanvasComponentModel) {
                 Bounds bb = ((CanvasComponentModel)component).getRotatedBounds();
                 
                 min.x = Math.min(min.x, bb.x);
                 min.y = Math.min(min.y, bb.y);
                 max.x = Math.max(max.x, bb.x + bb.width);
                 max.y = Math.max(max.y, bb.y + bb.height);
            }
        }
		
        return new Bounds(min.x, min.y, max.x - min.x, max.y - min.y);

	}

	@Override
	public Size getBoundsModel() {
		//TODO: We have to take into account the orientation?
		return new Size();
	}
    
    public Point getOrigin() {
        return ComponentUtils.computeMinOffset(this);
    }

    @Override
    public double getApiCanvasWidth() {
        // Clamping to 0 turns the negative size of a canvas with no children into 0.
        return Math.max(0, getRotatedBounds().width);
    }

    @Override
    public double getApiCanvasHeight() {
        return Math.max(0, getRotatedBounds().height);
    }

    @Override
    public Object getReferenced() {
        // Builds a fresh duplicate on every call.
        return duplicate();
    }

}
