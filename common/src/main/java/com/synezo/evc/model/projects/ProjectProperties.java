package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.ValueHolder;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Project-wide settings. Defaults are an 800x600 size, portrait orientation and the WEB_1280
 * device.
 */
public class ProjectProperties implements TeamworkItem, ProjectElement, ITeamworkUnit {
	private EVCProjectModel project;
	private TemplateAction initialTemplate;
	private ScreenAction initialScreen;
	private Size size;
	public static final double DEFAULT_WIDTH = 800;
	public static final double DEFAULT_HEIGHT = 600;
	private ValueHolder lookAndFeel;
	private AbstractCanvas.Orientation orientation;
	private Device device;
	private ExternalProjectProperties externalProperties;
	
	public ProjectProperties(EVCProjectModel prj){
		project = prj;
		this.size = new Size(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		orientation = AbstractCanvas.Orientation.PORTRAIT;
		device = Device.WEB_1280;
	}
	public boolean hasExternalProperties(){
		if( externalProperties != null ){
			return true;
		}
		return false;
	}
	/**
	 * True only when external properties are set and are not enabled.
	 */
	public boolean isExternalEditable(){
		if( hasExternalProperties() && !this.getExternalProperties().isEnabled() ){
			return true;
		}
		
		return false;
	}
	
	public ExternalProjectProperties getExternalProperties() {
		return externalProperties;
	}
	public void setExternalProperties(ExternalProjectProperties externalProperties) {
		this.externalProperties = externalProperties;
	}
	public ScreenAction getInitialScreen() {
		return initialScreen;
	}
	/**
	 * Ignored when null or not one of the project's screens; otherwise fires "p_screen_initial"
	 * with the old and new screen.
	 */
	public void setInitialScreen(ScreenAction s) {
		if(s != null && project.getScreens().contains(s)){
			ScreenAction oldScreen = initialScreen;
			initialScreen = s;
			project.firePropertyChange("p_screen_initial", oldScreen, initialScreen);
		}
	}	

	public TemplateAction getInitialTemplate() {
		return initialTemplate;
	}
	
	/**
	 * Same membership check as setInitialScreen, but no property change event is fired.
	 */
	public void setInitialTemplate(TemplateAction s) {
		if(s != null && project.getTemplates().contains(s)){
			initialTemplate = s;
		}
	}

	public Size getSize() {
		// Returns a copy, so callers cannot resize the project through it; setSize changes the
		// held instance.
		return size.copy();
	}
	public void setSize(double width, double height){
		this.size.width = width;
		this.size.height = height;
	}

	@Override
	public String getKey() {
		return "properties";
	}
	@Override
	public String getName() {
		return "Prototype Properties";

	}
	/**
	 * Properties contribute no stored files and no merged children.
	 */
	@Override
	public List<StoredFile<?>> getFiles(boolean deletePrevious){
		return new ArrayList<StoredFile<?>>();
	}
	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.PROPERTIES;
	}
	@Override
	public List<TeamworkItem> mergeChildren(List<TeamworkItem> others,List<TeamworkItem> currents){
		return new ArrayList<TeamworkItem>();	
	}
	public ValueHolder getLookAndFeel() {
		return lookAndFeel;
	}
	public void setLookAndFeel(ValueHolder lookandfeel) {
		this.lookAndFeel = lookandfeel;
	}
	public AbstractCanvas.Orientation getOrientation() {
		return orientation;
	}
	public void setOrientation(AbstractCanvas.Orientation orientation) {
		this.orientation = orientation;
	}
	/**
	 * @return the device
	 */
	public Device getDevice() {
		return device;
	}
	/**
	 * @param device the device to set
	 */
	public void setDevice(Device device) {
		this.device = device;
	}

	/* The names the canvases use for a new canvas's device and orientation. */
	public Device getDefaultDevice() {
		return getDevice();
	}

	public AbstractCanvas.Orientation getDefaultOrientation() {
		return getOrientation();
	}

	/* The global light: its angle is the value held in lookAndFeel (null until one is set). */
	public ValueHolder getLightAngle() {
		return getLookAndFeel();
	}

	/* The shadow that shadows marked global copy (null until one is set). */
	private ShadowEffect globalShadow;

	public ShadowEffect getGlobalShadow() {
		return globalShadow;
	}

	/* The time (ms) the comments were last downloaded from the server; 0 downloads them all. */
	private long lastCommentsUpdate;

	public long getLastCommentsUpdate() {
		return lastCommentsUpdate;
	}

	public void setLastCommentsUpdate(long lastCommentsUpdate) {
		this.lastCommentsUpdate = lastCommentsUpdate;
	}

	/** Whether the screens' snapshot images are updated when the prototype is generated (on by default). */
	public boolean isSnapshotsEnabled() {
		return snapshotsEnabled;
	}

	public void setSnapshotsEnabled(boolean snapshotsEnabled) {
		this.snapshotsEnabled = snapshotsEnabled;
	}

	private boolean snapshotsEnabled = true;

	/** Set while the settings have changes not yet saved. */
	private boolean modified;

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@Override
	public String getTeamworkID() {
		return getKey();
	}

	/**
	 * No unit depends on the properties: the list is always empty.
	 */
	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		return new ArrayList<ITeamworkUnit>();
	}
}
