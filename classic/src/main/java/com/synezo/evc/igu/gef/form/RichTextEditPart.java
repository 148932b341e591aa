/*
 * Renders a rich-text model element as a GEF figure and lets the user edit its text in place.
 * createFigure builds a container that holds a zero-margin grid panel with the text flow figure,
 * plus an icon panel. applyLookNFeel and setText both rebuild the flow's styled fragments through
 * applyTextStyles, then size the text cell with a GridData width hint. When the dimension style is
 * auto-fit, refreshVisuals measures the laid-out text with computeTextSize, moves the left edge by
 * the horizontal alignment through computeTextPosition, and writes both back into the resolved
 * look before reapplying it. Direct edit opens a lazily created RichTextCellEditManager, and only
 * inside a ruler composite or a shell titled "Full Screen".
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TextFlowFigure;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditor2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellEditorLocator2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.SWTResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Shell;

public class RichTextEditPart extends FormEditPart {
    /**
     * Text flow that holds one fragment per styled run; it is created in createFigure and measured
     * by computeTextSize, so createFigure must run before any sizing method.
     */
    public TextFlowFigure textFigure;
    protected AttributeFormFigure containerFigure;
    protected Figure innerFigure;
    /**
     * Created on the first accepted direct-edit request and reused afterwards, so its locator
     * keeps the look that was current at that first creation.
     */
    protected RichTextCellEditManager directEditManager = null;
    /**
     * Icon panel added to the container next to the inner panel and returned by getFormContainer.
     */
    protected PanelIconsFigure textEditSupport;

    @Override
    protected IFigure createFigure() {
        // Seeded with the model text; applyTextStyles later replaces both the text and its
        // fragments.
        textFigure = new TextFlowFigure(getRichText().getText());

        containerFigure = new AttributeFormFigure(getRichText());
        innerFigure = new Figure();
        innerFigure.setOpaque(false);
        containerFigure.add(innerFigure);

        // Zero margins and spacing make the text figure's grid cell start at the inner panel's
        // edge, so the width hints computed in setText and applyLookNFeel map straight to the text
        // width.
        final GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        innerFigure.setLayoutManager(gridLayout);
        innerFigure.add(textFigure);

        textEditSupport = new PanelIconsFigure(this);
        containerFigure.add(textEditSupport);
        
        return containerFigure;
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        // Clears any explicit size left by setText, so the container's bounds come from the look
        // again.
        containerFigure.setExplicitSize((Dimension) null);
        final RichText richText = getRichText();
        final LnFTextBox visualLook = (LnFTextBox) GefHelpers.resolveLookNFeelInViewer(richText,
                        getViewer());
        // Auto-fit measures the flow as it was last filled, then applyLookNFeel refills it using
        // the look that fitToText has just resized and repositioned.
        if (richText.getLookNFeel().getDimensionStyle().isAutoFit()) {
            fitToText(visualLook);
            applyLookNFeel(visualLook);
        }
        applyLookNFeelGeometry(visualLook);
    }

    /**
     * Mutates the given look: when the measured size differs, the left position is rewritten only
     * if alignment moved it, and the size is then replaced. Because computeTextSize caps the text
     * width at the current width, the width only stays or shrinks, except where its 10-pixel floor
     * applies.
     */
    public void fitToText(LookNFeel visualLook) {
        final EVCDimension newSize = computeTextSize(visualLook);
        if (!newSize.equals(visualLook.getSize())) {
            final EVCPoint newPosition = computeTextPosition(visualLook, newSize);
            if (!newPosition.equals(visualLook.getPosition()))
                visualLook.getPositioningStyle().setLeft(newPosition.x);
            visualLook.getDimensionStyle().setSize(new Size(newSize));
        }
    }

    /**
     * True only while an editor control is shown and the manager is neither closing nor
     * committing.
     */
    protected boolean isDirectEditing() {
        if (directEditManager != null && directEditManager.hasControl()
                        && !directEditManager.isBringingDown()
                        && !directEditManager.isCommitting()) {
            return true;
        }
        return false;
    }

    /**
     * computeTextSize picks the text width through this overridable method.
     */
    protected int minInt(int i1, int i2) {
        return Math.min(i1, i2);
    }

    @Override
    public void performRequest(Request request) {
        // On direct edit request
        if (request.getType() == REQ_DIRECT_EDIT
            && (getRoot().getViewer().getControl().getParent() instanceof RulerComposite
                || (getRoot().getViewer().getControl().getParent() instanceof Shell && ((Shell) getRoot()
                    .getViewer().getControl().getParent()).getText().equals("Full Screen")))
            && !GefHelpers.isPreviewActive()) {

            // Reached only when the viewer's control sits in a ruler composite or in a shell
            // titled "Full Screen" and preview is not active; any other request is ignored here.
            getViewer().select(this);
            // Built once; the locator places the editor over getEditorFigure using the model's own
            // look, not the viewer-resolved one.
            if (directEditManager == null)
                directEditManager = new RichTextCellEditManager(this,
                                RichTextCellEditor2.class,
                                new TextCellEditorLocator2(getEditorFigure(),
                                                (LnFTextBox) getRichText().getLookNFeel()));
            // The tooltip is the request's direct-edit feature cast to String, so a request of
            // this type must be a DirectEditRequest whose feature is a String or null.
            directEditManager.setTooltip((String) ((DirectEditRequest) request)
                            .getDirectEditFeature());
            // The editor's style follows the model's horizontal alignment code (1 left, 2 center,
            // 3 right, as mapped in applyLookNFeel).
            int textAlign = ((LnFTextBox) getRichText().getLookNFeel())
                            .getTextStyle().getHorizontalAlignment();
            directEditManager.setEditorStyle(textAlign);
            directEditManager.show();
        }
    }

    protected IFigure getEditorFigure() {
        return containerFigure;
    }

    @Override
    public void createEditPolicies() {
        super.createEditPolicies();
        // In simulation the second install uses the same role key, so the event simulation policy
        // replaces the rich-text direct edit policy.
        installEditPolicy("DirectEditPolicy", new RichTextDirectEditPolicy());
        if (isSimulation()) installEditPolicy("DirectEditPolicy",
                        new EventSimulationPolicy());
        // The role is named "CommentableDropEditPolicy", but the policy installed under it handles
        // association drops onto the model.
        installEditPolicy("CommentableDropEditPolicy",
                        new AssociationDropEditPolicy(getRichText()));
    }

    /**
     * Fonts come from the shared FontRegistry2 instance with both boolean flags false; nothing in
     * this class disposes them.
     */
    private Font createFont(String family, String style, float size) {
        return FontRegistry2.getInstance().getSwtFont(family, style, size, false, false);
    }

    /**
     * Colors are looked up by RGB in SWTResourceManager, which hands back a shared cached color
     * for equal components.
     */
    private Color createColor(EVCColor color) {
        return SWTResourceManager.getColor(color.getRed(), color.getGreen(),
                        color.getBlue());
    }

    public RichTextCellEditManager getDirectEditManager() {
        return directEditManager;
    }

    /**
     * When false, rounded corners do not narrow the text width hint in setText or applyLookNFeel.
     */
    protected boolean allowsRoundedBorder() {
        return true;
    }

    /**
     * Lays out live text from SWT StyleRange runs. It restyles the flow, measures it, and sizes
     * the container to the measured text whether or not auto-fit is on, then forces the parent to
     * lay out at once.
     */
    public void setText(String value, StyleRange[] controls) {
        LnFTextBox visualLook = (LnFTextBox) GefHelpers.resolveLookNFeelInViewer(getRichText(),
                        getViewer());
        applyTextStyles(value, visualLook, false, controls);
        EVCDimension size = computeTextSize(visualLook);
        EVCPoint position = computeTextPosition(visualLook, size);

        // Grabbing the extra vertical space gives the vertical alignment below room to act.
        GridData feedbackConstraint = new GridData();
        feedbackConstraint.grabExcessVerticalSpace = true;

        // The hint starts from the measured outer width; only non-uniform borders are subtracted
        // from it.
        feedbackConstraint.widthHint = size.width;
        if (!visualLook.getBorderStyle().isUniform())
            feedbackConstraint.widthHint -= (visualLook.getBorderStyle()
                            .getSeenLeftWidth() + visualLook
                            .getBorderStyle().getSeenRightWidth());

        // Vertical text alignment: 1 = top, 2 = middle, 3 = bottom
        if (visualLook.getTextStyle().getVerticalAlignment() == 1) {
            feedbackConstraint.verticalAlignment = SWT.TOP;
        } else if (visualLook.getTextStyle().getVerticalAlignment() == 2) {
            feedbackConstraint.verticalAlignment = SWT.CENTER;
        } else if (visualLook.getTextStyle().getVerticalAlignment() == 3) {
            feedbackConstraint.verticalAlignment = SWT.BOTTOM;
        }
        
        // The constraint is registered before the rounded-border trim. The trim still counts
        // because that same object is mutated, and the layout call at the end reads it.
        this.innerFigure.setConstraint(textFigure, feedbackConstraint);
        
        if (visualLook.getBorderStyle().isRounded() && allowsRoundedBorder()) {
            // The corner radius comes from the look's current size, not from the newly measured
            // size.
            int radius = (int) BorderStyle.calculateRadius(visualLook.getSize().width,
                            visualLook.getSize().height,
                            visualLook.getBorderStyle()
                                            .getRadius());

            int leftOffset = (int) visualLook.getBorderStyle()
                            .calculateLeftBorderSegmentPadding(radius);
            int rightOffset = (int) visualLook.getBorderStyle()
                            .calculateRightBorderSegmentPadding(radius);

            feedbackConstraint.widthHint -= (leftOffset + rightOffset);

        }
        // The explicit size pins the container to the measured text until refreshVisuals clears
        // it.
        containerFigure.setExplicitSize(new Dimension(size.width, size.height));

        applyBounds(position, new EVCDimension(size.width,
                        size.height), getRotationAngle(visualLook));

        // Lays out the parent right away, so the new size shows while the text is still being
        // edited.
        getFigure().getParent().getLayoutManager()
                        .layout(getFigure().getParent());
    }

	/**
	 * Rebuilds the flow fragments for value, using offsets that are absolute in value. With
	 * useRanges false, styledRanges supplies StyleRange runs sorted by start. With true, styles
	 * come from the model's TextRange objects and styledRanges is not read.
	 */
	protected void applyTextStyles(String value, LookNFeel visualLook,
			boolean useRanges, StyleRange[] styledRanges) {
		RichText richText = getRichText();
        
        // Removing the old fragments first keeps fragments built for the previous text from
        // surviving under the new one.
        textFigure.getFlow().removeAll();
        
        textFigure.setText(value);
        textFigure.setLineHeight(visualLook.getTextStyle().getLineHeight());
        
        //Simple text
        if (!visualLook.getTextStyle().equals(richText.getLookNFeel().getTextStyle()) ||
            !visualLook.getFontStyle().equals(richText.getLookNFeel().getFontStyle())) {
     
            // When the viewer-resolved text or font style differs from the model's own, per-range
            // styling is dropped and the whole text becomes one fragment in the resolved font,
            // color and decoration.
            Font font = createFont(visualLook.getFontStyle().getFontFace().getFamily(), visualLook.getFontStyle().getFontFace().getStyleName(), visualLook.getFontStyle().getFontSize());
            textFigure.addFragment(0, value.length(), font, createColor(visualLook.getTextStyle().getColor().getValue()), visualLook.getTextStyle().getTextDecoration());
            
        //Rich text    
        } else {
            // split treats the separator as a regular expression and drops trailing empty strings,
            // so empty lines at the end of the text get no entry and no fragments.
            String[] lines = value.split(RichText.lineSeparator);
            
            int size = lines.length;
            for (int i = 0; i < size; i++) {
                List ranges;
                if (!useRanges)
                  ranges = new ArrayList<StyleRange>();
                else
                  ranges = new ArrayList<TextRange>();
                    
                //get start offset and length for line i
                int start = getLineOffset(lines, i);
                int length = lines[i].length();

                // An empty line gets no style fragments; only the separator fragment further down
                // is added for it.
                if (length == 0)
                  ranges = null;
                
                if (ranges != null)
                {
                    
                  if (!useRanges)
                  {
                    // Editor runs are matched against the line plus its separator, so a run that
                    // crosses the line break is still picked up for this line.
                    length += RichText.lineSeparator.length();
                    // Collects runs that end after the line start, and stops after the first one
                    // that reaches the line end, which relies on the runs being sorted. Runs that
                    // begin past the line are removed later by the rstart <= rEnd test.
                    for(StyleRange r : styledRanges)
                    {
                      if(r.start + r.length > start)
                      {
                        ranges.add(r);
                        if (r.start + r.length >= start + length)
                          break;
                      }
                    }
                  }
                  else
                  {
                    // Reference comparison. Any String other than the model's own text instance,
                    // such as a simulation value, gets one range over the whole line copied from
                    // the model's first range. Only the model's own text uses its per-line styles.
                    if (value != richText.getText())
                    {
                      TextRange range = null;
                      try{
                        TextRange original = richText.getRanges().get(0);
                        range = original.copyWithOwner(richText);
                        range.setStart(start);
                        range.setEnd(start + length);
                      }catch(Exception e){
                        // Any failure while copying, such as the model having no ranges, falls
                        // back to the model's default range for the line.
                        range = richText.getDefaultTextRange(start, start + length);
                      }
                      
                      ranges.add(range);
                    }
                    else
                    {
                      // The model's stored styles for line i are used as they are.
                      ranges = richText.getLineStyles(i);
                    }
                  }
                  
                  Iterator<?> it = ranges.iterator();
                  // Counts the runs handled so far, so the last one can be recognised below.
                  int index = 0;
                  while (it.hasNext())
                  {
                    Object item = it.next();
                    index += 1;
                    
                    LnFTextRange lnFRange = null;
                    
                    if (useRanges)
                      lnFRange = (LnFTextRange) ((TextRange) item).getLookNFeel();
                    
                    Font font = useRanges ? 
                                  createFont(lnFRange.getFontStyle().getFontFace().getFamily(), 
                                             lnFRange.getFontStyle().getFontFace().getStyleName(), 
                                             lnFRange.getFontStyle().getFontSize())
                                : ((StyleRange) item).font;
                    
                    // Each run is clipped to the line: a line at start 0 with length 5 and a run
                    // from 2 to 9 give a fragment from 2 to 5.
                    int rstart = useRanges ? maxStart((TextRange) item, start) :
                                 Math.max(start, ((StyleRange) item).start);
                    
                    int rEnd = useRanges ?    minEnd((TextRange) item, start, length) :
                               Math.min(((StyleRange) item).start + ((StyleRange) item).length, start + length);
                    
                    if (rstart <= rEnd)
                    {
                      Color _color = useRanges ? createColor(lnFRange.getTextStyle().getColor().getValue()) : 
                                                   createColor(new EVCColor(((StyleRange) item).foreground.getRed(), 
                                                                      ((StyleRange) item).foreground.getGreen(), 
                                                                      ((StyleRange) item).foreground.getBlue()));
                      
                      // For StyleRange runs, strikeout gives code 12 and takes precedence over
                      // underline (11); otherwise the code is 10.
                      textFigure.addFragment(rstart, rEnd, font, _color, 
                           useRanges ? lnFRange.getTextStyle().getTextDecoration() : 
                                       ((StyleRange) item).strikeout ? 12 :
                                         (((StyleRange) item).underline ? 11 : 10)
                           );
                      
                      if (index == ranges.size() && (useRanges ? ((TextRange) item).getEnd() : ((StyleRange) item).start + ((StyleRange) item).length) < start + length &&
                          (start + length) <= textFigure.getText().length())
                      {
                        textFigure.addFragment(rEnd, start + length, font, _color,
                                                useRanges ? lnFRange.getTextStyle().getTextDecoration() : 
                                                            ((StyleRange) item).strikeout ? 12 :
                                                              (((StyleRange) item).underline ? 11 : 10)
                                                );
                      }
                    }
                  }
              }
             
              // Every line except the last gets a separator fragment in a tiny font, with null
              // color and code 10. It is skipped when it would run past the end of the text.
              if (!(i == size - 1))
              {  
                //Add the line separator as a fragment
                if ((start + length + RichText.lineSeparator.length() <= textFigure.getText().length()))
                  textFigure.addFragment(start + length, start + length + RichText.lineSeparator.length(),
                                  GefUtilities.arialTiny,
                                  null, 10
                                  ); 
              }
          }
        }
    }
	
    /**
     * The outer size is the text area plus the paddings, the seen border widths and, for rounded
     * borders, the corner paddings derived from the radius at the current size. The text height is
     * the flow's preferred height at the chosen width.
     */
    protected EVCDimension computeTextSize(LookNFeel visualLook) {
        final EVCDimension newSize = new EVCDimension();
        int topRadius = 0;
        int leftRadius = 0;
        int bottomRadius = 0;
        int rightRadius = 0;

        if (visualLook.getBorderStyle().isRounded()) {
            int borderRadius = (int) BorderStyle.calculateRadius(
                            visualLook.getSize().width,
                            visualLook.getSize().height,
                            visualLook.getBorderStyle().getRadius());
            topRadius = (int) visualLook.getBorderStyle()
                            .calculateTopBorderSegmentPadding(borderRadius);
            leftRadius = (int) visualLook.getBorderStyle()
                            .calculateLeftBorderSegmentPadding(borderRadius);
            bottomRadius = (int) visualLook.getBorderStyle()
                            .calculateBottomBorderSegmentPadding(borderRadius);
            rightRadius = (int) visualLook.getBorderStyle()
                            .calculateRightBorderSegmentPadding(borderRadius);
        }

        int additionalH = visualLook.getPaddingStyle().getLeftPadding()
                        + visualLook.getPaddingStyle().getRightPadding()
                        + leftRadius
                        + rightRadius;

        int additionalV = visualLook.getPaddingStyle().getTopPadding()
                        + visualLook.getPaddingStyle().getBottomPadding()
                        + topRadius
                        + bottomRadius;

        int bordersH = (int) ((visualLook.getBorderStyle().getSeenLeftWidth() + visualLook
                        .getBorderStyle().getSeenRightWidth())
                        + additionalH);
        int bordersV = (int) ((visualLook.getBorderStyle().getSeenTopWidth() + visualLook
                        .getBorderStyle().getSeenBottomWidth())
                        + additionalV);
        Dimension maxSize = textFigure.getFlow().getMinimumSize();
        // The text width is the smaller of the current width minus the extras and the flow's
        // minimum width. For example, a width of 200, extras of 20 and a flow minimum of 120 give
        // a text width of 120 and an outer width of 140.
        int maxWidth = minInt(visualLook.getSize().width - bordersH, maxSize.width);
        Dimension paddingSize = textFigure.getFlow().getPreferredSize(
                        maxWidth, -1);
        
        Font font = createFont(visualLook.getFontStyle().getFontFace().getFamily(), visualLook.getFontStyle().getFontFace().getStyleName(), visualLook.getFontStyle().getFontSize());
        // The height is at least one line of the look's font, measured on an empty string, so
        // empty text still keeps the height of one line.
        int additionalWidth = Math.max(paddingSize.height, TextUtilities.INSTANCE.getTextExtents("", font).height);
        
        int finalWidth = maxWidth + bordersH;
        int finalHeight = additionalWidth + bordersV;

        // Neither side goes below 10 pixels, even for tiny text or a look with no padding.
        finalWidth = Math.max(finalWidth, 10);
        finalHeight = Math.max(finalHeight, 10);
        newSize.width = finalWidth;
        newSize.height = finalHeight;

        return newSize;
    }

    /**
     * Returns the proper position for some visualLook
     * 
     * @param visualLook
     *            : Data of the component (position, size, etc.)
     * @param size
     *            : Size of text, position coordinates must be computed with
     *            this as a basis.
     */
    protected EVCPoint computeTextPosition(LookNFeel visualLook,
                    EVCDimension size) {
        EVCPoint newPostiion = new EVCPoint(visualLook.getPosition());

        // Only x moves, and only when the size changed. Code 3 shifts it by the full width
        // difference, code 2 by half of it (integer division), and any other code keeps the left
        // edge. When the width goes from 200 to 140, x moves 60 for right alignment and 30 for
        // centered.
        if (!size.equals(visualLook.getSize())) {
            if (visualLook.getTextStyle().getHorizontalAlignment() == 3) { // Right
                EVCDimension visualLookSize = visualLook.getSize();

                newPostiion.x += (visualLookSize.width - size.width);
            } else if (visualLook.getTextStyle().getHorizontalAlignment() == 2) { // CENTER
                EVCDimension visualLookSize = visualLook.getSize();
                newPostiion.x += (visualLookSize.width - size.width) / 2;
            }

        }

        return newPostiion;
    }

    /**
     * Sets the flow alignment and the text cell's constraint from the look, then refills the flow
     * with useRanges true, so styles come from the model's TextRange objects.
     */
    @Override
    protected void applyLookNFeel(LookNFeel visualLook) {
        super.applyLookNFeel(visualLook);

        LnFTextBox treiner = (LnFTextBox) visualLook;

        // Horizontal text alignment: 1 = left, 2 = center, 3 = right
        if (treiner.getTextStyle().getHorizontalAlignment() == 3)
            textFigure.getFlow().setHorizontalAligment(PositionConstants.RIGHT);
        else if (treiner.getTextStyle().getHorizontalAlignment() == 2)
            textFigure.getFlow().setHorizontalAligment(PositionConstants.CENTER);
        else if (treiner.getTextStyle().getHorizontalAlignment() == 1)
            textFigure.getFlow().setHorizontalAligment(PositionConstants.LEFT);

        GridData textConstraint = new GridData();
        textConstraint.grabExcessVerticalSpace = true;

        // By default the hint is the full look width; subclasses can change it through
        // getTextWidth.
        textConstraint.widthHint = getTextWidth(treiner);
        if (!treiner.getBorderStyle().isUniform())
            textConstraint.widthHint -= (treiner.getBorderStyle()
                            .getSeenLeftWidth() + treiner.getBorderStyle()
                            .getSeenRightWidth());

        if (treiner.getTextStyle().getVerticalAlignment() == 1) {
            textConstraint.verticalAlignment = SWT.TOP;
        } else if (treiner.getTextStyle().getVerticalAlignment() == 2) {
            textConstraint.verticalAlignment = SWT.CENTER;
        } else if (treiner.getTextStyle().getVerticalAlignment() == 3) {
            textConstraint.verticalAlignment = SWT.BOTTOM;
        }

        innerFigure.setConstraint(textFigure, textConstraint);
        
        // As in setText, the trim is applied to the constraint object after it has been
        // registered.
        if (treiner.getBorderStyle().isRounded() && allowsRoundedBorder()) {
            int radius = (int) BorderStyle.calculateRadius(
                            treiner.getSize().width, treiner.getSize().height, treiner
                                            .getBorderStyle().getRadius());

            int leftOffset = (int) treiner.getBorderStyle()
                            .calculateLeftBorderSegmentPadding(radius);
            int rightOffset = (int) treiner.getBorderStyle()
                            .calculateRightBorderSegmentPadding(radius);

            textConstraint.widthHint -= (leftOffset + rightOffset);

        }
        
        String _text;
        
        RichText richText = getRichText();
        if (!isSimulation()) 
        {
          _text = richText.getText();
        }
        else
        {
          // In simulation the displayed text is the mutable VALUE property, and null falls back to
          // the model text. Unless it is the very instance that getText returns, it takes the
          // single-range branch of applyTextStyles.
          _text = (String)richText.getProperty(MutablePropertyType.VALUE).getValue();
          if (_text == null)
            _text = richText.getText();
        }
        
        applyTextStyles(_text, treiner, true, null);
    }

    protected int getTextWidth(LookNFeel visualLook) {
        return visualLook.getSize().width;
    }

    @Override
    public AttributeFormFigure getBackgroundFigure() {
        return containerFigure;
    }

    @Override
    public Figure getPaddingFigure() {
        return textFigure;
    }
    
    public RichText getRichText() {
        return (RichText) getModel();
    }
    
    private int maxStart(TextRange m, int start)
    {
      return Math.max(start, m.getStart());
    }

    private int minEnd(TextRange m, int start, int length)
    {
      return Math.min(m.getEnd(), start + length);
    }
    
    /**
     * Offset of line lineNum in the joined text: the sum of the lengths of the earlier lines, each
     * plus the separator length. With a one-character separator, lines "ab" and "cde" start at 0
     * and 3. A lineNum past the last line gives the total length, including one trailing
     * separator.
     */
    public int getLineOffset(String[] lines, int lineNum)
    {
      int length = 0;
      for (int i = 0; i < lines.length && i < lineNum; i += 1)
        length += lines[i].length() + RichText.lineSeparator.length();
      
      return length;
    }
    
    public TextFlowFigure getTextFigure()
    {
      return textFigure;
    }
    
    @Override
	public PanelIconsFigure getFormContainer() {
		return textEditSupport;
	}
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Toggling auto-fit reruns refreshVisuals before the superclass handles the event.
        if (evt.getPropertyName().equals("autofit_text"))
            refreshVisuals();
        super.propertyChange(evt);
    }   
}
