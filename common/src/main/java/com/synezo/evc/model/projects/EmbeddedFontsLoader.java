/*
 * Reads the project's fonts.xml and records each usable font in the ProjectState, first copying
 * linked font files into the project's fonts folder. loadFile2 parses the file when it exists and
 * hands the document to parseFonts. findProjectFiles and getFontsFile name that file under the
 * folder given by the model's description. Fonts end up as state entries keyed by family and
 * style. The value returned is the model's existing EmbeddedFonts object, which carries no font
 * data itself.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Loader of the project fonts.xml file
 */
public class EmbeddedFontsLoader implements ProjectLoader<EmbeddedFonts>
{

    /**
     * Name of the file within the project folder containing the list of linked and embedded fonts
     */
    public static final String FILE_NAME = "fonts.xml";
    protected EVCProjectModel model;

    public EmbeddedFontsLoader(EVCProjectModel model) {
        this.model = model;
    }


    /**
     * A missing fonts.xml is not an error: the model's EmbeddedFonts comes back and no entries are
     * added.
     */
    @Override
    public EmbeddedFonts loadFile2(ProjectState state, boolean strictMode, File file) throws Exception {
        try {
            if (!file.exists()) {
                return state.getModel().getEmbeddedFonts();
            }

            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath());
            return parseFonts(state, doc);

        } catch (Exception e) {
            // wrapException returns the exception unchanged, so callers see the original exception
            // type.
            throw wrapException(e);
        }
    }

    /**
     * Handles each <font> child of the root on its own. A font that cannot be placed is skipped
     * with continue, and the rest still load.
     */
    public EmbeddedFonts parseFonts(ProjectState state, Document doc) throws Exception {
        try {

            for (Iterator<Element> it = doc.getRootElement().getChildren("font").iterator(); it.hasNext(); ) {
                Element fontElem = it.next();

                String family = fontElem.getChildText("family");
                String style = fontElem.getChildText("style");
                String sourceFileName = fontElem.getChildText("filename");
                String sourcePath = fontElem.getChildText("path");

                String fontStorePath;

                // A filename element means the file should already sit in <description>/fonts. A
                // name such as ../x.ttf resolves outside that folder, so that font is skipped.
                if (sourceFileName != null) {
                    String fontsFolder = ((ProjectItem) model).getDescription() + File.separator + "fonts";
                    fontStorePath = fontsFolder + File.separator + sourceFileName;

                    if (!isInsideFolder(new File(fontsFolder), new File(fontStorePath))) {
                        continue;
                    }
                } else {
                    // try to copy from original path
                    File linkedFile = new File(sourcePath);

                    // If the path element was also missing, new File(null) above threw
                    // NullPointerException, which ends the whole parse through the outer catch. A
                    // path to a file that does not exist only skips this font.
                    if (!linkedFile.exists()) {
                        continue;
                    }

                    // copy the linked file into the project fonts folder
                    try {
                        // The copy keeps the linked file's own name, so two linked fonts with the
                        // same name in different folders land on the same target file.
                        fontStorePath = ((ProjectItem) model).getDescription() + File.separator + "fonts" + File.separator + linkedFile.getName();
                        FileUtils.copyFileTo(linkedFile, fontStorePath);
                    } catch (Exception e2) {
                        // skip the font if the linked file could not be copied
                        continue;
                    }
                }

                File fontFile = new File(fontStorePath);

                // An entry is made only when the stored file is present, and it records just the
                // file name, not the full path.
                if (fontFile.exists()) {
                    state.putEntry(family, style, fontFile.getName());
                }
            }

            return state.getModel().getEmbeddedFonts();

        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Returns a single entry, keyed by the fonts item's key, that points at
     * <description>/fonts.xml. It uses the model argument, not the field.
     */
    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel model, ProjectState state) {
        HashMap<String, File> projectFiles = new HashMap<>();
        projectFiles.put(model.getEmbeddedFonts().getKey(), getFontsFile(model));
        return projectFiles;
    }

    public File getFontsFile(EVCProjectModel model) {
        return new File(((ProjectItem) model).getDescription() + File.separator + FILE_NAME);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the test. Appending the
     * separator stops a sibling such as /p/fonts2/a.ttf from passing for /p/fonts.
     * getCanonicalPath may throw IOException, which ends the parse.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }
}
