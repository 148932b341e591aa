package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor.SIDE;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.WorkspaceType;
import com.synezo.evc.gui.main.palettes.AbstractPalettePanel;
import com.synezo.evc.gui.main.palettes.PaletteFolder;
import com.synezo.evc.gui.main.palettes.ViewerFolder;
import com.synezo.evc.gui.main.palettes.PalettePlacement;
import com.synezo.evc.gui.main.palettes.ViewerPalette;
import com.synezo.evc.gui.main.palettes.PalettePopupPanel;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.utils.ScreenPosition;
import com.synezo.evc.utils.MonitorArea;
import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.psashform.collapsable.CollapsableSashPane;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.Pair;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Class that handles stored layout for editor.
 */
public class EditorLayoutStore {

  /**
   * These strings are the element and attribute names in stored layout files. Save and restore
   * both use these constants, so changing a value makes existing files lose that entry.
   */
  private static final String WEIGHT_ATTRIBUTE = "weight";
  private static final String LAYOUT_ELEMENT = "layout";

  private static final String WIDTH_ATTRIBUTE = "width";
  private static final String HEIGHT_ATTRIBUTE = "height";
  private static final String FLOATING_PANEL_ELEMENT = "floating_panel";
  private static final String X_POS_ATTRIBUTE = "x_pos";
  private static final String Y_POS_ATTRIBUTE = "y_pos";
  private static final String MONITOR_RESOLUTIONS_ELEMENT = "monitor_resolutions";
  private static final String MONITOR_LAST_OPENED_X_ATTRIBUTE = "monitor_last_opened_x";
  private static final String MONITOR_LAST_OPENED_Y_ATTRIBUTE = "monitor_last_opeened_y";
  private static final String MONITOR_LAST_OPENED_WIDTH_ATTRIBUTE = "monitor_last_opened_width";
  private static final String MONITOR_LAST_OPENED_HEIGHT_ATTRIBUTE = "monitor_last_opend_height";
  private static final String MONITOR_ELEMENT = "monitor";
  private static final String MONITOR_WIDTH_ATTRIBUTE = "monitor_width";
  private static final String MONITOR_HEIGHT_ATTRIBUTE = "monitor_height";
  private static final String MONITOR_X_POS_ATTRIBUTE = "monitor_x_pos";
  private static final String MONITOR_Y_POS_ATTRIBUTE = "monitor_y_pos";
  public static final String PALETTE_FOLDER_ELEMENT = "palette_folder";
  public static final String VIEWER_PALETTE_FOLDER_ELEMENT = "viewer_palette_folder";
  public static final String COLLAPSED_VIEWER_FOLDER_ELEMENT = "collapsed_viewer_folder";
  private static final String VERTICAL_COLLAPSED_ATTRIBUTE = "vertical_collapsed";
  private static final String COLLAPSED_ATTRIBUTE = "collapsed";
  private static final String SELECTED_PALETTE_ATTRIBUTE = "selected_palette";

  private static final String LAYOUT_FILE_NAME = "layout.xml";
  private static final String INITIAL_LAYOUT_FILE_NAME = "initial_layout.xml";
  private static Document layoutDocument;
  private static Pair<WorkspaceType, Document> workspaceLayout;
  private static EDITORS lastEditorsState;

  private EditorLayoutStore() {

  }

  /**
   * Creates the layout XML for the editor side and its floating panels.
   * @param editor the editor to be persisted
   * @return the Element that contains the editor's layout information
   */
  public static Element serializeEditor(Editor editor) {
    final Element editorLayout = new Element(editor.getEditorType().getName());
    for (SIDE side : SIDE.values()) {
      writeSide(side, editor, editorLayout);
    }
    writeFloatingPanels(editor, editorLayout);
    return editorLayout;
  }

  /**
   * Appends the editor's floating panels to its layout XML elemets tree, by adding a floating panel
   * element containing folders and their tabs concerning each floating panel.
   * @param editor the editor to be persisted
   * @param layoutElement the XML element root that contains the editor's layout
   */
  protected static void writeFloatingPanels(Editor editor, Element layoutElement) {
    if (!editor.getPalettes().getFloatingPanels().isEmpty()) {
      for (PalettePopupPanel floatingPanel : editor.getPalettes().getFloatingPanels()) {
        Element floatingPanelElement = new Element(FLOATING_PANEL_ELEMENT);
        // The stored size is the window size minus fixed amounts. A 400 by 300 window is stored as
        // width 396 and height 254. restoreFloatingPanel passes these values back unchanged.
        floatingPanelElement
            .setAttribute(WIDTH_ATTRIBUTE, "" + (floatingPanel.getWindow()
                .getWidth() - 4.0));
        floatingPanelElement
            .setAttribute(HEIGHT_ATTRIBUTE, "" + (floatingPanel.getWindow()
                .getHeight() - 16.0 - 30.0));
        floatingPanelElement.addContent(serializeMonitor(floatingPanel));
        for (PaletteFolder folder : floatingPanel.getFolders()) {
          floatingPanelElement.addContent(serializeFolder(folder));
        }
        layoutElement.addContent(floatingPanelElement);
      }
    }
  }

  /**
   * Appends the monitor dictionary to the floating panel element, by updating the stored position
   * of the given floating panel for the monitor it is currently shown on.
   * @param floatingPanel the floating panel from where the data is extracted
   * @return the Xml element that contains dictionary values, present also in the floading panel
   *     element
   */
  protected static Element serializeMonitor(PalettePopupPanel floatingPanel) {
    final Element monitorElement = new Element(MONITOR_RESOLUTIONS_ELEMENT);
    final double floatingWindowX = floatingPanel.getWindow().getX();
    final double floatingWindowY = floatingPanel.getWindow().getY();
    final double floatingWindowWidth = floatingPanel.getWindow().getWidth();
    final double floatingWindowHeight = floatingPanel.getWindow().getHeight();
    // The first screen the window's bounds intersect is taken as the screen the panel is on.
    final Screen screen = Screen.getScreensForRectangle(new Rectangle2D(floatingWindowX, floatingWindowY, floatingWindowWidth, floatingWindowHeight))
            .get(0);
    final ScreenPosition screenPosition = new ScreenPosition(screen.getVisualBounds().getMinX(), screen.getVisualBounds().getMinY());
    final List<Pair<MonitorArea, Position>> monitorsResolutionsAtPositions = floatingPanel.getMonitorPositions();
    Boolean elementFound = false;
    final MonitorArea monitorResolution = new MonitorArea(new Size(screen.getVisualBounds().getWidth(), screen.getVisualBounds().getHeight()), screenPosition);
    // The position is stored relative to the visual bounds' origin, not in global coordinates. For
    // example, a window at x 2020 on a screen whose visual bounds start at 1920 is stored as x
    // 100.
    final Position floatingPanelPosition = new Position(floatingWindowX - screen.getVisualBounds().getMinX(), floatingWindowY - screen.getVisualBounds().getMinY());
    // The panel's own monitor list is changed in place. The entry for the current monitor area
    // gets the new position, or a new entry is appended. Entries for other monitors are kept, so
    // each monitor area the panel has been shown on keeps its last position.
    for (Pair<MonitorArea, Position> monitorResolutionAtPosition : monitorsResolutionsAtPositions) {
      if (monitorResolutionAtPosition.first.equals(monitorResolution)) {
        monitorResolutionAtPosition.second = floatingPanelPosition;
        elementFound = true;
        break;
      }
    }
    if (!elementFound) {
      monitorsResolutionsAtPositions.add(new Pair<>(monitorResolution, floatingPanelPosition));
    }
    for (Pair<MonitorArea, Position> monitorPosition : monitorsResolutionsAtPositions) {
      final Element dictionaryElement = new Element(MONITOR_ELEMENT);
      dictionaryElement.setAttribute(MONITOR_X_POS_ATTRIBUTE, String.valueOf(monitorPosition.first.getPosition().getX()));
      dictionaryElement.setAttribute(MONITOR_Y_POS_ATTRIBUTE, String.valueOf(monitorPosition.first.getPosition().getY()));
      dictionaryElement.setAttribute(MONITOR_WIDTH_ATTRIBUTE, String.valueOf(monitorPosition.first.getSize().width));
      dictionaryElement.setAttribute(MONITOR_HEIGHT_ATTRIBUTE, String.valueOf(monitorPosition.first.getSize().height));
      dictionaryElement.setAttribute(X_POS_ATTRIBUTE, String.valueOf(monitorPosition.second.x));
      dictionaryElement.setAttribute(Y_POS_ATTRIBUTE, String.valueOf(monitorPosition.second.y));
      monitorElement.addContent(dictionaryElement);
    }

    monitorElement.setAttribute(MONITOR_LAST_OPENED_X_ATTRIBUTE, String.valueOf(screenPosition.getX()));
    monitorElement.setAttribute(MONITOR_LAST_OPENED_Y_ATTRIBUTE, String.valueOf(screenPosition.getY()));
    monitorElement.setAttribute(MONITOR_LAST_OPENED_WIDTH_ATTRIBUTE, String.valueOf(screen.getVisualBounds().getWidth()));
    monitorElement.setAttribute(MONITOR_LAST_OPENED_HEIGHT_ATTRIBUTE, String.valueOf(screen.getVisualBounds().getHeight()));

    return monitorElement;
  }

  /**
   * Creates the serialized layout XML for a specific editor's parameter side.
   * @param side the editor side that the layout is exported
   * @param editor the editor that is exported
   * @param layoutElement the XML element root of the editor
   */
  protected static void writeSide(SIDE side, Editor editor, Element layoutElement) {
    AbstractPalettePanel panel = editor.getPalettes().getPanelForSide(side);
    if (panel == null) {
      return;
    }

    Element sideElement = new Element(side.name());
    final CollapsableSashPane linearLayoutPanel = editor.getSplitPane();
    double width;
    boolean collapsed;
    // The center side gets no width or collapsed attribute. Only its folders are written.
    if (side.equals(SIDE.CENTER)) {
      width = 0;
    } else {
      width = side.equals(SIDE.LEFT) ? linearLayoutPanel.getLeftWidth() : linearLayoutPanel.getRightWidth();
      collapsed = side.equals(SIDE.LEFT) ? linearLayoutPanel.isLeftCollapsed() : linearLayoutPanel.isRightCollapsed();
      sideElement.setAttribute(WIDTH_ATTRIBUTE, String.valueOf(width));
      if (collapsed) {
        sideElement.setAttribute(COLLAPSED_ATTRIBUTE, "true");
      }
    }

    for (PaletteFolder folder : panel.getFolders()) {
      // The viewer's collapsed sash item is left out here because serializeViewerCollapsed writes
      // it separately under collapsed_viewer_folder. Writing it here as well would restore it
      // twice.
      if (!(panel instanceof ViewerPalette) || !(panel instanceof ViewerPalette)
          || ((ViewerPalette) panel).getSashForm().getCollapsedItem() != folder) {
        sideElement.addContent(serializeFolder(folder));
      }
    }

    if (panel instanceof ViewerPalette) {
      serializeViewerCollapsed((ViewerPalette) panel, sideElement);
    }

    layoutElement.addContent(sideElement);
  }

  /**
   * Creates the XML element where the {@link ViewerPalette viewer panel}'s information on
   * collapsing is kept.
   * @param panel the viewer panel whose collapsing parammeters has to be saved
   * @param layoutElement the XML element root of the viewer panel
   */
  protected static void serializeViewerCollapsed(ViewerPalette panel, Element layoutElement) {
    boolean verticalCollapsed = panel.isVerticalCollapsed();
    // The attribute is always written for a viewer panel, as "true" or "false". On restore, only
    // "true" counts as collapsed.
    layoutElement.setAttribute(VERTICAL_COLLAPSED_ATTRIBUTE, "" + panel.isVerticalCollapsed());
    if (verticalCollapsed) {
      Element collapsedViewerElement = new Element(COLLAPSED_VIEWER_FOLDER_ELEMENT);
      SashItem viewerFolder = panel.getSashForm().getCollapsedItem();
      // When the collapsed item is not a PaletteFolder, only the vertical_collapsed attribute is
      // written, with no folder element.
      if (viewerFolder instanceof PaletteFolder) {
        collapsedViewerElement.addContent(serializeFolder((PaletteFolder) viewerFolder));
        layoutElement.addContent(collapsedViewerElement);
      }
    }
  }

  /**
   * Creates the XML element which contains information about the given folder, like tabs that have
   * to be opened and the selected tab.
   * @param folder the panel that is persisted
   * @return an XML element that delimitates the panel's information needed for serialization
   */
  protected static Element serializeFolder(PaletteFolder folder) {
    final Element folderElement;
    if (folder instanceof ViewerFolder) {
      folderElement = new Element(VIEWER_PALETTE_FOLDER_ELEMENT);
    } else {
      folderElement = new Element(PALETTE_FOLDER_ELEMENT);
    }
    folderElement.setAttribute(WEIGHT_ATTRIBUTE, String.valueOf(folder.getRatio()));
    for (PalettePanelBase tab : folder.getTabs()) {
      // Each tab is written as an empty child element named by its id. Restore reads the tab id
      // back from the element name, so ids must be valid XML element names, or JDOM rejects them.
      folderElement.addContent(new Element(tab.getId()));
    }
    // Viewer folders store only their weight and tabs, never a selected palette.
    if (folder instanceof ViewerFolder) {
      return folderElement;
    }
    PalettePanelBase selectedTab = folder.getSelectedTab();
    if (selectedTab != null) {
      folderElement.setAttribute(SELECTED_PALETTE_ATTRIBUTE, selectedTab.getId());
    }
    return folderElement;
  }

  /**
   * Saves the actual layout of all opened editors in the layout configuration file.
   */
  public static void save() {
    // Without an active editor nothing is written, and any existing layout file is left as it is.
    if (Application.instance.getEditorManager().getCurrentEditor() == null) {
      return;
    }

    Element applicationElement = new Element(LAYOUT_ELEMENT);

    Element activeEditorElement = new Element("activeEditor");
    activeEditorElement.setText(Application.instance.getEditorManager().getCurrentEditor().getEditorType().getName());
    applicationElement.addContent(activeEditorElement);

    Element defaultLayoutModifiedElement = new Element("defaultLayoutModified");
    defaultLayoutModifiedElement
        .setText(String.valueOf(Application.instance.getEditorManager().changeLayoutProperty().get()));
    applicationElement.addContent(defaultLayoutModifiedElement);

    for (Editor editor : Application.instance.getEditorManager().getEditors()) {
      applicationElement.addContent(serializeEditor(editor));
    }
    // This local document is only written to disk. It does not replace the static cached
    // layoutDocument, so later calls to loadLayoutDocument still return the document read before
    // this save.
    Document layoutDocument = new Document(applicationElement);

    try {
      // A failed write is ignored, so the previous file, if any, stays on disk.
      new JiMWriter().writeFile(AppPaths.getBasePath() + File.separator + LAYOUT_FILE_NAME, layoutDocument);
    } catch (IOException e) {
    }
  }

  /**
   * Loads the layout document of the current workspace type from its file to the XML Document tree
   * which will be used for restoring the editor's layout by workspace configuration.
   * @return the workspace layout document, or null if none could be loaded
   */
  public static Document loadWorkspaceLayout() {
    try {
      WorkspaceType workspaceType = Preferences2.get(WorkspaceType.class,
              PreferenceKeyType.WORKSPACE);

      // The cached workspace document is reloaded only when the workspace type preference differs
      // from the cached type. The file read is files/<type name in lower case>.xml.
      if (workspaceLayout == null
              || (workspaceLayout != null && workspaceLayout.first != workspaceType)) {

        workspaceLayout = null;
        File workspaceFile = AppPaths.getBundleFile(
                "files/" + workspaceType.name().toLowerCase() + ".xml");

        if (workspaceFile.exists()) {
          workspaceLayout = new Pair<>(workspaceType,
                  LoaderFactory.getLoaderFactory().getLoader()
                          .loadFile(workspaceFile.getAbsolutePath()));
        }
      }
    } catch (JDOMException | IOException e) {
    }

    return workspaceLayout != null ? workspaceLayout.second : null;
  }

  /**
   * Loads the layout document from the "layout.xml" file to the XML Document tree.
   * @return the layout document from the "layout.xml" file
   */
  public static Document loadLayoutDocument() {
    try {
      // The user layout is read once and cached. While the file is missing, the result stays null
      // and the file is checked again on each call.
      if (layoutDocument == null) {
        File layoutFile = new File(AppPaths.getBasePath() + File.separator + LAYOUT_FILE_NAME);
        if (layoutFile.exists()) {
          layoutDocument = LoaderFactory.getLoaderFactory().getLoader()
              .loadFile(layoutFile.getAbsolutePath());
        }
      }
    } catch (JDOMException | IOException e) {
    }

    return layoutDocument;
  }

  /**
   * Returns if the default layout is modified.
   * @return true the layout is modified, false otherwise, or null if it is not stored
   */
  public static Boolean isDefaultLayoutModified() {

    Boolean isDefaultLayoutModified = null;

    Document layoutDocument = loadLayoutDocument();
    if (layoutDocument != null) {
      Element defaultLayoutModifiedElement = layoutDocument.getRootElement()
          .getChild("defaultLayoutModified");
      if (defaultLayoutModifiedElement != null) {
        // Boolean.valueOf returns true only for "true" in any letter case. Any other text gives
        // false.
        isDefaultLayoutModified = Boolean
            .valueOf(defaultLayoutModifiedElement.getText());
      }
    }

    return isDefaultLayoutModified;
  }

  /**
   * Restores the layout of a given editor, by loading the layout document to XML document tree, and
   * restoring the editor's layout on the exported file.
   * @param editor the editor whos layout has to be restored
   * @return false if no persisted layout is found on layout settings file or restoring fails
   */
  public static boolean restoreFromLayoutFile(Editor editor) {
    try {
      if (loadLayoutDocument() == null) {
        return false;
      }
      restoreEditor(editor, loadLayoutDocument());
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Restores the specified workspace layout from the workspace file.
   * @param editor the editor to be restored
   * @return true if the workspace is found or false otherwise
   */
  public static boolean restoreFromWorkspace(Editor editor) {
    if (loadWorkspaceLayout() != null) {
      restoreEditor(editor, loadWorkspaceLayout());
      return true;
    }

    return false;
  }

  /**
   * Restores the saved layout for the given editor from the specified document.
   * @param editor the editor to be restored
   * @param document the document that keeps the information about the saved editor's layout
   */
  public static void restoreEditor(Editor editor, Document document) {
    if (document == null) {
      return;
    }

    Element editorElement = document.getRootElement().getChild(editor.getEditorType().getName());
    if (editorElement == null) {
      // Without this check the fallback would recurse forever: restoreFromWorkspace calls back
      // into restoreEditor with the workspace document. A workspace document that also lacks the
      // editor must simply stop here.
      if (!document.equals(loadWorkspaceLayout())) {
        restoreFromWorkspace(editor);
      }

      return;
    }

    for (SIDE side : SIDE.values()) {
      restoreSide(side, editorElement, editor);
    }

    // Now restore all the floating windows
    List<Element> floadingPanels = editorElement.getChildren(FLOATING_PANEL_ELEMENT);
    // Floating panels are restored after all sides, so docked folders are in place first.
    for (Object floatingPanelObject : floadingPanels) {
      if (floatingPanelObject instanceof Element) {
        restoreFloatingPanel((Element) floatingPanelObject, editor);
      }
    }
  }

  /**
   * Restores the persisted floating panel for the given editor substructure.
   * @param floatingPanelElement the xml element that contains the correspondent layout for the
   *                             given floating panel
   * @param editor editor the panel is restored for
   */
  public static void restoreFloatingPanel(Element floatingPanelElement, Editor editor) {

    // Passing a null panel creates the folders without attaching them to a docked panel. They are
    // handed to the floating panel instead. When no folder survives, no floating window is opened.
    List<PaletteFolder> restoredFolders = restorePaletteFolders(null, floatingPanelElement, editor);
    if (restoredFolders.isEmpty()) {
      return;
    }

    try {
      double width = Double.parseDouble(floatingPanelElement.getAttributeValue(WIDTH_ATTRIBUTE));
      double height = Double.parseDouble(floatingPanelElement.getAttributeValue(HEIGHT_ATTRIBUTE));
      List<Pair<MonitorArea, Position>> monitorsPositions = new ArrayList<>();

      Element monitorDictionary = floatingPanelElement.getChild(MONITOR_RESOLUTIONS_ELEMENT);
      // The monitor element may be missing; in that case the stored position of the floating
      // panel is used.
      if (monitorDictionary != null) {
        // Any unparsable entry aborts restoring this whole floating panel through the outer catch,
        // not just that entry.
        for (Element monitorElement : monitorDictionary
                .getChildren(MONITOR_ELEMENT)) {
          double monitorWidth = Double
                  .parseDouble(monitorElement.getAttributeValue(MONITOR_WIDTH_ATTRIBUTE));
          double monitorHeight = Double
                  .parseDouble(monitorElement.getAttributeValue(MONITOR_HEIGHT_ATTRIBUTE));
          double windowPositionX = Double
                  .parseDouble(monitorElement.getAttributeValue(X_POS_ATTRIBUTE));
          double windowPositionY = Double
                  .parseDouble(monitorElement.getAttributeValue(Y_POS_ATTRIBUTE));
          double monitorPositionX = Double
                  .parseDouble(monitorElement.getAttributeValue(MONITOR_X_POS_ATTRIBUTE));
          double monitorPositionY = Double
                  .parseDouble(monitorElement.getAttributeValue(MONITOR_Y_POS_ATTRIBUTE));
          monitorsPositions.add(new Pair<>(
                  new MonitorArea(new Size(monitorWidth, monitorHeight),
                          new ScreenPosition(monitorPositionX, monitorPositionY)),
                  new Position(windowPositionX, windowPositionY)));
        }

        // The monitor the panel was last shown on is passed as the monitor to search for, together
        // with the per-monitor positions.
        Size minimumMonitorSize = new Size(
                Double.parseDouble(
                        monitorDictionary.getAttributeValue(MONITOR_LAST_OPENED_WIDTH_ATTRIBUTE)),
                Double.parseDouble(
                        monitorDictionary.getAttributeValue(MONITOR_LAST_OPENED_HEIGHT_ATTRIBUTE)));
        ScreenPosition monitorPosition = new ScreenPosition(
                Double.parseDouble(
                        monitorDictionary.getAttributeValue(MONITOR_LAST_OPENED_X_ATTRIBUTE)),
                Double.parseDouble(
                        monitorDictionary.getAttributeValue(MONITOR_LAST_OPENED_Y_ATTRIBUTE)));

        MonitorArea searchMonitor = new MonitorArea(minimumMonitorSize,
                monitorPosition);

        editor.getPalettes().addFloatingPanel(restoredFolders, null, null, width, height,
                monitorsPositions, searchMonitor, false);
      } else {
        // Without a monitor dictionary, the position is read from x_pos and y_pos on the floating
        // panel element itself.
        try {
          double floatingPanelPositionX = Double
                  .parseDouble(floatingPanelElement.getAttributeValue(X_POS_ATTRIBUTE));
          double floatingPanelPositionY = Double
                  .parseDouble(floatingPanelElement.getAttributeValue(Y_POS_ATTRIBUTE));

          editor.getPalettes().addFloatingPanel(restoredFolders, floatingPanelPositionX, floatingPanelPositionY,
                  width, height, false);
        } catch (NumberFormatException ex) {
          // If the position can't be parsed, the floating panel is not restored.
        }
      }
    } catch (NumberFormatException e) {
    }
  }

  /**
   * Restores layout for the received side wheter it is xml element the persisted layout, by
   * restoring {@link Editor#getCollapsablePanel()}.
   * @param side side to be restored
   * @param editorLayoutElement the xml editor persisted layout
   * @param editor editor to be restored for
   */
  public static void restoreSide(SIDE side, Element editorLayoutElement, Editor editor) {
    Element panelElement = editorLayoutElement.getChild(side.name());
    AbstractPalettePanel panel = editor.getPalettes().getPanelForSide(side);
    if (panel == null || panelElement == null) {
      return;
    }

    String collapsedAttribute = panelElement.getAttributeValue(COLLAPSED_ATTRIBUTE);
    // Only the exact text "true" marks the side as collapsed. A missing attribute means expanded.
    boolean collapsed = (collapsedAttribute != null && collapsedAttribute.equals("true"));
    // Any child element counts as content here, including a collapsed_viewer_folder element.
    final boolean noFolders = panelElement.getChildren().isEmpty();
    if (side.equals(SIDE.LEFT)) {
      // The stored width is truncated to an int, so "250.7" restores as 250.
      editor.getSplitPane()
          .setLeftWidth(Double.valueOf(panelElement.getAttributeValue(WIDTH_ATTRIBUTE)).intValue());
      // toggleLeft flips the state, so it is only called when the stored state differs from the
      // current one. Calling it unconditionally would invert an already matching state.
      if (collapsed != editor.getSplitPane().isLeftCollapsed()) {
        editor.getSplitPane().toggleLeftCollapse();
      }
      if (noFolders) {
        editor.getSplitPane().collapseLeft();
      }
    }

    if (side.equals(SIDE.RIGHT)) {
      editor.getSplitPane()
          .setRightWidth(Double.valueOf(panelElement.getAttributeValue(WIDTH_ATTRIBUTE)).intValue());
      if (collapsed != editor.getSplitPane().isRightCollapsed()) {
        editor.getSplitPane().toggleRightCollapse();
      }
      if (noFolders) {
        editor.getSplitPane().collapseRight();
      }
    }

    // A side without restored folders is hidden, unless it is the viewer panel.
    List<PaletteFolder> restoredFolders = restorePaletteFolders(panel, panelElement, editor);
    // Every restored tab is left unselected.
    restoredFolders.stream().forEach(fl -> fl.getTabs().stream().forEach(tab -> tab.setSelected(false)));
    if (panel instanceof ViewerPalette) {
      restoreViewerCollapsed((ViewerPalette) panel, panelElement, editor);
    } else {
      if (restoredFolders.isEmpty()) {
        if (side.equals(SIDE.LEFT)) {
          editor.getSplitPane().collapseLeft();
        } else {
          if (side.equals(SIDE.RIGHT)) {
            editor.getSplitPane().collapseRight();
          }
        }
      }
    }
  }

  /**
   * Restores the acctual {@link ViewerPalette#isVerticalCollapsed() verical collapse} state
   * of the editor's viewer.
   * @param panel the viewer that collapsed state must be restored.
   * @param sideLayoutElement the xml layout element corresponding to the persisted editor,
   *                             whos vertical state of the viewer is restored
   * @param editor the editor whose viewer state must be restored
   */
  protected static void restoreViewerCollapsed(ViewerPalette panel, Element sideLayoutElement,
      Editor editor) {

    String verticalCollapsedAttribute = sideLayoutElement.getAttributeValue(
        VERTICAL_COLLAPSED_ATTRIBUTE);
    boolean isCollapsed =
        (verticalCollapsedAttribute != null && verticalCollapsedAttribute.equals("true"));
    if (isCollapsed) {
      panel.setVerticalCollapsed(true);
      Element collapsedViewerElement = sideLayoutElement
          .getChild(COLLAPSED_VIEWER_FOLDER_ELEMENT);
      if (collapsedViewerElement != null) {
        Element folderElement = collapsedViewerElement.getChild(PALETTE_FOLDER_ELEMENT);
        // Only a palette_folder child inside collapsed_viewer_folder is read, and the folder is
        // created from that element name.
        PaletteFolder fl = PaletteUtils.createPaletteFolder(folderElement.getName());
        if (fl != null) {
          double weight = restoreFolder(fl, folderElement, editor);

          fl.setPanel(panel);

          panel.getSashForm().setCollapsedItem(fl);
          // The collapsed folder's weight is turned into the divider position. A weight of 0.3
          // gives 0.7, and a missing weight (0.5) gives 0.5.
          panel.getSashForm().setDividerPosition(1 - weight);
        }
      }
    } else {
      // The collapsed item is cleared before the flag is reset, so no stale collapsed folder
      // remains when vertical collapse is off.
      panel.getSashForm().setCollapsedItem(null);
      panel.setVerticalCollapsed(false);

    }
  }

  /**
   * Returns true if the viewer has a viewer folder associated.
   * @param panel the viewer that must be check for the have viewer folder property
   * @return true or false depending of the check result
   */
  private static boolean hasViewerFolder(AbstractPalettePanel panel) {
    return panel instanceof ViewerPalette && panel.getFolders().stream()
            .anyMatch(folder -> folder instanceof ViewerFolder);
  }

  /**
   * Finds the viewer folder of a specified viewer panel.
   * @param panel the viewer that must be searched for his folder
   * @return the viewer folder related to the viewer or null if no viewer folder for the panel
   *     is found
   */
  private static ViewerFolder findViewerFolder(AbstractPalettePanel panel) {
    for (PaletteFolder folder : panel.getFolders()) {
      if (folder instanceof ViewerFolder) {
        return (ViewerFolder) folder;
      }
    }
    return null;
  }

  /**
   * Restores all palette folders for the given editor panel, like its weight and the palattes it
   * contains.
   * @param panel the panel to be restored
   * @param panelElement the element that is parsed and identified as the corresponding to the given
   *     panel
   * @param editor the editor that the panel belongs
   * @return the list or restored folders
   */
  public static List<PaletteFolder> restorePaletteFolders(AbstractPalettePanel panel,
      Element panelElement, Editor editor) {
    List<PaletteFolder> restoredFolders = new ArrayList<>();
    for (Object object : panelElement.getChildren()) {
      if (object instanceof Element) {
        Element folderElement = (Element) object;
        if (folderElement.getName().equals(VIEWER_PALETTE_FOLDER_ELEMENT) || folderElement
            .getName().equals(PALETTE_FOLDER_ELEMENT)) {

          // An existing viewer folder only gets its weight restored.
          if (folderElement.getName().contentEquals(VIEWER_PALETTE_FOLDER_ELEMENT)
              && hasViewerFolder(panel)) {
            PaletteFolder viewerFolder = findViewerFolder(panel);
            restoreWeight(viewerFolder, folderElement);
          } else {
            // Empty palette folders are skipped. An empty viewer folder is still created.
            if (folderElement.getChildren().isEmpty() && !folderElement.getName()
                .contentEquals(VIEWER_PALETTE_FOLDER_ELEMENT)) {
              continue;
            }
            PaletteFolder fl = PaletteUtils.createPaletteFolder(folderElement.getName());
            if (fl != null) {
              restoreFolder(fl, folderElement, editor);
              restoredFolders.add(fl);
            }
          }
        }
      }
    }
    // Folders that end up with no palettes are dropped, for example when every id is unknown or
    // every tab is hidden. Viewer folders are kept even when empty.
    List<PaletteFolder> goodFolders = new ArrayList<>();
    for (PaletteFolder fl : restoredFolders) {
      if (fl.getTabs().size() > 0 || fl instanceof ViewerFolder) {
        goodFolders.add(fl);
      }
    }
    if (panel != null && !goodFolders.isEmpty()) {
      panel.addFolders(goodFolders.toArray(new PaletteFolder[goodFolders.size()]));
    }
    return goodFolders;
  }

  /**
   * Restores the specific folder weight depending on the given parent panel's xml layout element.
   * @param fl viewer folder to be restored
   * @param viewerFolderElement the folder's xml layout element
   * @return the stored weight, or 0.5 if none is stored
   */
  public static double restoreWeight(PaletteFolder fl, Element viewerFolderElement) {
    String weightAttribute = viewerFolderElement.getAttributeValue(WEIGHT_ATTRIBUTE);
    if (weightAttribute != null) {
      fl.setRatio(Double.valueOf(weightAttribute));
    }

    // Without a stored weight, the folder's weight is left unchanged and 0.5 is returned.
    return weightAttribute != null ? Double.valueOf(weightAttribute) : 0.5D;
  }

  /**
   * Restores a palette folder for the given palette panel.
   * @param fl   the palette folder to be restored
   * @param folderElement the folder xml persisted layout element
   * @param editor        editor the panel is restored for
   * @return the weight of the folder
   */
  public static double restoreFolder(PaletteFolder fl, Element folderElement, Editor editor) {

    double weight = restoreWeight(fl, folderElement);

    List<?> children = folderElement.getChildren();
    for (Object object : children) {
      String id = ((Element) object).getName();
      if (object instanceof Element) {
        // Only the presence of a "hidden" attribute counts, whatever its value. Such a tab is
        // looked up among existing palettes and hidden instead of being added to this folder.
        Attribute predefinedElementAttribute = ((Element) object).getAttribute("hidden");
        if (predefinedElementAttribute == null) {
          PalettesEnum palette = PalettesEnum.getPaletteFromId(id);
          if (palette != null) {
            PaletteUtils.showPalette(editor, palette, fl);
          }
        } else {
          PalettePanelBase tab = editor.getPalettes().findItem(id);
          if (tab != null) {
            editor.getPalettes().hidePalette(tab, editor);
            editor.getPalettes().addHiddenPalette(tab);
          }
        }
      }
    }

    Attribute selectedPaletteAttribute = folderElement
        .getAttribute(SELECTED_PALETTE_ATTRIBUTE);
    if (selectedPaletteAttribute != null) {
      // The selected palette is set only after the palettes are added, so the stored id can refer
      // to a tab already in the folder.
      fl.selectTabByKey(selectedPaletteAttribute.getValue());
    }
    return weight;
  }

  /**
   * Search a palette's persisted position, where it is set in the workspace.
   * @param paletteId idetifier of the palette to be searched
   * @param editor the editor the palette placement is searched in
   * @return the {@link PalettePlacement} structure the specified palette belongs
   */
  public static PalettePlacement findPalettePlacement(String paletteId, Editor editor) {
    if (loadWorkspaceLayout() != null) {
      Element editorElement = loadWorkspaceLayout().getRootElement()
          .getChild(editor.getEditorType().getName());
      if (editorElement != null) {
        for (SIDE editorSide : SIDE.values()) {
          Element sideElement = editorElement.getChild(editorSide.name());
          if (sideElement != null) {
            final int indexOfChild = indexOfPaletteChild(sideElement, paletteId);
            if (indexOfChild != -1) {
              // Only the side and folder index are known from the workspace file. The other
              // placement fields are left empty.
              return new PalettePlacement(null, new Pair(editorSide, indexOfChild), null, -1);
            }
          }
        }
      }
    }
    // When the workspace layout does not contain the palette, it is placed on the right side with
    // index -1.
    return new PalettePlacement(null, new Pair(SIDE.RIGHT, -1), null, -1);
  }

  /**
   * Provides the palette xml element identifier and returns the position of the folder that
   * contains it under the specified side element.
   * @param phElement the node structure of a palettes group element
   * @param paletteId the palettes identifier, by its xml tag
   * @return the index of the folder containing the palette, or -1 if it is not found
   */
  protected static int indexOfPaletteChild(Element phElement, String paletteId) {
    for (Object paletteObject : phElement.getChildren()) {
      if (paletteObject instanceof Element) {
        for (Object paletteTabObject : ((Element) paletteObject).getChildren()) {
          if (paletteTabObject instanceof Element &&
              ((Element) paletteTabObject).getName().equals(paletteId)) {
            // The index counts every child of the side element, and the first folder containing
            // the id wins.
            return phElement.getChildren().indexOf(paletteObject);
          }
        }
      }
    }
    return -1;
  }
}
