/*
 * Base for operations that edit a canvas's name, device and layout settings. getSettings fills
 * defaults from the target without overwriting values already present. createResult validates the
 * entered name and returns a bag of error keys, adding a cancel flag when any error is found.
 * isMetricPersistent decides whether a device change is worth recording.
 */
package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.IdUtils;

import java.util.HashMap;

public abstract class AbstractChangeDeviceOperation extends EvcBaseOperation implements IMetrizable
{
	/**
	 * Resolved from the target in the constructor; isMetricPersistent reads the project's default
	 * device from it.
	 */
	protected EVCProjectModel projectModel;
	
	/**
	 * Compared with targetDevice in isMetricPersistent; either one being null keeps the metric
	 * from persisting.
	 */
	protected Device originalDevice;
	protected Device targetDevice;

    public AbstractChangeDeviceOperation(ModelElement target)
    {
    	super(target);
    	this.projectModel = ElementUtils.getProjectModel(target);
    }
    
    @Override
    public abstract AbstractCanvas getTarget();
    
	/**
	 * {@inheritDoc}
	 */
	public MetricActionNames getMetricName() {
		return MetricActionNames.DEVICE_CHANGE;
	} 
	
	/**
	 * True only when project, original and target device are all known, the device changed and the
	 * new one is not the project default; e.g. changing A to B where B is the default returns
	 * false.
	 */
	@Override
    public boolean isMetricPersistent() 
    {
        if (projectModel == null) return false;
        if (originalDevice == null) return false;
        if (targetDevice == null) return false;
        
        if (originalDevice.equals(targetDevice)) return false;
        
        Device defaultDevice = projectModel.getDevice();       
        if (targetDevice.equals(defaultDevice)) return false;
        
        return true;
    }
		
	@Override
	public HashMap<String, Object> getMetricParams() 
	{
	    return null;
	}
	
	/**
     * {@inheritDoc}
     */
    @Override
    public MetricTypes getMetricType ()
    {
        return MetricTypes.JP_OP;
    }

	@Override
	public PropertyBag createResult(SharedPropertyBag settings) {
		
		PropertyBag bag = new PropertyBag();
				
		// Read from settings, so it is the name being entered, not the target's current name.
		String name = settings.getTyped(String.class, ParameterKeyType.NAME.name());
		
		// Only the EMPTY and TOO_LONG outcomes add an error under NAME; every other result falls
		// through without one.
		switch(IdUtils.validate(name)){
		
			case EMPTY:
				bag.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
				break;
				
			case TOO_LONG:
				bag.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
				break;
				
			default:
				break;
		}
		
		// Subclasses add their own checks, comparing against the target's current name.
		this.validateNameChange(this.getTarget().getName(), name, bag);
		
        // Any error adds CANCEL as true, so an empty bag means the name was accepted.
        if (!bag.isEmpty())
        {
            bag.put(ParameterKeyType.CANCEL.name(), true);
        }
        
		return bag;
	}
	
	protected abstract void validateNameChange(String oldName, String newName, PropertyBag bag);
    
    @Override
    public SharedPropertyBag getSettings() 
    {
        // putIfAbsent keeps values already in the settings, so repeated calls do not reset user
        // edits to the target's values.
        SharedPropertyBag settings = super.getSettings();
    	
    	settings.putIfAbsent(ParameterKeyType.NAME.name(), getTarget().getDisplayName());
    	settings.putIfAbsent(ParameterKeyType.DEVICE.name(), getTarget().getDevice());
    	settings.putIfAbsent(ParameterKeyType.ORIENTATION.name(), getTarget().getOrientation2());
    	settings.putIfAbsent(ParameterKeyType.WIDTH.name(), getTarget().getSize().width);
    	settings.putIfAbsent(ParameterKeyType.HEIGHT.name(), getTarget().getSize().height);
    	// True when the target is the project's initial screen.
    	settings.putIfAbsent(ParameterKeyType.INITIAL_SCREEN.name(), getTarget().equals(getTarget().getProject().getInitialScreen()));
    	settings.putIfAbsent(ParameterKeyType.DEFAULT_TEMPLATE.name(), false);
    	settings.putIfAbsent(ParameterKeyType.CENTER_CONTENT.name(), getTarget().getAlignment().equals(AbstractCanvas.AlignmentType.CENTER));
    	// Vertical lock is true when background growth is NONE or HORIZONTAL, and horizontal lock
    	// when it is NONE or VERTICAL; e.g. VERTICAL growth gives vertical false, horizontal true.
    	settings.putIfAbsent(ParameterKeyType.LOCK_VERTICAL.name(), getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)||getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL));
    	settings.putIfAbsent(ParameterKeyType.LOCK_HORIZONTAL.name(), getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)||getTarget().getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL));
        
        return settings;
    }
}
