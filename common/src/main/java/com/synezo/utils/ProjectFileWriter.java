/*
 * Fills a project export folder. writeProperties saves a properties.xml whose root holds one
 * version element with the model's version text. copyResources copies each component's directory
 * from j() into a per-component subfolder, plus a second directory for components that carry
 * assets. Paths are built by joining the destination with File.separator, and any IOException
 * propagates to the caller.
 */
package com.synezo.utils;

import com.synezo.evc.model.actions.ProjectComponentWithAssets;
import com.synezo.evc.model.files.ProjectComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class ProjectFileWriter  {
    public static void writeProperties(String destinationPath, EVCProjectModel projectModel) throws IOException {
        Element root = new Element("properties");
        
        // The version is stored as the toString() text of getVersion().
        Element version = new Element("version");
        version.setText(projectModel.getVersion().toString());
        root.addContent(version);

        Document doc = new Document(root);
        JiMWriter writer = new JiMWriter();
        // Save the file
        writer.writeFile(destinationPath + File.separator + "properties.xml", doc);
    }

    public static void copyResources(List<ProjectComponent<?>> components, String destinationPath) throws IOException {
        File folder;
        for (ProjectComponent<?> component : components) {
            // Subfolders are keyed by i(), so components that share it copy into the same folder.
            folder = new File(destinationPath + File.separator + component.i());
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The copy target is destination/i()/c().
            String path = destinationPath + File.separator + component.i() + File.separator + component.c();
            if (component instanceof ProjectComponentWithAssets) {
                // For components with assets, e() is also copied to destination/i()/g(), alongside
                // the main copy.
                String assetsPath = destinationPath + File.separator + component.i() + File.separator + ((ProjectComponentWithAssets)component).g();
                FileUtils.copyDirectoryTo(component.j(), path);
                FileUtils.copyDirectoryTo(((ProjectComponentWithAssets)component).e(), assetsPath);
            } else {
                FileUtils.copyDirectoryTo(component.j(), path);
            }
        }
    }
}
