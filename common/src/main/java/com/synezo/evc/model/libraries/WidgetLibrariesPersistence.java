/*
 * Saves and loads the list of widget library entries a project uses, as a widgetLibraries.xml file
 * in the project's directory with one library element per entry holding a uuid and a name.
 * writeLibraries serializes the list held by the project's WidgetLibrariesManager. readLibraries
 * parses the file back, drops repeated ids and remaps ids that older project versions used to
 * their replacements. It also gives projects older than 6.0.0 that have no stored entries a
 * default set chosen from the project's device.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class WidgetLibrariesPersistence {
    public static void writeLibraries(ProjectState p) throws IOException {
        Element root = new Element("widgetLibraries");
        for (LibraryEntry e : p.getModel().getWidgetLibrariesManager().getLibraries()) {
            Element eLibrary = new Element("library");
            root.addContent(eLibrary);

            Element eUuid = new Element("uuid");
            Element eName = new Element("name");
            eUuid.setText(e.getId());
            eName.setText(e.getName());
            eLibrary.addContent(eUuid);
            eLibrary.addContent(eName);
        }

        Document document = new Document(root);
        WriterFactory.getWriterFactory().getWriter().writeFile(getLibraryFilePath(p.getModel()), document);
    }

    /**
     * Any exception while loading or walking the file is swallowed, and the entries read before it
     * are kept. A missing file therefore yields an empty list, or the defaults for a project older
     * than 6.0.0.
     */
    public static List<LibraryEntry> readLibraries(ProjectState p) {
        List<LibraryEntry> libraries = new ArrayList<>();
        // Holds the ids already added, taken after remapping, so each id gets one entry.
        List<String> found = new ArrayList<>();
        try {
            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(getLibraryFilePath(p.getModel()));
            for (Object obj : doc.getRootElement().getChildren("library")) {
                Element eLibrary = (Element)obj;
                String uuid = eLibrary.getChildText("uuid");
                String name = eLibrary.getChildText("name");

                // This check compares the id as stored. The check below repeats it after
                // remapping, because two different stored ids can map to the same replacement.
                if (found.contains(uuid))
                    continue;

                // Upgrade library for iOS11 (8.6.0)
                if (p.getSettings().compareTo(new ProjectVersion(8, 6, 0)) < 0) {
                    // Projects older than 8.6.0 move the three iOS 11 ids to IPHONE_X_IOS11.
                    // IPHONE_IOS11 shares its id string with IPHONE_IOS7 and IPAD_IOS_11 shares
                    // one with IPAD_IOS7, so those iOS 7 entries are moved as well.
                    if (uuid.equals(SystemWidgetLibrariesUtils.IPHONE_IOS11.getId()) || uuid.equals(SystemWidgetLibrariesUtils.IPHONE_PLUS_IOS11.getId()) || uuid.equals(SystemWidgetLibrariesUtils.IPAD_IOS_11.getId())) {
                        uuid = SystemWidgetLibrariesUtils.IPHONE_X_IOS11.getId();
                        name = SystemWidgetLibrariesUtils.IPHONE_X_IOS11.getName();
                    }
                }

                // Upgrade library for Android Phone (8.7.0)
                if (p.getSettings().compareTo(new ProjectVersion(8, 7, 0)) < 0) {
                    // This runs after the iOS step, so a project older than 8.6.0 goes through
                    // both remaps.
                    if (uuid.equals(SystemWidgetLibrariesUtils.ANDROID_TABLET_KIT_KAT.getId())) {
                        uuid = SystemWidgetLibrariesUtils.ANDROID_PHONE_KIT_KAT.getId();
                        name = SystemWidgetLibrariesUtils.ANDROID_PHONE_KIT_KAT.getName();
                    }
                }

                // Example: a file from before 8.6.0 listing IPHONE_IOS11 and then IPAD_IOS_11 adds
                // IPHONE_X_IOS11 once. The second entry remaps to the same id and is skipped here.
                if (found.contains(uuid))
                    continue;

                libraries.add(new LibraryEntry(uuid, name));
                found.add(uuid);
            }
        } catch (Exception err) {

        }

        // Projects older than 6.0.0 without stored libraries get the default ones
        if (p.getSettings().compareTo(new ProjectVersion(6, 0, 0)) < 0) {
            // Defaults apply only when nothing was read, so a file older than 6.0.0 with at least
            // one entry keeps its own list.
            if (libraries.size() <= 0) {
                libraries.addAll(defaultLibraries(p));
            }
        }
        return libraries;
    }

    /**
     * Always starts with OLD_BASIC, then adds one device-specific library, with WEB for any device
     * not matched. It then adds an icon set when Device classes the device as iOS or Android. For
     * ANDROID_TABLET, the list starts with OLD_BASIC and ANDROID_TABLET_KIT_KAT.
     */
    private static List<LibraryEntry> defaultLibraries(ProjectState p) {
        List<LibraryEntry> libraries = new ArrayList<>();
        libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.OLD_BASIC.getId(), SystemWidgetLibrariesUtils.OLD_BASIC.getName()));

        Device device = p.getModel().getDevice();
        if (device.equals(Device.IPHONE_4) || device.equals(Device.IPHONE_5)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.IPHONE_IOS7.getId(), SystemWidgetLibrariesUtils.IPHONE_IOS7.getName()));
        } else if (device.equals(Device.IPAD)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.IPAD_IOS7.getId(), SystemWidgetLibrariesUtils.IPAD_IOS7.getName()));
        } else if (device.equals(Device.ANDROID_LARGE) || device.equals(Device.ANDROID_SMALL)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.ANDROID_PHONE_KIT_KAT.getId(), SystemWidgetLibrariesUtils.ANDROID_PHONE_KIT_KAT.getName()));
        } else if (device.equals(Device.ANDROID_TABLET)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.ANDROID_TABLET_KIT_KAT.getId(), SystemWidgetLibrariesUtils.ANDROID_TABLET_KIT_KAT.getName()));
        } else {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.WEB.getId(), SystemWidgetLibrariesUtils.WEB.getName()));
        }

        if (Device.isiOSDevice(device)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.IOS7_ICONS.getId(), SystemWidgetLibrariesUtils.IOS7_ICONS.getName()));
        } else if (Device.isAndroidDevice(device)) {
            libraries.add(new LibraryEntry(SystemWidgetLibrariesUtils.ANDROID_ICONS_KIT_KAT.getId(), SystemWidgetLibrariesUtils.ANDROID_ICONS_KIT_KAT.getName()));
        }
        return libraries;
    }

    public static String getLibraryFilePath(EVCProjectModel m) {
        // The model must be a ProjectItem, or the cast throws. Its description serves as the
        // directory for the file that both reading and writing use.
        return ((ProjectItem)m).getDescription() + File.separator + "widgetLibraries.xml";
    }
}
