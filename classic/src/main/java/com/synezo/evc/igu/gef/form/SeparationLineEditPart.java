/*
 * Edit part for a separation line. It builds a three-column grid of start marker, line body and
 * end marker inside a look figure that also holds a drag handle. On "_property" or dimension-style
 * changes, refreshVisuals resolves the look for the viewer, applies its geometry and restyles both
 * markers. It also sizes the body row to the border width and sets negative column spacing so the
 * markers overlap the body. It also decides whether an indicator applies, from viewer state and
 * the line's events, requirements, comments and hidden flag.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.VisibleLookHandler;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.ShapeUtils;
import com.swtdesigner.SWTResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.SWT;

/**
 * parte interactiva del modelo SeparationLine
 */
public class SeparationLineEditPart extends AbstractFormPart {

    private AttributeFormFigure bodyFigure;
    protected PanelIconsFigure dragHandle;
    /**
     * Recomputed from false on every refreshVisuals; only set outside screens in a
     * NavigationViewer whose state is a VisibleLookHandler.
     */
    private boolean showsIndicator;
    /**
     * Grid parent holding start marker, body and end marker in that column order; refreshVisuals
     * and applyMarkerStyle replace their constraints.
     */
    private Figure markerLayoutFigure;
    private LookFigure outerFigure;
    private MarkerLineFigure endMarkerFigure;
    private MarkerLineFigure startMarkerFigure;

    @Override
    protected IFigure createFigure() {
        outerFigure = new LookFigure(getSeparationLine());
        markerLayoutFigure = new Figure();
        GridLayout markerLayout = new GridLayout();
        markerLayout.numColumns = 3;
        markerLayout.marginWidth = 0;
        markerLayout.marginHeight = 0;
        markerLayout.verticalSpacing = 0;
        // Starts at -1 and is replaced on each refreshVisuals by minus twice the body's border
        // width.
        markerLayout.horizontalSpacing = -1;
        markerLayoutFigure.setLayoutManager(markerLayout);
        markerLayoutFigure.setOpaque(false);

        bodyFigure = new AttributeFormFigure((GraphicalLook) getModel());
        startMarkerFigure = new MarkerLineFigure(getSeparationLine(), getSeparationLine().getStartMarker(), Side.LEFT);
        // Starts as a square of the marker length; applyMarkerStyle later sets the real grid size.
        startMarkerFigure.setSize(startMarkerFigure.getMarkerLength(), startMarkerFigure.getMarkerLength());
        startMarkerFigure.setOpaque(true);

        endMarkerFigure = new MarkerLineFigure(getSeparationLine(), getSeparationLine().getEndMarker(), Side.RIGHT);
        endMarkerFigure.setSize(endMarkerFigure.getMarkerLength(), endMarkerFigure.getMarkerLength());
        endMarkerFigure.setOpaque(true);

        markerLayoutFigure.add(startMarkerFigure);
        markerLayoutFigure.add(bodyFigure);
        markerLayoutFigure.add(endMarkerFigure);

        // The two markers use the same alignment pair as the body but do not grab space, so the
        // body takes the leftover width and height.
        markerLayoutFigure.setConstraint(startMarkerFigure, new GridData(4, 2, false, false));
        markerLayoutFigure.setConstraint(bodyFigure, new GridData(4, 2, true, true));
        markerLayoutFigure.setConstraint(endMarkerFigure, new GridData(4, 2, false, false));

        outerFigure.add(markerLayoutFigure);

        dragHandle = new PanelIconsFigure(this);
        outerFigure.add(dragHandle);

        return outerFigure;
    }

    /**
     *
     * @return the figure
     */
    @Override
    public AttributeFormFigure getBackgroundFigure() {
        return bodyFigure;
    }

    @Override
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());

        if (isInScreen()) {
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }

        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getSeparationLine()));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Both refreshing properties stop here, so super.propertyChange never sees them.
        if (evt.getPropertyName().equals("_property")) {
            refreshVisuals();
        } else if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            refreshVisuals();
        } else {
            super.propertyChange(evt);
        }
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        LookNFeel computed = GefHelpers.resolveLookNFeelInViewer(getSeparationLine(), getViewer());

        this.showsIndicator = false;

        // The branches are tried in order and the first match sets the flag. Events, requirements
        // and comments are tied to the autoSave, showRulers and snapToGrid flags and need a
        // non-foreign viewer. A hidden line needs only showGuides.
        if (!isInScreen() && getViewer() instanceof NavigationViewer) {
            if (((NavigationViewer) getViewer()).getViewerState() instanceof VisibleLookHandler) {
                if (getSeparationLine().getEventFirer().hasEventActions() && GefUtilities.autoSave && !isForeignViewer()) {
                    this.showsIndicator = true;
                } else if (getSeparationLine().getCommentable().hasRequirements() && GefUtilities.showRulers && !isForeignViewer()) {
                    this.showsIndicator = true;
                } else if (getSeparationLine().getCommentable().hasComments() && GefUtilities.snapToGrid && !isForeignViewer()) {
                    this.showsIndicator = true;
                } else if (getSeparationLine().isHidden() && GefUtilities.showGuides) {
                    this.showsIndicator = true;
                }
            }
        }

        applyLookNFeelGeometry(computed);
        // Marker styling runs after the geometry so both markers follow the same resolved look.
        applyMarkerStyle(computed);

        // The casts require the body border to be a LayeredBorder whose outer border is a
        // SideStyledBorder, or ClassCastException is thrown.
        int borderWidth = ((SideStyledBorder) ((LayeredBorder) bodyFigure.getBorder()).getOuterBorder()).getWidth(3);

        // The body row is exactly as tall as that border width. Example: width 3 gives a 3px body
        // and a column spacing of -6, so each marker overlaps the body by 6px.
        GridData constraint = new GridData(SWT.DEFAULT, borderWidth);
        constraint.verticalAlignment = 2;
        constraint.horizontalAlignment = 4;
        constraint.grabExcessHorizontalSpace = true;
        ((GridLayout) markerLayoutFigure.getLayoutManager()).setConstraint(getBackgroundFigure(), constraint);

        // negative spacing so the markers overlap the line ends
        ((GridLayout) markerLayoutFigure.getLayoutManager()).horizontalSpacing = -(borderWidth * 2);
    }

    private void applyMarkerStyle(LookNFeel look) {
        // The int cast truncates, so a top width of 2.5 sizes the markers as for 2.
        int borderWidth = (int) look.getBorderStyle().getTopWidth();

        // Sizes come from the line width and each marker type, so the two ends can differ.
        Integer startMarkerSize = ShapeUtils.getLineMarkerWidth(borderWidth, this.getSeparationLine().getStartMarker());
        Integer endMarkerSize = ShapeUtils.getLineMarkerWidth(borderWidth, this.getSeparationLine().getEndMarker());
        EVCColor lineColor = look.getBorderStyle().getTopColor();
        startMarkerFigure.setMarkerType(this.getSeparationLine().getStartMarker());
        endMarkerFigure.setMarkerType(this.getSeparationLine().getEndMarker());

        // A NONE marker is hidden and given size 0, so its column shrinks to whatever
        // getMarkerLength then reports.
        if (getSeparationLine().getStartMarker().equals(LineMarkerType.NONE)) {
            startMarkerFigure.setVisible(false);
            startMarkerFigure.setMarkerSize(0);
        } else {
            // Visible markers take their stroke width, transparency and fill colour from the
            // look's top border, matching the line.
            startMarkerFigure.setMarkerLineWidth((int) look.getBorderStyle().getTopWidth());
            startMarkerFigure.setVisible(true);
            startMarkerFigure.setAlphaPercent(look.getTransparencyStyle().getTransparency());
            startMarkerFigure.setBackgroundColor(SWTResourceManager.getColor(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue()));
            startMarkerFigure.setMarkerSize(startMarkerSize);
        }

        // The marker size is set before this, so getMarkerLength already reflects the new size
        // when the grid width is taken.
        GridData startConstraint = new GridData(startMarkerFigure.getMarkerLength(), ShapeUtils.getLineMarkerHeight(borderWidth, this.getSeparationLine().getStartMarker()));
        startConstraint.verticalAlignment = 2;
        startConstraint.grabExcessHorizontalSpace = false;

        ((GridLayout) markerLayoutFigure.getLayoutManager()).setConstraint(startMarkerFigure, startConstraint);


        // The end marker repeats the start marker's steps with its own type and size.
        if (getSeparationLine().getEndMarker().equals(LineMarkerType.NONE)) {
            endMarkerFigure.setVisible(false);
            endMarkerFigure.setMarkerSize(0);
        } else {
            endMarkerFigure.setMarkerLineWidth((int) look.getBorderStyle().getTopWidth());
            endMarkerFigure.setVisible(true);
            endMarkerFigure.setAlphaPercent(look.getTransparencyStyle().getTransparency());
            endMarkerFigure.setBackgroundColor(SWTResourceManager.getColor(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue()));
            endMarkerFigure.setMarkerSize(endMarkerSize);
        }

        // As with the start marker, the column width follows the freshly set marker length and the
        // height follows the marker type and line width.
        GridData endConstraint = new GridData(endMarkerFigure.getMarkerLength(), ShapeUtils.getLineMarkerHeight(borderWidth, this.getSeparationLine().getEndMarker()));
        endConstraint.verticalAlignment = 2;
        endConstraint.grabExcessHorizontalSpace = false;
        ((GridLayout) markerLayoutFigure.getLayoutManager()).setConstraint(endMarkerFigure, endConstraint);
    }

    /**
     * @return SeparationLine
     */
    public SeparationLine getSeparationLine() {
        return (SeparationLine) getModel();
    }

    @Override
    public PanelIconsFigure getFormContainer() {
        return dragHandle;
    }
}
