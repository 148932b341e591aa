/*
 * Keeps the recently used list in an XML file under the application base path, one child element
 * of the root per entry, holding either a file path or a teamwork project id, with optional
 * lastAccess, id, recent and teamwork attributes. getRecentFilesFile resolves that file and
 * creates it when it is missing, and both loadRecentFiles and saveRecentFiles go through it.
 * Loading turns the elements back into RecentEntry objects and drops the ones it cannot use.
 * Saving rewrites the whole root from the given list, so the list order becomes the file order
 * that the next load returns.
 */
package com.synezo.evc.persistence.recent;

import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.FileWatcherThread;
import com.synezo.reporter.ErrorHandler;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtil;
import com.synezo.util.xml.XMLUtils;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Text;

/**
 * Resource that stores a history of the files opened by the tool.
 */
public class RecentFileStore {

    /**
     * @return file with the information of the recently used files
     */
    protected static File getRecentFilesFile() {
        File recentFilesFile = null;
        try {
            // The base path has the watch directory appended directly to it, then a separator and
            // the fixed name recentFiles.xml.
            recentFilesFile = new File(AppPaths.getBasePath()
                    + FileWatcherThread.watchDirectory + File.separator + "recentFiles.xml");
            // A missing file is created holding only an empty recent root, so a first load parses
            // a document with no entries.
            if (recentFilesFile == null || !recentFilesFile.exists()) {
                return createRecentFile(recentFilesFile);
            }
        } catch (IOException ex) {
            // the file could not be created; it is returned as is
        }
        return recentFilesFile;
    }

    /**
     * @return the most recently used entries
     */
    protected static List<RecentEntry> loadRecentFiles() throws JDOMException, IOException, SiteXmlSchemaException {
        List<RecentEntry> recentList = null;
        try {
            recentList = new ArrayList<>();
            Loader loader = LoaderFactory.getLoaderFactory().getLoader();
            Document document = loader.loadFile(getRecentFilesFile()
                    .getAbsolutePath());

            Element rootElement = document.getRootElement();
            List recentNodes = rootElement.getContent();
            for (Object objElement : recentNodes) {
                // getContent returns every node under the root, including whitespace text and
                // comments, so only Element nodes become entries.
                if (objElement instanceof Element) {
                    Element element = (Element) objElement;

                    // Elements with no content carry no name and are skipped. The first content
                    // node is cast to Text, and its unescaped value is the entry name: a path or a
                    // project id.
                    if (!(element.getContent().isEmpty())) {
                        if (element.getContent().get(0) != null) {

                            Text contentName = (Text) element.getContent().get(0);
                            String name = XMLUtils.unescapeXml(contentName.getValue());

                            // Each optional attribute has a fallback. Without lastAccess the value
                            // stays null and a time is derived further down, without id the id
                            // stays null, and without recent the entry is visible.
                            Long lastAccess = null;
                            if (element.getAttribute("lastAccess") != null) {
                                lastAccess = Long
                                        .valueOf(element.getAttribute("lastAccess")
                                        .getValue());
                            }

                            String id = null;
                            if (element.getAttribute("id") != null) {
                                id = element.getAttribute("id").getValue();
                            }

                            Boolean visible = true;
                            // getBooleanValue throws DataConversionException, a JDOMException, for
                            // text it cannot read as a boolean, and that leaves this method
                            // through its throws clause.
                            if (element.getAttribute("recent") != null) {
                                visible = element.getAttribute("recent")
                                        .getBooleanValue();
                            }

                            // teamwork project entry
                            boolean teamwork = element.getAttribute("teamwork") != null
                                    && Boolean.valueOf(element.getAttribute("teamwork").getValue());

                            // Boolean.valueOf is true only for the text true in any case, so any
                            // other teamwork value yields a plain file entry.
                            if (teamwork) {
                                Long teamworkProjectId = null;
                                // A name ending in .xml, in any case, is a file the project id is
                                // read from. Any other name is the id itself, so 42 gives project
                                // 42, and a non-numeric name throws NumberFormatException out of
                                // this method.
                                if (name.toLowerCase().endsWith(".xml")) {
                                    teamworkProjectId = parseTeamworkId(name);
                                    // A -1 from parseTeamworkId means the id could not be read, so
                                    // that element is skipped.
                                    if (teamworkProjectId == -1) {
                                        continue;
                                    }
                                } else {
                                    teamworkProjectId = Long.valueOf(name);
                                }

                                RecentEntry recentFilePath = null;
                                TeamworkPrototype prototype = TeamworkManager.getInstance().getPrototype(teamworkProjectId);

                                // With a known prototype, the entry is built from it and, lacking
                                // lastAccess, takes the prototype's last modified time. Otherwise
                                // the entry keeps the name and id, and its last opened time is
                                // whatever lastAccess held, possibly null. Teamwork entries never
                                // get the recent visibility.
                                if (prototype != null) {
                                    recentFilePath = new RecentEntry(id, prototype);
                                    recentFilePath.setLastOpened(lastAccess != null ? lastAccess : prototype.getLastModified().getTime());
                                } else {
                                    recentFilePath = new RecentEntry(name, teamworkProjectId);
                                    recentFilePath.setLastOpened(lastAccess != null ? lastAccess : null);
                                }
                                recentList.add(recentFilePath);

                            } else {

                                RecentEntry recentFile = new RecentEntry(id, name);
                                // Plain file entries are kept only when isAvailable accepts them;
                                // their fallback time is the entry's modified time, and the recent
                                // attribute sets their visibility.
                                if (recentFile.isAvailable()) {
                                    recentFile.setLastOpened(lastAccess != null ? lastAccess : recentFile.getModifiedTime());
                                    recentFile.setVisible(visible.booleanValue());
                                    recentList.add(recentFile);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JDOMException ex) {
            throw ex;
        }

        return recentList;
    }

    /**
     * Any exception while reading the prototype id is folded into -1, the value loadRecentFiles
     * treats as skip.
     */
    private static Long parseTeamworkId(String name) {
        try {
            return TeamworkPersistence.readUsernotePrototypeId(name);
        } catch (Exception e) {
            return Long.valueOf(-1);
        }

    }

    /**
     * Save the names and the order of the most recently used files.
     *
     * @param recentFileList the most recently used entries to store
     */
    protected static void saveRecentFiles(List<RecentEntry> recentFileList)
            throws JDOMException, IOException, SiteXmlSchemaException {
        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document document = null;
        JiMWriter writer = null;
        File recentFilesFile = null;

        try {
            // createNewFile only runs when getRecentFilesFile could not create the file itself.
            recentFilesFile = getRecentFilesFile();
            if (!recentFilesFile.exists()) {
                recentFilesFile.createNewFile();
            }

            document = loader.loadFile(recentFilesFile.getAbsolutePath());
            Element rootElement = document.getRootElement();
            writer = WriterFactory.getWriterFactory().getWriter();
            // All earlier entries are removed, so the file ends up holding exactly the given list.
            // The emptied document is written once here and again after the new entries are added.
            rootElement.removeContent();
            writer.writeFile(recentFilesFile.getAbsolutePath(), document);
            for (RecentEntry entry : recentFileList) {
                Element value = new Element("value");
                // Teamwork entries store the project id as text with teamwork=true and no recent
                // attribute. File entries store the escaped path and their visibility, matching
                // what loadRecentFiles reads back.
                if (entry.isTeamwork()) {
                    value.setAttribute("teamwork", Boolean.toString(true));
                    value.addContent(entry.getProjectId().toString());
                } else {
                    value.addContent(XMLUtils.escapeXml(entry.getPath()));
                    value.setAttribute("recent", String.valueOf(entry.isVisible()));
                }
                value.setAttribute("lastAccess",
                        Long.toString(entry.getLastOpened()));
                // The entry name goes into the id attribute, which loading passes back as the
                // first RecentEntry constructor argument.
                if (entry.getName() != null) {
                    value.setAttribute("id", entry.getName());
                }
                rootElement.addContent(value);
            }
            writer.writeFile(recentFilesFile.getAbsolutePath(),
                    document);
        } catch (IOException ex) {
            // I/O failures are reported through ErrorHandler as a report only, and are still
            // rethrown to the caller.
            ErrorHandler.report(ex, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
            throw ex;
        }
    }

    private static File createRecentFile(File recentFilesFile)
            throws IOException {
        // The new document has only an empty recent root; loading does not check the root's name.
        Element element = new Element("recent");
        Document doc = new Document(element);
        XMLUtil.writeXMLDocument(recentFilesFile, doc);
        return recentFilesFile;
    }
}
