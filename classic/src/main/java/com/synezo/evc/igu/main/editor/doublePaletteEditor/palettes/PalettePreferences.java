/*
 * Saves and restores the layout of an editor's palettes in an XML file under the user directory,
 * with one section per editor type below a "preferences" root. Saving rewrites only the current
 * editor type's section: the detached viewer bounds, then each panel with its folders and
 * palettes, floating panels by location and size and docked ones by id, size and state, plus split
 * weights. Loading walks the same tree, recreating floating panels, finding docked ones by id,
 * creating palettes through the factory and registering them with the editor; any failure makes
 * the editor load its default structure instead. One shared instance serves all editors.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.DoublePaletteEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.JDOMParseException;

public class PalettePreferences {

    /**
     * The single instance handed out by getInstance; the private constructor stops any other from
     * being created.
     */
    private static PalettePreferences INSTANCE = new PalettePreferences();

    /**
     * Relative path appended to the user directory path; the same value is used for loading,
     * creating and saving the file.
     */
    private static final String PREFERENCES_PATH = "etc" + File.separator
            + "palettes.prefs";

    private static final String ROOT_TAG = "preferences";
    private static final String UI_TAG = "UI";
    private static final String SCENARIOS_TAG = "Scenarios";
    private static final String SITE_MAP_TAG = "SiteMap";
    private static final String PANEL_TAG = "Panel";
    private static final String FLOATING_TAG = "floating";
    private static final String DOCKED_TAG = "docked";
    private static final String FOLDER_TAG = "Folder";
    private static final String PALETTE_TAG = "Palette";

    private static final String TYPE_ATTR = "type";
    private static final String ID_ATTR = "id";
    private static final String VISIBLE_ATTR = "visible";
    private static final String VIEW_MODE_ATTR = "viewMode";
    private static final String X_ATTR = "x";
    private static final String Y_ATTR = "y";
    private static final String W_ATTR = "w";
    private static final String H_ATTR = "h";
    private static final String SIZE_ATTR = "size";
    private static final String STATE_ATTR = "state";
    private static final String WEIGHT_ATTR = "weight";

    private PalettePreferences() {
        // Singleton
    }

    public static PalettePreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Maps the editor type to the name of its child section below the root; types not listed keep
     * the initial value.
     */
    private String getRootTag(EditorType editorType) {
        String rootTag = "";
        switch (editorType) {
        case USER_INTERFACE:
            rootTag = UI_TAG;
            break;
        case SITE_MAP:
            rootTag = SITE_MAP_TAG;
            break;
        case SCENARIOS:
            rootTag = SCENARIOS_TAG;
            break;
        }
        return rootTag;
    }

    public void loadPalettes(DoublePaletteEditor editor) {
        try {
            Loader loader = LoaderFactory.getLoaderFactory().getLoader();
            File file = new File(EVCPlugin.getUserDirPath() + PREFERENCES_PATH);
            // A missing file is treated like a failure so that the catch below loads the default
            // layout.
            if ((file != null) && file.exists()) {
                Document document = loader.loadFile(file.getAbsolutePath());
                Element rootElement = document.getRootElement();
                // If the file has no section for this editor type, root is null and the next call
                // throws, which also ends in the default layout.
                Element root = rootElement.getChild(getRootTag(editor.getEditor()
                        .getEditorType()));
                // A floating element means the editor viewer was detached when saved; loading it
                // detaches the viewer again.
                if (root.getChild(FLOATING_TAG) != null) {
                    loadFloatingBounds(root.getChild(FLOATING_TAG), editor
                            .getEditor().getEditorComposite().getEditorViewerComposite());
                }
                for (Object entry : root.getChildren(PANEL_TAG)) {
                    loadPanel((Element) entry, editor);
                }
            } else {
                throw new RuntimeException(); // File does not exist, default
            }
        } catch (Exception e) {
            // Any exception lands here, including parse errors, a missing section and non-numeric
            // attributes, and the layout falls back to the editor's default structure.
            editor.getEditor().getEditorComposite().loadDefaultStructure(true);
        }
    }

    private void loadFloatingBounds(Element eFloating, EditorViewerComposite viewerComp) {
        // Each missing attribute keeps its default, position 50,50 and size 750 by 600; a
        // non-numeric value throws NumberFormatException up to loadPalettes.
        viewerComp.setDetached(true);
        int x = 50;
        int y = 50;
        if (eFloating.getAttributeValue(X_ATTR) != null) {
            x = Integer.valueOf(eFloating.getAttributeValue(X_ATTR));
        }
        if (eFloating.getAttributeValue(Y_ATTR) != null) {
            y = Integer.valueOf(eFloating.getAttributeValue(Y_ATTR));
        }
        viewerComp.setDetachedPosition(x, y);
        int w = 750;
        int h = 600;
        if (eFloating.getAttributeValue(W_ATTR) != null) {
            w = Integer.valueOf(eFloating.getAttributeValue(W_ATTR));
        }
        if (eFloating.getAttributeValue(H_ATTR) != null) {
            h = Integer.valueOf(eFloating.getAttributeValue(H_ATTR));
        }
        viewerComp.setDetachedSize(w, h);
    }

    @SuppressWarnings("unchecked")
    private void loadPanel(Element ePanel, DoublePaletteEditor editor) {
        PaletteContainer2 panel = null;
        String type = ePanel.getAttributeValue(TYPE_ATTR);
        if (type.equals(FLOATING_TAG)) {

            // A floating panel without folders is skipped entirely, so no empty floating panel is
            // created.
            if (ePanel.getChildren(FOLDER_TAG).isEmpty()) {
                return;
            }

            panel = editor.createFloatingPanel(false);
            // Defaults for a floating panel are location 20,50 and size 400 by 600, each replaced
            // by its attribute when present.
            int x = 20;
            int y = 50;

            if (ePanel.getAttributeValue(X_ATTR) != null) {
                x = Integer.valueOf(ePanel.getAttributeValue(X_ATTR));
            }
            if (ePanel.getAttributeValue(Y_ATTR) != null) {
                y = Integer.valueOf(ePanel.getAttributeValue(Y_ATTR));
            }
            ((FloatingPanel) panel).setLocation(x, y);
            int w = 400;
            int h = 600;
            if (ePanel.getAttributeValue(W_ATTR) != null) {
                w = Integer.valueOf(ePanel.getAttributeValue(W_ATTR));
            }
            if (ePanel.getAttributeValue(H_ATTR) != null) {
                h = Integer.valueOf(ePanel.getAttributeValue(H_ATTR));
            }
            ((FloatingPanel) panel).setSize((w),
                    (h));
        } else if (type.equals(DOCKED_TAG)) {
            // Docked panels already exist in the editor and are looked up by their saved id; size
            // defaults to 300 and state to PINNED_OPEN.
            panel = editor.findContainer(ePanel.getAttributeValue(ID_ATTR));
            int size = 300;

            if (ePanel.getAttributeValue(SIZE_ATTR) != null) {
                size = Integer.valueOf(ePanel.getAttributeValue(SIZE_ATTR));
            }
            ((DockedPanel) panel).setSize(size);
            PaletteState state = PaletteState.PINNED_OPEN;
            if (ePanel.getAttributeValue(STATE_ATTR) != null) {
                // Only the exact name COLLAPSED gives a collapsed panel; any other value, such as
                // "PINNED_OPEN" or "foo", gives PINNED_OPEN.
                state = ePanel.getAttributeValue(STATE_ATTR).equals(
                        PaletteState.COLLAPSED.name()) ? PaletteState.COLLAPSED
                        : PaletteState.PINNED_OPEN;
            }
            ((DockedPanel) panel).changeState(state);
        }

        if (ePanel.getAttributeValue(WEIGHT_ATTR) != null) {
            // Weights are stored as colon-separated integers; a malformed list such as "30:x" is
            // ignored and the panel keeps the weights it already had.
            try {
                panel.setWeights(parseWeights(ePanel
                        .getAttributeValue(WEIGHT_ATTR)));
            } catch (NumberFormatException e) {
                // XML inválido no le damos mas vueltas...
            }
        }

        // Folders are loaded only into a panel that was created or found; a type other than
        // floating or docked leaves panel null.
        if (panel != null) {
            for (Object entry : ePanel.getChildren(FOLDER_TAG)) {
                loadFolder((Element) entry, panel, editor);
            }
        } else {
            // EL preference file esta mal ...
        }
    }

    @SuppressWarnings("unchecked")
    private void loadFolder(Element eFolder, PaletteContainer2 panel,
            DoublePaletteEditor editor) {
        // A folder element with no children at all creates nothing.
        if (eFolder.getChildren().isEmpty()) {
            return;
        }
        PaletteFolder folder = new PaletteFolder();
        panel.addPalette(folder);
        for (Object entry : eFolder.getChildren(PALETTE_TAG)) {
            loadPalette((Element) entry, folder, editor);
        }
        // The folder was added to the panel before its tabs were filled, so it is removed again
        // when none of its palettes could be created.
        if (folder.getTabs().isEmpty()) {
            panel.removePalette(folder);
        }
    }

    private void loadPalette(Element ePalette, PaletteFolder folder,
            DoublePaletteEditor editor) {
        String id = ePalette.getAttributeValue(ID_ATTR);
        // A palette id already registered with the editor is skipped, so a duplicate id in the
        // file yields one palette, placed in the first folder that lists it.
        if (editor.getPalette(id) == null) {
            // Visibility defaults to true; any value other than "true", ignoring case, hides the
            // palette once it has been added.
            boolean visible = true;
            if (ePalette.getAttributeValue(VISIBLE_ATTR) != null) {
                visible = Boolean.parseBoolean(ePalette
                        .getAttributeValue(VISIBLE_ATTR));
            }
            BasePalette palette = null;
            try {
                // A factory exception leaves palette null, and a null palette is skipped without
                // any message.
                palette = PaletteFactory.createPalette(editor.getEditor()
                        .getEditorType(), id);
            } catch (Exception e) {
                // El preference file esta mal, palette null...
            }
            if (palette != null) {
                folder.addTab(palette);
                // The palette is added to its folder and registered with the editor before its
                // view mode and visibility are applied.
                editor.registerPalette(palette);
                if ((palette instanceof ViewModeHolder)
                        && (ePalette.getAttributeValue(VIEW_MODE_ATTR) != null)) {
                    ((ViewModeHolder) palette).setViewMode(ViewMode
                            .getViewMode(ePalette
                                    .getAttributeValue(VIEW_MODE_ATTR)));
                }
                if (!visible) {
                    palette.hide();
                }
            }

        }
    }

    /**
     * Creates the user preferences file and its parent directories when the file does not exist;
     * an I/O failure is logged and not rethrown.
     */
    private void ensurePreferencesFile(String path) {
        try {
            File prefFile = new File(EVCPlugin.getUserDirPath() + PREFERENCES_PATH);

            if (!prefFile.exists()) {
                if (prefFile.isDirectory()) {
                    prefFile.mkdirs();
                } else {
                    File parentFile = new File(prefFile.getParent());
                    parentFile.mkdirs();
                    prefFile.createNewFile();
                }
            }
        } catch (IOException e) {
            GefUtilities.prototyperLogger.error("Error creating palette preferences file", e);
        }
    }

    public void savePalettes(DoublePaletteEditor editor) {
        Document document = null;
        File editorFile = null;
        try {
            Loader loader = LoaderFactory.getLoaderFactory().getLoader();
            editorFile = new File(EVCPlugin.getUserDirPath() + PREFERENCES_PATH);
            if (editorFile == null || !editorFile.exists()) {
                ensurePreferencesFile(EVCPlugin.getUserDirPath() + PREFERENCES_PATH);
            }
            document = loader.loadFile(editorFile.getAbsolutePath());
        } catch (JDOMParseException e) {
            document = new Document(new Element(ROOT_TAG));
        } catch (Exception e) {
            GefUtilities.prototyperLogger.error("Error saving palette preferences",  e);
            return;
        }
        JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
        Element preference = document.getRootElement();
        String rootTag = getRootTag(editor.getEditor().getEditorType());
        Element root = preference.getChild(rootTag);
        // Sections of other editor types are kept as loaded; only this type's section is created
        // if absent and then emptied before being rewritten.
        if (root == null) {
            root = new Element(rootTag);
            preference.addContent(root);
        }
        root.removeContent();
        // save all the palettes, floating and docked
        saveFloatingBounds(editor.getEditor().getEditorComposite().getEditorViewerComposite(), root);
        List<PaletteContainer2> panels = editor.getAllPanels();
        for (PaletteContainer2 panel : panels) {
            savePanel(panel, root);
        }
        try {
            writer.writeFile(editorFile.getAbsolutePath(), document);
        } catch (Exception ex) {
           // write errors are ignored
        }
    }

    private void saveFloatingBounds(EditorViewerComposite viewerComp, Element root) {
        // The floating element is written only while the viewer is detached, since its presence
        // alone makes loading detach the viewer.
        if (viewerComp.isDetached()) {
            Element eFloating = new Element(FLOATING_TAG);
            root.addContent(eFloating);
            eFloating.setAttribute(X_ATTR,
                    Integer.toString(viewerComp.getDetachedPosition().x));
            eFloating.setAttribute(Y_ATTR,
                    Integer.toString(viewerComp.getDetachedPosition().y));
            eFloating.setAttribute(W_ATTR,
                    Integer.toString(viewerComp.getDetachedSize().x));
            eFloating.setAttribute(H_ATTR,
                    Integer.toString(viewerComp.getDetachedSize().y));
        }
    }

    private void savePanel(PaletteContainer2 panel, Element root) {
        Element ePanel = new Element(PANEL_TAG);
        root.addContent(ePanel);
        if (panel instanceof FloatingPanel) {
            FloatingPanel floating = (FloatingPanel) panel;
            ePanel.setAttribute(TYPE_ATTR, FLOATING_TAG);
            // Floating panels store their offset as x and y and the values of getPosition as w and
            // h, which loadPanel passes back to setLocation and setSize.
            ePanel.setAttribute(X_ATTR, Integer.toString(floating.getOffset().x));
            ePanel.setAttribute(Y_ATTR, Integer.toString(floating.getOffset().y));
            ePanel.setAttribute(W_ATTR,
                    Integer.toString(panel.getPosition().x));
            ePanel.setAttribute(H_ATTR,
                    Integer.toString(panel.getPosition().y));
        } else { // Docked
            ePanel.setAttribute(TYPE_ATTR, DOCKED_TAG);
            // Docked panels store their id so loading can find the existing container, plus their
            // preferred size and the name of their state.
            ePanel.setAttribute(ID_ATTR, panel.getID());
            ePanel.setAttribute(SIZE_ATTR,
                    Integer.toString(((DockedPanel) panel).getPreferredSize()));
            ePanel.setAttribute(STATE_ATTR, ((DockedPanel) panel).getState().name());
        }
        // Weights are written for both kinds of panel, so {30, 70} becomes "30:70".
        ePanel.setAttribute(WEIGHT_ATTR, joinWeights(panel.getWeights()));
        List<PaletteFolder> folders = panel.getPalettes();
        for (PaletteFolder folder : folders) {
            saveFolder(folder, ePanel);
        }
    }

    private void saveFolder(PaletteFolder folder, Element parent) {
        Element eFolder = new Element(FOLDER_TAG);
        parent.addContent(eFolder);
        List<BasePalette> palettes = folder.getTabs();
        for (BasePalette palette : palettes) {
            savePalette(palette, eFolder);
        }
    }

    private void savePalette(BasePalette palette, Element root) {
        Element ePalette = new Element(PALETTE_TAG);
        root.addContent(ePalette);
        ePalette.setAttribute(ID_ATTR, palette.getID());
        ePalette.setAttribute(VISIBLE_ATTR, Boolean.toString(palette
                .isVisible2()));
        // Only palettes implementing ViewModeHolder get a viewMode attribute, which loading reads
        // back through ViewMode.getViewMode.
        if (palette instanceof ViewModeHolder) {
            ePalette.setAttribute(VIEW_MODE_ATTR,
                    ((ViewModeHolder) palette).getViewMode().toString());
        }
    }

    /*
     * Utilities
     */
    private String joinWeights(int[] weights) {
        // Puts ":" between items and none after the last, so {30, 70} gives "30:70" and {100}
        // gives "100".
        String joined = "";
        for (int i = 0; i < weights.length; i++) {
            joined += weights[i];
            if (i != weights.length - 1) {
                joined += ":";
            }
        }
        return joined;
    }

    private int[] parseWeights(String joined) {
        // Inverse of joinWeights: "30:70" gives {30, 70}, and a non-numeric part throws
        // NumberFormatException, which loadPanel catches.
        String[] weights = joined.split(":");
        int[] iWeights = new int[weights.length];
        for (int i = 0; i < weights.length; i++) {
            iWeights[i] = Integer.valueOf(weights[i]);
        }
        return iWeights;
    }

}
