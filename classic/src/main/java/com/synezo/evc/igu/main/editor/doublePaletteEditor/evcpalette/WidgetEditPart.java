/*
 * Edit part for one WidgetTool in the widget palette. createFigure builds a WidgetFigure with a
 * localized name and attaches a mouse listener chosen by tool kind. Execution unit, decision and
 * screen panels are flagged as scenario tools. refreshVisuals sizes the figure for list or grid
 * mode and resets its text. activate and deactivate attach and detach a resize listener on the
 * parent's content pane. Drag trackers differ for expression tools, tools with dialogs, scenario
 * tools and all other tools. Name, image and view-change events each trigger a refresh.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.editor.widgets.figures.WidgetFigure;
import com.synezo.evc.igu.main.editor.widgets.listeners.EditPartToolListener;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.igu.main.editor.widgets.listeners.ScenarioToolListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.widgets.AbstractWidgetTool;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;
import com.synezo.pcontrols.theme.Theme;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class WidgetEditPart extends AbstractModelEditPart {
    /**
     * Set in createFigure and read by activate, deactivate and refreshVisuals.
     */
    protected WidgetFigure widgetFigure;

    /**
     * Created on each activate and removed from the parent's content pane on deactivate.
     */
    protected FigureListener figureListener;

    // Determines whether the widget is for Execution Unit, Screen or Decision.
    // If it is, the tracker is replaced by ActivityScenariosDragEditPartsTracker
    boolean scenarioTool = false;

    public WidgetEditPart(Object model) {
        setModel(model);
    }

    @Override
    public IFigure createFigure() {
        EPanelWidgets panel = ((WidgetTool) getModel()).getPanel();

        WidgetTool tool = (WidgetTool) getModel();

        String toolName;
        // Expression tools take their name from Messages2 under the "ExpressionWidgets." prefix
        // plus the stored name. All others use the panel's locale name.
        if (tool instanceof ExpressionWidgetTool) {
            toolName = Messages2
                    .getMessage("ExpressionWidgets."
                            + ((ExpressionWidgetTool) tool)
                                    .getStoredName());
        } else {
            toolName = panel.getLocaleName();
        }

        // scenarioTool is only ever set to true, here. refreshVisuals reads it, so it depends on
        // the figure having been created first.
        if (((getWidgetTool()).getPanel())
                .equals(EPanelWidgets.EXECUTION_UNIT)
                || (((getWidgetTool()).getPanel())
                        .equals(EPanelWidgets.DECISION))
                || (((getWidgetTool()).getPanel())
                        .equals(EPanelWidgets.SCREEN))) {
            scenarioTool = true;
        }

        widgetFigure = (new WidgetFigure(toolName, tool.getImagePath(),
                toolName, true, 36, 46, getTheme3().getVariant()));

        // Expression tools get no mouse listener here. Other non-scenario tools get an
        // EditPartToolListener when the panel's creation type is true, and an
        // OperationToolListener otherwise.
        if (scenarioTool) {
            widgetFigure.addMouseListener(new ScenarioToolListener(this));
        } else if (!(tool instanceof com.synezo.evc.model.widgets.ExpressionWidgetTool)) {
            if (panel.getCreationType()) {
                widgetFigure.addMouseListener(new EditPartToolListener(panel
                        .getOperation(), this));
            } else {
                widgetFigure.addMouseListener(new OperationToolListener(panel
                        .getOperation(), ((WidgetTool) getModel()).getPanel()
                        .hasDialog()));
            }
        }

        // List mode is on when the viewer shows LIST_TEXT. The second argument marks the last
        // child in the parent.
        widgetFigure.setListMode(removeScaledFeedback(), isLastChild());
        return widgetFigure;
    }

    private WidgetTool getWidgetTool() {
        return (WidgetTool) getModel();
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
                new SelectionFeedbackPolicy(this));
        installEditPolicy(EditPolicy.COMPONENT_ROLE,
                new NavigationEditPolicy());
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // The figure is reset to list mode and not-last when the part goes inactive.
        widgetFigure.setListMode(true, false);
        // Without a parent or content pane there is nothing to detach.
        if (getParent() != null) {
            if (((AbstractGraphicalEditPart) getParent())
                    .getContentPane() != null) {
                ((AbstractGraphicalEditPart) getParent())
                        .getContentPane().removeFigureListener(figureListener);
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        widgetFigure.setListMode(removeScaledFeedback(), isLastChild());
        // A fresh listener is stored each time, so each activate must be paired with a deactivate
        // before the next one, or an earlier listener stays attached.
        figureListener = new ResizeListener(this);
        ((AbstractGraphicalEditPart) getParent()).getContentPane()
                .addFigureListener(figureListener);

    }

    @Override
    public void refreshVisuals() {
        WidgetTool tool = (WidgetTool) getModel();

        if (scenarioTool) {
            // Scenario tools get a GridData constraint from the parent layout that grabs extra
            // horizontal space but not vertical space, instead of a fixed size.
            widgetFigure.getParent().setConstraint(
                    widgetFigure,
                    new GridData(2, 1, true,
                            false));
        } else {
            int width;
            int height;

            // In LIST_TEXT mode the figure spans the parent's width at a fixed height of 31. For
            // example, a 200-wide parent gives 200 by 31. In any other mode the width is fixed at
            // 46 and the height is the figure's preferred height.
            if (removeScaledFeedback()) {
                width = widgetFigure.getParent().getSize().width;
                height = 31;
            } else {
                width = 46;
                height = widgetFigure.getPreferredHeight();
            }

            widgetFigure
                    .setSize(width, height);

            widgetFigure
                    .setPreferredSize(new Dimension(width, height));
        }

        // AbstractWidgetTool instances are checked first. Other WidgetTools fall through to the
        // panel's locale name.
        if (tool instanceof AbstractWidgetTool) {
            AbstractWidgetTool abstractTool = (AbstractWidgetTool) tool;
            if (tool instanceof ExpressionWidgetTool) {
                widgetFigure
                        .setText(Messages2
                                .getMessage("ExpressionWidgets."
                                        + ((ExpressionWidgetTool) tool)
                                                .getStoredName()));
            } else {
                widgetFigure.setText(abstractTool
                        .getStoredName());
            }
        } else if (tool instanceof WidgetTool) {
            EPanelWidgets panel = ((WidgetTool) getModel()).getPanel();
            ((WidgetFigure) figure).setText(panel.getLocaleName());
        }
        widgetFigure.setListMode(removeScaledFeedback(), isLastChild());
    }

    protected boolean isLastChild() {
        // Compares by identity with the parent's last child. It returns false when there is no
        // parent.
        return (getParent() != null && getParent().getChildren()
                .get(getParent().getChildren().size() - 1) == this);
    }

    @Override
    public DragTracker getDragTracker(Request request) {

        // The expression check comes first, so an expression tool never reaches the dialog or
        // scenario branches.
        if (getWidgetTool() instanceof ExpressionWidgetTool) {
            return new ExpressionDragTracker(this);
        }

        // Tools whose panel has a dialog get no drag tracker at all.
        if (((WidgetTool) getModel()).getPanel().hasDialog()) {
            return null;
        } else if (((getWidgetTool()).getPanel())
                .equals(EPanelWidgets.EXECUTION_UNIT)
                || (((getWidgetTool()).getPanel())
                        .equals(EPanelWidgets.DECISION))
                || (((getWidgetTool()).getPanel())
                        .equals(EPanelWidgets.SCREEN))) {
            return new ActivityScenariosDragEditPartsTracker(this);
        } else {
            return super.getDragTracker(request);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The superclass handles the event first. The three names below each lead to a full
        // refreshVisuals.
        super.propertyChange(event);

        if (event.getPropertyName().equals("p_view_changed")) {
            refreshVisuals();
        } else if (event.getPropertyName().equals("p_widget_edit_image")) {
            refreshVisuals();
        } else if (event.getPropertyName().equals("p_widget_rename")) {
            refreshVisuals();
        }
    }

    protected boolean removeScaledFeedback() {
        // The viewer must be a WidgetPalette, or the cast fails.
        return (((WidgetPalette) getViewer()).getDrawerStyle() == ViewMode.LIST_TEXT);
    }

    public EvcPaletteViewer getPaletteViewer() {
        return (EvcPaletteViewer) getViewer();
    }

    public Theme getTheme3() {
        // The theme comes from the owning EvcPaletteViewer.
        return getPaletteViewer().getTheme();
    }

}
