package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gmf.activityscenarios.outline.AbstractTreeDiagramEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.outline.AbstractTreeEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ImageColumn;
import com.synezo.pcontrols.ptree.PTree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TreeContainerEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.providers.DiagramContextMenuProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Outline tab showing the open scenario diagram as a tree. The tree control is not created with
 * the tab but on the first "_open_scenario" event.
 */
public class ScenariosOutlinePalette extends BasePalette implements
    PropertyChangeListener {

  public static final String KEY_DECORATION_COLUMN = "_key_decoration_column";
  /**
   * Reference to the outline page.
   */
  public DiagramOutlinePage outlinePage;
  public static final String ID = "ScenariosOutlinePalette";
  public PComposite outlineContainer;
  public Control outline;

  /**
   * Class definition of the outline viewer.
   * 
   */
  static class DiagramOutlinePage extends ContentOutlinePage implements
      IAdaptable {

    /**
     * Dispose listener for the outline viewer.
     */
    private DisposeListener disposeListener;
    // referent evc palette
    final ScenariosOutlinePalette palette;

    /**
     * Constructor of a new Diagram Outline Page.
     * 
     * @param outlinePalette Palette of the outline
     * @param outlineView EditPartViewer of the outline
     */
    public DiagramOutlinePage(
        final ScenariosOutlinePalette outlinePalette,
        final EditPartViewer outlineView) {
      super(outlineView);
      palette = outlinePalette;
      // Kept separately so getViewer() can return it as a TreePaletteViewer. Passing any other
      // viewer type makes getViewer() throw ClassCastException.
      viewer = outlineView;
    }

    /**
     * Configures the outline viewer.
     */
    protected void configureOutlineViewer() {

      // Edit domain for the outline
      getViewer().setEditDomain(palette.getEditor().getEditDomain());

      // Edit part factory for the outline
      getViewer().setEditPartFactory(palette.getOutlineViewEditPartFactory());

      // Context menu
      DiagramContextMenuProvider provider = new DiagramContextMenuProvider(
          palette.getEditor(), getViewer());

      getViewer().setContextMenu(provider);

      // Outline key handler
      getViewer().setKeyHandler(
          palette.getEditor().getMainViewer().getKeyHandler());

      // Registered under the GMF diagram context menu id so contributions to that menu also appear
      // in the outline.
      palette.getEditor().getSite().registerContextMenu(
          "org.eclipse.gmf.runtime.diagram.ui.DiagramEditorContextMenu",
          provider, getViewer());

    }

    /**
     * Create the control of the outline.
     * 
     * @param parent Composite Parent composite
     */
    public void createPControl(PComposite parent) {
      // The control must exist before configuring, since setContextMenu and setKeyHandler attach
      // to it. Contents are set last, once the factory is in place.
      palette.outline = getViewer().createPControl(parent);

      // Properties of the editor are configured for the outline
      configureOutlineViewer();
      hookOutlineViewer();
      initializeOutlineViewer();

      // The layout of the outline might be changed
      // Here the default layout is set
      GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      palette.outline.setLayoutData(data);

    }

    /**
     * Dispose the outline page.
     */
    @Override
    public void dispose() {
      // Leaves the selection synchronizer first, so the disposed viewer no longer receives
      // selection from the main editor.
      unhookOutlineViewer();

      super.dispose();
    }

    /**
     * Extension point to return an adapter.
     * 
     * @param type Class Type of the adapter
     */
    public Object getAdapter(Class type) {
      // No adapters are offered.
      return null;
    }

    /**
     * Returns the control of the outline.
     */
    @Override
    public Control getControl() {
      return palette.outline;
    }

    /**
     * Adds the outline viewer to the selection synchronizer.
     */
    protected void hookOutlineViewer() {
      palette.getEditor().getSelectionSynchronizer().addViewer(getViewer());
    }

    /**
     * Populates the outline viewer.
     */
    protected void initializeOutlineViewer() {
      try {
        // Contents are read under an exclusive transaction on the diagram's editing domain. If
        // interrupted, the error is only logged and the tree stays empty.
        TransactionUtil.getEditingDomain(palette.getEditor().getDiagram())
            .runExclusive(new Runnable() {

              public void run() {
                // Generating the edit parts for the outline viewer
                getViewer().setContents(palette.getEditor().getDiagram());
              }
            });
      } catch (InterruptedException ex) {
        Trace.catching(DiagramUIPlugin.getInstance(),
            DiagramUIDebugOptions.EXCEPTIONS_CATCHING, getClass(),
            "initializeOutlineViewer", ex); //$NON-NLS-1$
        Log.error(DiagramUIPlugin.getInstance(),
            9,
            "initializeOutlineViewer", ex); //$NON-NLS-1$
      }
    }

    /**
     * Method to unhook the outline viewer.
     */
    protected void unhookOutlineViewer() {
      palette.getEditor().getSelectionSynchronizer().removeViewer(getViewer());
      // clean-up dispose listeners
      if (disposeListener != null && getControl() != null
          && !getControl().isDisposed()) {
        getControl().removeDisposeListener(disposeListener);
      }
    }

    @Override
    public TreePaletteViewer getViewer() {
      return (TreePaletteViewer) viewer;
    }

    private final EditPartViewer viewer;
  }

  @Override
  protected Control createPaletteControl(final PComposite paletteCompo) {

    TreePaletteViewer viewer = new TreePaletteViewer() {

      @Override
      protected void createPColumns(PTree viewerControl) {
        viewerControl.addColumn(new ImageColumn(viewerControl,
            KEY_DECORATION_COLUMN));
      }
    };

    // The root edit part must be set before the page is built, because createPControl and
    // setContents rely on it.
    viewer.setRootEditPart(new RootTreeEditPart());
    outlinePage = new DiagramOutlinePage(this, viewer);

    outlineContainer = new PComposite(paletteCompo);
    GridLayout layout = new GridLayout();
    // Zero margins let the outline tree fill the tab completely.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    outlineContainer.setLayout(layout);

    getEditor().getEVCProjectModel().addPropertyChangeListener(this);

    return outlineContainer;
  }

  /**
   * @return String
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getID()
   */
  @Override
  public String getID() {
    return ID;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // A null property name would throw here. Every other event is ignored.
    if (evt.getPropertyName().equals("_open_scenario")) {
      refreshOutline();
    }
  }

  @Override
  protected ActivityScenariosDiagramEditor getEditor() {
    return (ActivityScenariosDiagramEditor) super.getEditor();
  }

  /**
   * Returns the Edit Part factory of the outline viewer.
   * 
   * @return EditPartFactory
   */
  protected EditPartFactory getOutlineViewEditPartFactory() {
    return new EditPartFactory() {

			public EditPart createEditPart(EditPart context, Object model) {
				EditPart part;

				// Diagram is checked first because a Diagram is also a View. Group views become
				// containers, and every other model gets the generic tree part.
				if (model instanceof Diagram) {
					part = new AbstractTreeDiagramEditPart(model);
				} else if (model instanceof View
						&& ViewType.GROUP.equals(((View) model).getType())) {
					part = new TreeContainerEditPart(model);
				} else {
					part = new AbstractTreeEditPart(model);
				}

				return part;
			}
		};
  }

  /**
   * refresh the outline.
   */
  public void refreshOutline() {
    // Generate the outline page if never has been generated
    if (outlinePage.getControl() == null) {
      outlinePage.createPControl(outlineContainer);
      if (outlineContainer != null && !outlineContainer.isDisposed()) {
        outlineContainer.layout();
      }
    }

    // Apply the new selected diagram
    outlinePage.getViewer().deselectAll();

    outlinePage.getViewer().setContents(getEditor().getDiagram());

  }

  /**
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getTabText()
   */
  @Override
  public String getTabText() {
    return Messages2.getMessage("TreeFlyoutPalette.OUTLINE");
  }

  /**
   * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette#getTabTooltip()
   */
  @Override
  public String getTabTooltip() {
    return Messages2.getMessage("TreeFlyoutPalette.OUTLINE");
  }

  public void dispose() {

    getEditor().getEVCProjectModel().removePropertyChangeListener(this);
    if (outlinePage != null) {
      outlinePage.dispose();
    }
    super.dispose();
  }
}
