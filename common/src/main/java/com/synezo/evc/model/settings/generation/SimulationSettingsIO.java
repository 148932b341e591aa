/*
 * Loads and saves a project's simulation/generation settings as a "settings" XML document,
 * applying the values to the project's generation settings. loadSettings picks the file location
 * and passes it to loadFromFile. loadFromFile first checks the project version from the
 * ProjectState, then reads each element. Depending on that version and on whether the element is
 * present, a value is parsed, forced to a default or left unchanged. saveSettings is static and
 * writes every setting back. It passes one shared exception list to each DocumentWriter call and
 * returns that list, while write failures are thrown.
 */
package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class SimulationSettingsIO extends SettingsBase {

    /**
     * Shared by saveSettings and loadSettings, so both resolve the same file name inside the
     * chosen folder.
     */
    public static final String SIMULATION_FILE = "simulation.xml";
    
    public SimulationSettingsIO(EVCProjectModel project) {
        super(project);
    }


    public void loadFromFile(String fileName, ProjectState parent) throws Exception {
        
        ProjectVersion projectVersion = parent.getSettings();

        // Projects older than 5.5.0 (for example 5.4.9) return here before the file is opened, so
        // a missing file does not matter for them and their generation settings stay as they were.
        if(projectVersion.compareTo(new ProjectVersion(5, 5, 0)) < 0){
            return;
        }

        // The device and orientation elements are fetched up front but only used in the pre-6.0.0
        // branch below.
        Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(fileName).getRootElement();

        Element deviceElement = root.getChild("device");
        Element orientationElement = root.getChild("orientation");
        
        try {
            // From 10.0.0 on, hasTopPanel must be present: getChild returns null for a missing
            // element, and getText then throws a NullPointerException that leaves the method.
            // Older projects always get the top panel turned on.
            if (projectVersion.compareTo(new ProjectVersion(10, 0, 0)) >= 0) {
                project.getGenerationSettings().setTopPanel(
                        Boolean.parseBoolean(root.getChild("hasTopPanel").getText()));
            } else {
                project.getGenerationSettings().setTopPanel(true);
            }
        } catch (Exception e) {
            throw e;
        }


        try {
            // hasRotate, hasGestureTool and hasZoom are read for every version that gets past the
            // 5.5.0 check and have no fallback, so a missing one throws.
            project.getGenerationSettings().setRotate(
                    Boolean.parseBoolean(root.getChild("hasRotate").getText()));
            project.getGenerationSettings().setGestureTool(
                    Boolean.parseBoolean(root.getChild("hasGestureTool").getText()));
            project.getGenerationSettings().setZoom(
                    Boolean.parseBoolean(root.getChild("hasZoom").getText()));
            // The fallback reads the rotate, gestureTool and zoom fields set just above, so it
            // must stay after those setters. For example, false, true, false gives device tools
            // true.
            if(root.getChild("hasDeviceTools") != null) {
                project.getGenerationSettings().setDeviceTools(
                        Boolean.parseBoolean(root.getChild("hasDeviceTools").getText()));
            } else {
                // Without an explicit value, device tools are on if any single tool is enabled
                project.getGenerationSettings().setDeviceTools(
                        project.getGenerationSettings().rotate || project.getGenerationSettings().gestureTool || project.getGenerationSettings().zoom);
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            // Scale is optional and keeps its current value when absent. Text that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            if (root.getChild("scale") != null) {
                project.getGenerationSettings().setScale(
                    Integer.parseInt(root.getChild("scale").getText()));
            }
        } catch (Exception e) {
            throw e;
        }
        
        try {
            // A missing startWidthMode element means false.
            project.getGenerationSettings().setStartOnOriginalWidthMode(
                    root.getChild("startWidthMode") != null ? Boolean.parseBoolean(root.getChild("startWidthMode").getText()) : false);
            
            Element startOnOriginalWidthMode = new Element("startWidthMode");
            startOnOriginalWidthMode.setText(
                    String.valueOf(project.getGenerationSettings().isApiStartOnOriginalWidthMode()));
            root.addContent(startOnOriginalWidthMode);
        } catch (Exception e) {
            throw e;
        }
        
        // Before 6.0.0 the device was stored in this file as text. It is mapped to a Device here;
        // only iOS devices also take their width and height from PrototypeDeviceData and their
        // orientation from the orientation element.
        if(projectVersion.compareTo(new ProjectVersion(6, 0, 0)) < 0){
            String deviceText = deviceElement.getText();
            Device type = Device.getDeviceFromEnum(deviceText);
            try {
                project.setDevice(type);
                if(Device.isiOSDevice(type)){
                    project.setDeviceSize(PrototypeDeviceData.getDeviceData(type).getWidth(),
                            PrototypeDeviceData.getDeviceData(type).getHeight());
                    project.setOrientation(AbstractCanvas.Orientation.getOrientation(orientationElement.getText()));
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        
        // From 7.0.0 on, highlight is read only when the element exists. Otherwise, and for older
        // versions, the current value is kept.
        if(projectVersion.compareTo(new ProjectVersion(7, 0, 0)) >= 0){
            if(root.getChild("hasHighlight") != null){
                try {
                    project.getGenerationSettings().setHighlight(
                            Boolean.parseBoolean(root.getChild("hasHighlight").getText()));
                } catch (Exception ex) {
                    throw ex;
                }
            }
        }

        // From 7.1.0 on, fitScreen defaults to false and includeScenarios to true when their
        // elements are missing. Before 7.1.0 both are forced to these values whatever the file
        // holds; for example, a 7.0.5 file with hasFitScreen true still loads as false.
        if(projectVersion.compareTo(new ProjectVersion(7, 1, 0)) >= 0){
            if(root.getChild("hasFitScreen") != null){
                try {
                    project.getGenerationSettings().setFitScreen(
                            Boolean.parseBoolean(root.getChild("hasFitScreen").getText()));
                } catch (Exception ex) {
                    throw ex;
                }
            } else{
                project.getGenerationSettings().setFitScreen(false);
            }

            if(root.getChild("includeScenarios") != null){
                try{
                    project.getGenerationSettings().setIncludeScenarios(
                            Boolean.parseBoolean(root.getChild("includeScenarios").getText()));
                } catch (Exception e){
                    throw e;
                }
            } else {
                project.getGenerationSettings().setIncludeScenarios(true);
            }
        } else {
            project.getGenerationSettings().setFitScreen(false);
            project.getGenerationSettings().setIncludeScenarios(true);
        }

        // Not version-gated. A missing showScenarioDevice element means true.
        if(root.getChild("showScenarioDevice") != null){
            try{
                project.getGenerationSettings().setShowScenarioDevices(
                        Boolean.parseBoolean(root.getChild("showScenarioDevice").getText()));
            } catch (Exception e){
                throw e;
            }
        } else {
            project.getGenerationSettings().setShowScenarioDevices(true);
        }

        // A missing includeRequirements element leaves the setting unchanged. Empty text sets
        // true. Any other text goes through Boolean.parseBoolean, so only "true" in any letter
        // case gives true and every other word gives false.
        Element requirementsElement = root.getChild("includeRequirements");
        if (requirementsElement != null) {
            String requirements = requirementsElement.getText();
            try {
                if(requirements != null & !requirements.isEmpty()){
                    project.getGenerationSettings().setIncludeRequirements(Boolean.parseBoolean(requirements));
                } else {
                    project.getGenerationSettings().setIncludeRequirements(true);
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Builds the settings element by element from suppliers, passing a second string and the
     * shared exception list to each DocumentWriter call. The list is returned to the caller;
     * JDOMException and IOException from writing the file are thrown instead.
     */
    public static List<Exception> saveSettings(EVCProjectModel wb) throws JDOMException, IOException {
        Element root = new Element("settings");
        List<Exception> exception = new ArrayList<>();

        DocumentWriter.addTextElement("scale", root, () -> {
            return Integer.toString(wb.getGenerationSettings().getScale());
        }, "100", exception);

        DocumentWriter.addTextElement("hasHighlight", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getHighlight());
        }, "true", exception);

        DocumentWriter.addTextElement("startWidthMode", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getStartOnOriginalWidthMode());
        }, "true", exception);

        DocumentWriter.addTextElement("includeScenarios", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getIncludeScenarios());
        }, "true", exception);

        DocumentWriter.addTextElement("includeRequirements", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getIncludeRequirements());
        }, "true", exception);

        DocumentWriter.addTextElement("hasFitScreen", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getFitScreen());
        }, "false", exception);

        DocumentWriter.addTextElement("hasTopPanel", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getTopPanel());
        }, "true", exception);

        DocumentWriter.addTextElement("hasDeviceTools", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getDeviceTools());
        }, "true", exception);

        DocumentWriter.addTextElement("hasRotate", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getRotate());
        }, "false", exception);

        DocumentWriter.addTextElement("hasGestureTool", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getGestureTool());
        }, "false", exception);

        DocumentWriter.addTextElement("hasZoom", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getZoom());
        }, "false", exception);

        DocumentWriter.addTextElement("showScenarioDevice", root, () -> {
            return String.valueOf(wb.getGenerationSettings().getShowScenarioDevices());
        }, "true", exception);

        JiMWriter writerFactory = WriterFactory.getWriterFactory().getWriter();
        Document file = new Document(root);
        // The file goes to the "simulation" subfolder of the project's description path, which is
        // the first location loadSettings checks. The model must also be a ProjectItem, or the
        // cast throws ClassCastException.
        writerFactory.writeFile(((ProjectItem) wb).getDescription() + File.separator + "simulation" + File.separator + SIMULATION_FILE, file);

        return exception;
    }

    /**
     * Prefers description/simulation/simulation.xml. When that file does not exist, it passes
     * description/simulation.xml to loadFromFile without checking that this file exists either.
     */
    public void loadSettings(ProjectState parent) throws Exception {
        File simFile = new File(((ProjectItem) project).getDescription() + File.separator + "simulation" + File.separator + SIMULATION_FILE);
        try
        {
            if(simFile.exists()){
                loadFromFile(((ProjectItem) project).getDescription() + File.separator + "simulation" + File.separator + SIMULATION_FILE, parent);
                
            }
            else{
                loadFromFile(((ProjectItem) project).getDescription() + File.separator + SIMULATION_FILE, parent);
                
            }
        }
        catch (Exception e)
        {
            throw e;
            
        }
    }
}
