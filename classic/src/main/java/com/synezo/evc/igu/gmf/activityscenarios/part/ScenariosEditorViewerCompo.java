package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.EditorViewerComposite;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.TabFolderActionListener;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.TabFolderEvent2;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The controller class for the Scenarios diagram editor viewer.
 */
public class ScenariosEditorViewerCompo extends EditorViewerComposite implements PropertyChangeListener {

  public static final String ID =
      "com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosEditorViewerCompo";

  private PTabFolder screenTabs;

  /**
   * Both maps always describe the same open tabs in opposite directions. Every add or remove must
   * touch both.
   */
  private final Map<ActivityScenarioModel, PTabItem> tabsMap =
      new HashMap<ActivityScenarioModel, PTabItem>();
  private final Map<PTabItem, ActivityScenarioModel> inverseTabsMap =
      new HashMap<PTabItem, ActivityScenarioModel>();

  /** Here goes the main viewer control created by the editor. */
  private Control mainViewerControl;
  /** The toggle button to detach/attach the viewer. */
  private DropItem2 detachButton;

  /**
   * Constructor.
   * 
   * @param parent
   *          The composite that will be container of the editor.
   * @param editor
   *          The editor.
   */
  public ScenariosEditorViewerCompo(final PComposite parent, final IEVCEditor editor) {
    super(parent, editor);
    createContents();
  }

  /**
   * Get the editor associated with this editor controller. It returns the editor as an Activity scenarios diagram
   * editor. This method is provided just for convenience, to avoid casting the value returned by the super classes
   * implementation. If the casting fails this method will throw a class cast exception at runtime.
   * 
   * @return The editor as a Activity scenarios diagram editor. <br />
   *         The editor associated with this editor controller, as a ActivityScenariosDiagramEditor.
   * @throws ClassCastException
   *           Thrown if the {@link #getEditor()} method doesn't returns an object castable to
   *           ActivityScenariosDiagramEditor.
   */
  @Override
  protected ActivityScenariosDiagramEditor getEditor() {
    return (ActivityScenariosDiagramEditor) super.getEditor();
  }

  /**
   * Set the main viewer control.
   * 
   * @param mainViewerControl
   *          The new main viewer control.
   */
  public void setMainViewerControl(final Control mainViewerControl) {
    this.mainViewerControl = mainViewerControl;

    // Assumes the control's parent uses a GridLayout; a null control throws here.
    this.mainViewerControl
        .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  }

  /**
   * Get the control that contains the main area of the editor.
   * 
   * @return The control that contains the main area of the editor.
   */
  public Control getMainControl() {
    return mainViewerControl;
  }

  /**
   * This method initializes the GUI.
   * 
   * @param topComposite
   *          The top composite.
   */
  @Override
  protected void createTopCompositeContents(final PComposite topComposite) {
    // Removed again in dispose; the project model sends the open and delete scenario events
    // handled in propertyChange.
    getEditor().getEVCProjectModel().addPropertyChangeListener(this);

    // fix layout
    ((GridLayout) topComposite.getLayout()).horizontalSpacing = 0;
    ((GridLayout) topComposite.getLayout()).verticalSpacing = 0;
    ((GridLayout) topComposite.getLayout()).marginWidth = 0;
    ((GridLayout) topComposite.getLayout()).numColumns = 2;
    ((GridLayout) topComposite.getLayout()).makeColumnsEqualWidth = false;

    ((GridData) topComposite.getLayoutData()).heightHint = 34;
    // Creation order sets the column: with numColumns = 2, the tabs fill the left column and the
    // buttons the right.
    createScenarioTabs(topComposite);
    createButtonsCompo(topComposite);
  }

  /**
   * Create the buttons at the right side.
   * 
   * @param topComposite
   *          Parent composite.
   */
  private void createButtonsCompo(final PComposite topComposite) {
    PComposite temp = new PComposite(topComposite, SWT.NONE);
    temp.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
    GridLayout gridLayoutV11 = new GridLayout();
    gridLayoutV11.marginWidth = 0;
    gridLayoutV11.marginHeight = 0;
    gridLayoutV11.verticalSpacing = 0;
    temp.setLayout(gridLayoutV11);
    temp.setLayoutData(new GridData(GridData.END, SWT.FILL, false, true));

    createDetachButton(temp);

    Composite canvas = new Composite(temp, SWT.NONE);
    // Bottom line color depends on the contrast mode and the theme
    if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST) {
      canvas.setBackground(temp.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    } else if (ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
      canvas.setBackground(getTheme().getMarkerColor());
    } else {
      canvas.setBackground(ThemeResources.colorHex535358);
    }
    GridData gridDataV6 = new GridData(SWT.FILL, GridData.END, false, true);
    gridDataV6.heightHint = 2;
    if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST || ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
      gridDataV6.heightHint = 1;
    }
    canvas.setLayoutData(gridDataV6);
  }

  /**
   * Create the detach button.
   * 
   * @param temp
   *          The parent composite.
   */
  private void createDetachButton(final PComposite temp) {
    detachButton = new DropItem2(temp, SWT.NONE);
    detachButton.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
    detachButton.setMarginWidth(0);
    detachButton.setMarginHeight(0);
    detachButton.setData("name",
        "com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosEditorViewerCompo.detachCanvasButton");
    detachButton.setLayoutData(new GridData(GridData.END, GridData.END, true, false));
    detachButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // detach hides this button and attach shows it again.
        if (!isDetached()) {
          detach();
        } else {
          attach();
        }
      }
    });

    detachButton
        .setImage(FigureStyleUtil.loadButtonImages(ThemeResources.palettesDir + "collapseui_icon"));
  }

  /**
   * Create the scenarios tabs.
   * 
   * @param parent
   *          Parent composite.
   */
  private void createScenarioTabs(final PComposite parent) {
    // Composite that holds the tab folder.
    PComposite tabsComp = new PComposite(parent);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    tabsComp.setLayout(layout);

    GridData gridData3 = new GridData(SWT.FILL, GridData.END, true, true);
    gridData3.heightHint = 25;
    tabsComp.setLayoutData(gridData3);

    screenTabs = new PTabFolder(tabsComp,
        SWT.WRAP, ButtonType.CLOSE);
    screenTabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    screenTabs.addActionListener(new TabFolderActionListener() {

      @Override
      public void close(final TabFolderEvent2 event) {
        // A tab missing from inverseTabsMap yields a null model and a NullPointerException below.
        ActivityScenarioModel model = inverseTabsMap.get(event.item);
        inverseTabsMap.remove(event.item);
        tabsMap.remove(model);
        model.removePropertyChangeListener(ScenariosEditorViewerCompo.this);

        // The last tab is recreated so the folder is never left empty
        if (screenTabs.getItemCount() == 1) {
          PTabItem tabItem = new PTabItem(screenTabs, SWT.NONE);
          tabsMap.put(model, tabItem);
          inverseTabsMap.put(tabItem, model);
          tabItem.setText(model.getName());
          screenTabs.selectItem(tabItem);
        }
      }

      @Override
      public void restore(final TabFolderEvent2 event) {
        // ignore
      }

      @Override
      public void maximize(final TabFolderEvent2 event) {
        // ignore
      }

      @Override
      public void minimize(final TabFolderEvent2 event) {
        // ignore
      }

      @Override
      public void showList(final TabFolderEvent2 event) {
        // ignore
      }

    });

    screenTabs.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(final SelectionEvent e) {
      }

      @Override
      public void widgetSelected(final SelectionEvent e) {
        PTabItem tab = (PTabItem) e.item;
        // Every tab must be present in inverseTabsMap; selecting a tab loads that scenario's
        // diagram.
        ActivityScenarioModel model = inverseTabsMap.get(tab);
        model.loadDiagram();

      }

    });
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("_open_scenario")) {
      if (evt.getNewValue() instanceof ActivityScenarioModel) {
        ActivityScenarioModel model = (ActivityScenarioModel) evt.getNewValue();
        // A scenario that already has a tab is reselected, and its label is refreshed in case the
        // name changed.
        PTabItem tabItem = tabsMap.get(model);
        if (tabItem != null) {
          screenTabs.selectItem(tabItem);
          tabItem.setText(model.getName());
        } else {
          if (model != null) {
            createTabItem(model);
          }
        }
      }
    }
    // Deletion is signalled by a null new value with the scenario as the old value. An unknown
    // scenario is ignored.
    if (evt.getPropertyName().equals("del_scenario")) {
      if (evt.getNewValue() == null
          && evt.getOldValue() instanceof ActivityScenarioModel) {
        removeTabItem((AbstractModel) evt.getOldValue());
      }
    }
  }

  /**
   * Create a tab item.
   * 
   * @param scenario
   *          Scenario to ask for.
   */
  private void createTabItem(final ActivityScenarioModel scenario) {
    PTabItem tabItem = new PTabItem(screenTabs, SWT.NONE);
    tabsMap.put(scenario, tabItem);
    // The tab's scenario is listened to until its tab is closed.
    scenario.addPropertyChangeListener(this);
    inverseTabsMap.put(tabItem, scenario);
    tabItem.setText(scenario.getName());
    // Tabs carry no control; the diagram appears in the main viewer and is loaded on selection.
    tabItem.setControl(null);
    screenTabs.selectItem(tabItem);

  }

  /**
   * Remove a tab item.
   * 
   * @param scenario
   *          Scenario to ask for.
   */
  private void removeTabItem(final AbstractModel scenario) {
    PTabItem tabItem = tabsMap.get(scenario);
    if (tabItem != null) {
      tabsMap.remove(scenario);
      ActivityScenarioModel model = inverseTabsMap.remove(tabItem);
      if (model != null) {
        model.removePropertyChangeListener(this);
      }
      tabItem.dispose();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Widget#dispose()
   */
  @Override
  public void dispose() {
    // Either the editor or its project model may already be null when disposal happens.
    if (getEditor() != null && getEditor().getEVCProjectModel() != null) {
      getEditor().getEVCProjectModel().removePropertyChangeListener(this);
    }
    for (ActivityScenarioModel model : tabsMap.keySet()) {
      model.removePropertyChangeListener(this);
    }
    super.dispose();
  }

  @Override
  public void detach() {
    detachButton.setVisible(false);
    super.detach();
  }

  @Override
  public void attach() {
    detachButton.setVisible(true);
    super.attach();
  }
}
