/*
 * Checks that resource versions written by ResourceVersionFile read back with the file's own base
 * version, and that names are looked up without regard to case. It also checks that a missing file
 * yields a map holding only the base version passed to readVersions. The last test checks that a
 * screen's file change written by FileChangeIO reads back with its name and path unchanged.
 */
package com.synezo.evc.model.teamwork;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.util.teamwork.FileChangeType;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceVersionFileTest {

    @TempDir
    Path dir;

    @Test
    void writesResourceVersionsAndReadsThemBack() throws Exception {
        ResourceVersionMap versions = new ResourceVersionMap(new ProjectVersion(9, 5, 0));
        versions.putVersion("Screen_1", new ProjectVersion(9, 8, 4));
        // The same name in another case; the assertion under "SCREEN_1" expects 9.8.4, so the
        // later put does not replace the first entry.
        versions.putVersion("screen_1", new ProjectVersion(9, 6, 0));
        versions.putVersion("logo.png", new ProjectVersion(9, 9, 3));
        String file = dir.resolve(ResourceVersionFile.RESOURCES_VERSION_FILE_NAME).toString();

        new ResourceVersionFile().writeVersions(file, versions);
        // The 1.0.0 passed here is not used, because the file exists and the assertion below
        // expects the file's own base of 9.5.0.
        ResourceVersionMap read = new ResourceVersionFile().readVersions(file, new ProjectVersion(1, 0, 0));

        assertEquals(new ProjectVersion(9, 5, 0), read.getBaseVersion());
        assertEquals(new ProjectVersion(9, 8, 4), read.getVersion("SCREEN_1"));
        assertEquals(new ProjectVersion(9, 9, 3), read.getVersion("logo.png"));
        // A name that was never put falls back to the base version rather than to null.
        assertEquals(new ProjectVersion(9, 5, 0), read.getVersion("never changed"));
        assertTrue(read.containsResource("Logo.PNG"));
    }

    @Test
    void missingFileGivesOnlyTheBaseVersion() throws Exception {
        String file = new File(dir.toFile(), "absent.xml").getPath();

        // No file exists at this path, so the 9.0.0 passed in becomes the base version for every
        // name.
        ResourceVersionMap read = new ResourceVersionFile().readVersions(file, new ProjectVersion(9, 0, 0));

        assertEquals(new ProjectVersion(9, 0, 0), read.getVersion("anything"));
        // The fallback version is given without the resource being counted as contained.
        assertFalse(read.containsResource("anything"));
    }

    @Test
    void aFileChangeOfAScreenNamedWithItsTagWordReadsBackWithItsNameAndPath() throws Exception {
        TeamworkFileChange change = new TeamworkFileChange(FileChangeType.DELETE, "screens/USERNAME form.xml");
        change.setUnitType(TeamworkUnitType.SCREEN);
        change.setId("a1");
        change.setName("USERNAME form");

        // Index 0 gives the file name "fileChange_0", which is the name read back on the next
        // line.
        FileChangeIO.write(dir.toFile(), change, 0);
        TeamworkFileChange read = FileChangeIO.read(dir.resolve("fileChange_0").toFile());

        assertEquals("USERNAME form", read.getName());
        assertEquals("screens/USERNAME form.xml", read.getPath());
    }
}
