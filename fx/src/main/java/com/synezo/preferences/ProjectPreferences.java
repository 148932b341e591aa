package com.synezo.preferences;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The preferences kept for one project, in the projects folder of the preferences path under the
 * project's uuid. They are read over the general preferences when the project opens.
 */
public class ProjectPreferences {

    public static void loadFor(EVCProjectModel project) {
        try {
            File preferenceFile = new File(AppPaths.getProjectPreferencesPath() + project.getUuid() + ".xml");
            if (!preferenceFile.exists()) {
                return;
            }
            Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(preferenceFile.getAbsolutePath());
            for (Element editorElement : document.getRootElement().getChildren()) {
                EDITORS editor = EDITORS.getEditorFromName(editorElement.getAttributeValue("type"));
                for (Element prefElement : editorElement.getChildren()) {
                    Preferences2.put(editor, prefElement.getChild("key").getValue(),
                            XMLUtils.unescapeXml(prefElement.getChild("value").getValue()));
                }
            }
        } catch (Exception ex) {
            AppLoggers.prototyperLogger.error("", ex);
        }
    }
}
