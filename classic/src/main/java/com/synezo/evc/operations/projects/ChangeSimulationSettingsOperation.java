/*
 * Changes a project's simulation settings as an undoable operation. doOperation first copies the
 * current settings into the original fields, then copies the caller's named parameters into the
 * new fields, and then resolves the app icon. redo writes the new values into the project's
 * SimulationSettings and device size, and undo writes the original values back. doOperation must
 * run before redo or undo, since both read fields that only it fills.
 */
package com.synezo.evc.operations.projects;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.EVCAppIcon;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.prototyper.api.ui.simulation.SimulationiOSVersion;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation that allow changing the default settings for the simulation.
 */
public class ChangeSimulationSettingsOperation extends Operation {
	
	String defaultText = "";
	/**
	 * Localized texts for the current locale, used only by getDescription.
	 */
	private ResourceBundle bundle;
	
	/**
	 * The constructor's model, cast once; a model that is not an EVCProjectModel fails there with
	 * a ClassCastException.
	 */
	EVCProjectModel projectModel;
	
	/**
	 * Each setting has an original/new pair: loadSettings fills the original half, readParameters
	 * fills the new half, redo applies new and undo applies original.
	 */
	private SimulationDevice originalDevice; 
	private SimulationDevice newDevice; 
	 
	private Integer originalScale; 
	private Integer newScale; 
	 
	private DeviceOrientation originalOrientation; 
	private DeviceOrientation newOrientation;  
	
	private SimulationiOSVersion originalIosVersion; 
	private SimulationiOSVersion newIosVersion; 
	
	/**
	 * Taken from the project model's width and height, not from SimulationSettings, because redo
	 * and undo set it through projectModel.setDeviceSize.
	 */
	private EVCDimension originalResolution; 
	private EVCDimension newResolution; 
	 
	private boolean originalShowTopBar;
	private boolean originalShowRotateButton; 
	private boolean originalShowGestures; 
	private boolean originalShowZoom; 
	private boolean originalHighlight;
	private boolean originalFitScreen;
	private boolean originalScenarios;
	private boolean originalRequirements;
	 
	/**
	 * readParameters only assigns flags whose parameter is present, so an omitted flag such as
	 * "showzoom" stays false and redo then turns that option off.
	 */
	private boolean newShowTopBar; 
	private boolean newShowRotateButton; 
	private boolean newShowGestures; 
	private boolean newShowZoom; 
	private boolean newHighlight;
	private boolean newFitScreen;
	private boolean newScenarios;
	private boolean newRequirements;
	
	/**
	 * Icon that redo stores; set by loadAppIcon, or set to null when the caller asks for no icon.
	 */
	private EVCAppIcon appIcon;
	/**
	 * Stays null unless the "appIcon" parameter holds an EVCAppIcon, and null means the existing
	 * icon is removed.
	 */
	private EVCAppIcon requestedAppIcon;
	
	public ChangeSimulationSettingsOperation(AbstractModel model){
		super(model);
		this.projectModel = (EVCProjectModel) model;
		this.bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
	}
	
	/**
	 * Declares the fourteen parameters the operation accepts; each name must match a string tested
	 * in readParameters, and each type is the class the value is later cast to.
	 */
	public List getParametersToShow() {
		Vector vector = new Vector();
		OperationParameter parameter;
		
		parameter= new OperationParameter();
		parameter.setName("device"); //$NON-NLS-1$
		parameter.setType(SimulationDevice.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("scale"); //$NON-NLS-1$
		parameter.setType(Integer.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("highlight"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("scenarios"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("requirements"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("fitscreen"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("customresolution"); //$NON-NLS-1$
		parameter.setType(EVCDimension.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("orientation"); //$NON-NLS-1$
		parameter.setType(DeviceOrientation.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("showtopbar"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("showrotatebutton"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("showgestures"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("showzoom"); //$NON-NLS-1$
		parameter.setType(Boolean.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("appIcon"); //$NON-NLS-1$
		parameter.setType(EVCAppIcon.class);
		vector.add(parameter);
		
		parameter= new OperationParameter();
		parameter.setName("iosversion"); //$NON-NLS-1$
		parameter.setType(SimulationiOSVersion.class);
		vector.add(parameter);
		
		return vector;
	}
	
	/**
	 * Snapshots before reading parameters so the originals describe the state before any change.
	 * It returns -2 when the requested icon cannot be loaded, and in that case no setting has been
	 * touched yet. Otherwise it returns redo's result of 0.
	 */
	public int doOperation(List<OperationParameter> parameters) {
		loadSettings();
		readParameters(parameters);
				
		if (this.requestedAppIcon != null) {
			if (!loadAppIcon(requestedAppIcon.getPath())) {
				return -2;
			}
		} else {
			// With no icon requested, the stored icon is cleared and its generated file deleted
			// before redo stores the null icon.
			this.appIcon = null;
			deleteAppIconFile();
		}
		
		return redo();
	}
	
	/**
	 * Removes <project path>/simulation/apple-touch-icon.png if present; the boolean result of
	 * delete is ignored, so a file that cannot be deleted stays silently.
	 */
	private void deleteAppIconFile() {
		String pathOfFile = this.projectModel.getPath() + File.separator + "simulation" + File.separator 
						+ "apple-touch-icon" + ".png";
		File imageFile = new File(pathOfFile);
		if (imageFile.exists()) imageFile.delete();
	}
	
	/**
	 * Builds the icon from the given file through the project's file manager, then deletes that
	 * source file. If the constructor throws IOException, nothing is deleted, appIcon keeps its
	 * earlier value and false is returned.
	 */
	private boolean loadAppIcon(String pathStr) {
		try {
			File pathFile = new File(pathStr);
			this.appIcon = new EVCAppIcon(pathFile, projectModel.getFileManager());
			pathFile.delete();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Names are matched exactly and case-sensitively; unknown names are skipped, and if a name
	 * repeats, the last value wins. A value of another type throws ClassCastException, and a null
	 * value for a boolean flag throws NullPointerException on unboxing.
	 */
	private void readParameters(List<OperationParameter> parameters) {
		for (OperationParameter param : parameters) {
			if (param.getName().equals("device")) {
				this.newDevice = (SimulationDevice) param.getValue();
			} else if (param.getName().equals("scale")) {
				this.newScale = (Integer) param.getValue();
			} else if (param.getName().equals("customresolution")) {
				this.newResolution = (EVCDimension) param.getValue();
			} else if (param.getName().equals("showtopbar")) {
				this.newShowTopBar = (Boolean) param.getValue();
			} else if (param.getName().equals("orientation")) {
				this.newOrientation = (DeviceOrientation) param.getValue();
			} else if (param.getName().equals("showrotatebutton")) {
				this.newShowRotateButton = (Boolean) param.getValue();
			} else if (param.getName().equals("showgestures")) {
				this.newShowGestures = (Boolean) param.getValue();
			} else if (param.getName().equals("showzoom")) {
				this.newShowZoom = (Boolean) param.getValue();
			} else if (param.getName().equals("appIcon")) {
				// A value that is not an EVCAppIcon, including null, is ignored, leaving
				// requestedAppIcon null so the icon is removed.
				if (param.getValue() instanceof EVCAppIcon) {
					this.requestedAppIcon = (EVCAppIcon) param.getValue();
				}
			} else if (param.getName().equals("iosversion")) {
				this.newIosVersion = (SimulationiOSVersion) param.getValue();
			} else if (param.getName().equals("highlight")) {
				this.newHighlight = (Boolean)param.getValue();
			} else if (param.getName().equals("fitscreen")) {
				this.newFitScreen = (Boolean)param.getValue();
			} else if (param.getName().equals("scenarios")) {
				this.newScenarios = (Boolean)param.getValue();
			} else if (param.getName().equals("requirements")) {
				this.newRequirements = (Boolean)param.getValue();
			}
		}
	}

	/**
	 * Reads every setting redo can change, apart from the app icon. The (int) casts on width and
	 * height drop any fractional part, so a width of 320.7 is stored as 320.
	 */
	private void loadSettings() {
		SimulationSettings simSettings = this.projectModel.getSimulationSettings();
		this.originalDevice = simSettings.getApiSimulationDevice();
		this.originalScale = simSettings.getApiScale();
		this.originalResolution = new EVCDimension((int) this.projectModel.getApiWidth(), (int) this.projectModel.getApiHeight());
		this.originalOrientation = simSettings.getApiSimulationOrientation();
		this.originalIosVersion = simSettings.getApiSimulationiOSVersion();
		this.originalShowTopBar = simSettings.hasApiTopPanel();
		this.originalShowRotateButton = simSettings.hasApiRotate();
		this.originalShowGestures = simSettings.hasApiGestureTool();
		this.originalShowZoom = simSettings.hasApiZoom();
		this.originalHighlight = simSettings.hasApiHighlight();
		this.originalFitScreen = simSettings.hasApiFitScreen();
		this.originalScenarios = simSettings.hasApiIncludeScenarios();
		this.originalRequirements = simSettings.hasApiIncludeRequirements();
	}

	public void clearParameters(List params){	
	}
	
	public String getLabel2() {
		return null;
	}

	public String getName() {
		return "infoProject";
	}

	public String getTitle() {
		return "infoProjectTitle";
	}

	public int getType() {
		return 0;
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException if the key is absent for the
	 * locale.
	 */
	public String getDescription() {
		return this.bundle.getString("infoProjectDescription");
	}

	public boolean isValid() {
		return false;
	}

	/**
	 * Applies every new value at once, so any setting the caller left out is overwritten with null
	 * or false. newResolution must be non-null, which needs a "customresolution" parameter in
	 * doOperation; otherwise this throws NullPointerException. Always returns 0.
	 */
	public int redo() {
		SimulationSettings simSettings = this.projectModel.getSimulationSettings();
		simSettings.setHighlight(newHighlight);
		simSettings.setIncludeScenarios(newScenarios);
		simSettings.setGestureTool(newShowGestures);
		simSettings.setRotate(newShowRotateButton);
		simSettings.setTopPanel(newShowTopBar);
		simSettings.setZoom(newShowZoom);
		// Resolution is stored on the project model, not in SimulationSettings.
		this.projectModel.setDeviceSize(newResolution.width, newResolution.height);
		simSettings.setSimulationDevice(newDevice);
		simSettings.setScale(newScale);
		simSettings.setSimulationOrientation(newOrientation);
		simSettings.setSimulationiOSVersion(newIosVersion);
		simSettings.setAppIcon(appIcon);
		simSettings.setFitScreen(newFitScreen);
		simSettings.setIncludeRequirements(newRequirements);
		return 0;
	}

	/**
	 * Writes back the values loadSettings captured when doOperation ran, including the width and
	 * height from the project model. Always returns 0.
	 */
	public int undo() {
		SimulationSettings simSettings = this.projectModel.getSimulationSettings();
		simSettings.setHighlight(originalHighlight);
		simSettings.setIncludeScenarios(originalScenarios);
		simSettings.setGestureTool(originalShowGestures);
		simSettings.setRotate(originalShowRotateButton);
		simSettings.setTopPanel(originalShowTopBar);
		simSettings.setZoom(originalShowZoom);
		this.projectModel.setDeviceSize(originalResolution.width, originalResolution.height);
		simSettings.setSimulationDevice(originalDevice);
		simSettings.setScale(originalScale);
		simSettings.setSimulationOrientation(originalOrientation);
		simSettings.setSimulationiOSVersion(originalIosVersion);
		simSettings.setFitScreen(originalFitScreen);
		simSettings.setIncludeRequirements(originalRequirements);
		return 0;
	}

	public AbstractModel getFocusModelRedo() {
		return null;
	}

	public AbstractModel getFocusModelUndo() {
		return null;
	}
}
