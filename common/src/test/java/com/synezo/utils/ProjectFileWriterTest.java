/*
 * Builds a project model in a temporary folder and checks that writeProperties puts a
 * properties.xml there. Its root element must be named properties, and its version child must hold
 * the project's version as text.
 */
package com.synezo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.io.File;
import java.nio.file.Path;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project file writer's properties file: the version the project is written by. */
class ProjectFileWriterTest {

    @Test
    void propertiesHoldTheProjectVersion(@TempDir Path dir) throws Exception {
        // The project needs a manager; reloadInstance gives one rooted at the temporary folder.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(dir.toString());
        EVCProjectModel project = new EVCProjectModel("shop", dir.toString(), manager);

        ProjectFileWriter.writeProperties(dir.toString(), project);

        Document written = new SAXBuilder().build(new File(dir.toFile(), "properties.xml"));
        assertEquals("properties", written.getRootElement().getName());
        assertEquals(project.getVersion().toString(), written.getRootElement().getChildText("version"));
    }
}
