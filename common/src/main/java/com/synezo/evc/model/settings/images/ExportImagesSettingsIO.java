/*
 * Reads and writes a project's image-export settings as export-images.xml, stored directly in the
 * project's description folder. The file has a "settings" root containing a "formats" element with
 * format/size/extension children, a "trim" element, and a "background" element that carries a
 * "color" attribute. loadSettings calls loadFromFile only when the file exists; otherwise the
 * model keeps its current export settings. loadFromFile replaces the whole formats list and then
 * sets trim, background and color in that order. saveSettings is static. It records per-format
 * failures in the returned list and keeps writing the remaining formats.
 */
package com.synezo.evc.model.settings.images;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.Pair;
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

public class ExportImagesSettingsIO {
    
    public static final String EXPORT_FILE = "export-images.xml";

    protected EVCProjectModel model;

    public ExportImagesSettingsIO(EVCProjectModel model){
        this.model = model;
    }

    public void loadFromFile(String fileName, ProjectState parent) throws Exception {

        Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(fileName).getRootElement();

        List<Pair<String, ImageExportExtension>> formats = new ArrayList<>();

        try {
            // The formats element is required: if it is missing, getChild returns null and the
            // loop throws a NullPointerException before anything is changed.
            for(Object o: root.getChild("formats").getChildren()){
                Element e = (Element) o;

                // The initial "1x"/PNG values are overwritten on the next two lines.
                Pair<String, ImageExportExtension> format = new Pair<>("1x", ImageExportExtension.PNG);
                format.first = e.getChildText("size");
                // valueOf needs the exact enum name, such as "PNG", which is what name() writes on
                // save. Other text throws IllegalArgumentException before the new list is applied,
                // so the old formats stay in place.
                format.second = ImageExportExtension.valueOf(e.getChildText("extension"));

                formats.add(format);
            }
            // Formats are replaced before trim and background are read, so a failure in those
            // later elements leaves the new formats applied with the old trim and background
            // values.
            model.getExportImagesSettings().setFormats(formats);

            model.getExportImagesSettings().setTrim(Boolean.parseBoolean(root.getChild("trim").getText()));

            model.getExportImagesSettings().setBackground(
                    Boolean.parseBoolean(root.getChild("background").getText()));
            // The color comes from the background element's "color" attribute, which saveSettings
            // fills from getBackgroundColor().toString().
            model.getExportImagesSettings().setBackgroundColor(
                    EVCColor.fromRgbaString(root.getChild("background").getAttributeValue("color")));

        } catch (Exception e) {
            throw e;
        }
    }

    public static List<Exception> saveSettings(EVCProjectModel project) throws JDOMException, IOException {
        Element root = new Element("settings");
        List<Exception> exception = new ArrayList<>();

        Element formats = new Element("formats");

        // Each format is built in its own try block. If, for example, the extension is null,
        // name() throws before formatElement is attached. The exception is added to the list, that
        // entry is skipped, and the remaining formats are still written.
        for(Pair<String, ImageExportExtension> format: project.getExportImagesSettings().getFormats()){
            try{
                Element formatElement = new Element("format");
                Element size = new Element("size");
                size.setText(format.first);
                formatElement.addContent(size);

                Element extension = new Element("extension");
                extension.setText(format.second.name());

                formatElement.addContent(extension);
                formats.addContent(formatElement);
            } catch(Exception e){
                exception.add(e);
            }
        }

        root.addContent(formats);

        DocumentWriter.addTextElement("trim", root, () -> {
            return Boolean.toString(project.getExportImagesSettings().isTrim());
        }, "false", exception);

        // The returned background element is used next as the holder of the color attribute.
        Element background = DocumentWriter.addTextElement("background", root, () -> {
            return Boolean.toString(project.getExportImagesSettings().hasBackground());
        }, "false", exception);

        DocumentWriter.setAttribute("color", background, () -> {
            return project.getExportImagesSettings().getBackgroundColor().toString();
        }, new EVCColor().toString(), exception);

        JiMWriter writerFactory = WriterFactory.getWriterFactory().getWriter();
        Document file = new Document(root);
        // The file is written beside the description path rather than into a subfolder, which is
        // the same path loadSettings checks.
        writerFactory.writeFile(((ProjectItem) project).getDescription() + File.separator + EXPORT_FILE, file);

        return exception;
    }

    public void loadSettings(ProjectState parent) throws Exception {
        // A missing file is not an error here: nothing is loaded and the model keeps its existing
        // export settings.
        File expFile = new File(((ProjectItem) model).getDescription() + File.separator + EXPORT_FILE);
        try
        {
            if(expFile.exists()){
                loadFromFile(((ProjectItem) model).getDescription() + File.separator + EXPORT_FILE, parent);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
