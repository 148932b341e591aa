/*
 * Builds the figure for a deprecated palette item: a TextPanel with an icon figure, a badge figure
 * and a label, laid out in flow order with no spacing. refreshVisuals calls the refreshState hook,
 * sets the label text and sets the label icon when one is supplied. Dragging uses an
 * ExpressionDragTracker while the active shell belongs to an ExpressionBuilderDialog, and a
 * NavigationStateTool otherwise.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

@Deprecated
public class LegacyPaletteItemPart extends AbstractModelEditPart {
  private Panel container;

  ImageFigure iconFigure, badgeFigure;

  Label label;

  public LegacyPaletteItemPart(Object model) {
    setModel(model);
  }

  public String getWidgetId() {
    return getAbstractModel().getId();
  }

  /**
   * @see org.eclipse.gef.EditPart#getDragTracker(Request)
   */
  @Override
  public DragTracker getDragTracker(Request request) {
    // Each link of the chain is checked for null, so with no display or no active shell the
    // navigation tracker is chosen.
    if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null && Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog) {
      return new ExpressionDragTracker(this);
    } else {
      return new NavigationStateTool(this);
    }
  }

  protected IFigure createFigure() {
    container = new TextPanel(this);
    FlowLayout layout = new FlowLayout();
    // Zero minor and major spacing places the icon, badge and label directly next to each other.
    layout.setMinorSpacing(0);
    layout.setMajorSpacing(0);
    container.setLayoutManager(layout);

    iconFigure = new ImageFigure();
    badgeFigure = new ImageFigure();
    label = new Label();

    container.add(iconFigure);
    container.add(badgeFigure);
    container.add(label);


    return container;
  }

  /**
   * Empty hook that refreshVisuals calls first, so subclasses can update state before the text is
   * read.
   */
  public void refreshState() {}

  public void refreshVisuals() {
    refreshState();
    label.setText(getLabelText());
    Image image = getIconImage();
    // A null image leaves the label's existing icon as it is. The image goes on the label itself,
    // not on iconFigure.
    if (image != null) {
      label.setIcon(image);
    }
  }

  protected Image getIconImage() {
    return null;
  }

  protected String getLabelText() {
    // By default the label shows the model's id, the same value getWidgetId returns.
    return getAbstractModel().getId();
  }

  protected void createEditPolicies() {
    // Superclass policies are installed first, then selection feedback and navigation are set for
    // their roles.
    super.createEditPolicies();
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionHighlightPolicy(this));
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
  }

}
