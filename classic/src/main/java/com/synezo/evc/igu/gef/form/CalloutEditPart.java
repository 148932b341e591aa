/*
 * Shows a callout model as a stack of draw2d figures: a root LookFigure holding the callout shape,
 * a wrapper that places an inner text panel at explicit coordinates, and a panel of edit icons.
 * Property changes set two one-shot flags, for an autofit request and for a vertex move, and then
 * refresh. refreshVisuals copies the shape percentages from the model into the CalloutFigure,
 * places the inner text area inside the box ShapeUtils computes, and records whether the root
 * bounds differ from the model size. fitToText reads those flags to decide whether to fit the box
 * to the measured text, writing new percentages and size back to the model. setText runs a similar
 * calculation but applies it to the figures, changing the model only through the vertex offset
 * snap.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ShapeUtils;
import com.synezo.evc.igu.gef.form.borders.AreaPathBorder;
import com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TextFlowFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CalloutResizePolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.custom.StyleRange;

/**
 * Callout editpart.
 */
public class CalloutEditPart
    extends RichTextEditPart
{
    /**
     * Loaded once per edit part from the locale.MainWindow bundle, for the locale that is current
     * when the edit part is built.
     */
    ResourceBundle bundle4 = ResourceBundle.getBundle( "locale.MainWindow", SXDLocale.getCurrent( ) );

    /**
     * Uses an XYLayout, so innerFigure keeps the bounds that refreshVisuals and setText give it
     * instead of being stretched to fill the wrapper.
     */
    private Figure wrapperFigure;

    /**
     * Figure returned by createFigure; refreshVisuals clears its fixed size and setText sets it
     * again.
     */
    private LookFigure rootFigure;
    /**
     * Set by refreshVisuals when the root bounds are non-zero and differ from the model size in
     * width or height; read by fitToText.
     */
    private boolean sizeChanged;

    /**
     * Both flags are cleared on every property change, so each stays true only until the next
     * event of any kind; fitToText reads them.
     */
    private boolean autofitText;
    private boolean vertexMoved;

    /**
     * Computed in refreshVisuals from the root bounds and the figure's percentages as they stood
     * before the model values are copied in.
     */
    private float textWidth;
    private float textHeight;

/**
     * Component
     */
    @Override
    protected IFigure createFigure( )
    {
        // Builds the figure tree once; the shape, the inner text panel and the icon panel are kept
        // in fields that the other methods position and size.
        rootFigure = new LookFigure( getCallout( ) );
        wrapperFigure = new Figure( );
        XYLayout wrapperLayout = new XYLayout( );
        wrapperFigure.setLayoutManager( wrapperLayout );

        containerFigure = new CalloutFigure( getCallout( ) );
        rootFigure.setShape( containerFigure );
        innerFigure = new Figure( );

        innerFigure.setOpaque( false );
        textFigure = new TextFlowFigure( getCallout( ).getText( ) );

        // Zero margins and spacing let the text flow fill the inner panel, whose bounds already
        // have the border width taken off each side.
        GridLayout innerLayout = new GridLayout( );
        innerLayout.marginHeight = 0;
        innerLayout.marginWidth = 0;
        innerLayout.verticalSpacing = 0;
        innerLayout.horizontalSpacing = 0;

        innerFigure.setLayoutManager( innerLayout );

        innerFigure.add( textFigure );

        textEditSupport = new PanelIconsFigure( this );

        wrapperFigure.add( innerFigure );

        // Children paint in the order they are added, so the callout shape is drawn first, the
        // text wrapper over it, and the icon panel on top.
        rootFigure.add( containerFigure );
        rootFigure.add( wrapperFigure );
        rootFigure.add( textEditSupport );

        return rootFigure;
    }

/**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        // Clearing both flags first means a flag from an earlier event cannot affect the handling
        // of this one.
        autofitText = false;
        vertexMoved = false;
        if ( evt.getPropertyName( ).equals( "autofit_text" ) )
        {
            autofitText = true;
            // An autofit request redraws only this part's visuals; a vertex move below runs a full
            // refresh.
            this.refreshVisuals( );
        }
        else if ( evt.getPropertyName( ).equals( "vertex_moved" ) )
        {
            vertexMoved = true;
            this.refresh( );
        }
        else
        {
            super.propertyChange( evt );
        }
    }

/**
     * Returns the callout.
     * 
     * @return the callout
     */
    public Callout getCallout( )
    {
        return ( Callout )getModel( );
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
     */
    @Override
    public void createEditPolicies( )
    {
        // The event simulation policy is installed only when the drag tracker is disabled; the
        // resize policy sits in the connection bendpoints role.
        installEditPolicy( EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy( ) );
        if ( isDragTrackerDisabled( ) )
        {
            installEditPolicy( "Direct Event Role", new EventSimulationPolicy( ) );
        }
        installEditPolicy( EditPolicy.CONNECTION_BENDPOINTS_ROLE, new CalloutResizePolicy( ) );
        installEditPolicy( EditPolicy.DIRECT_EDIT_ROLE, new RichTextDirectEditPolicy( ) );
        installEditPolicy( "CommentableDropEditPolicy", new AssociationDropEditPolicy( getCallout( ) ) );
    }

    /**
     * Pushes the model's callout geometry into the figures; it must run before fitToText can see
     * sizeChanged.
     */
    @Override
    protected void refreshVisuals( )
    {
        sizeChanged = false;
        int currentWidth = rootFigure.getBounds( ).width;
        int currentHeight = rootFigure.getBounds( ).height;

        // Uses the percentages still held by the figure, for example 80 percent of a 200 pixel
        // root width gives 160.0.
        textWidth = ( ( ( CalloutFigure )containerFigure ).getWidthPercent( ) * currentWidth ) / 100.0F;
        textHeight = ( ( ( CalloutFigure )containerFigure ).getHeightPercent( ) * currentHeight ) / 100.0F;

        // A root of 0 by 0 has not been laid out yet, so it never counts as a size change.
        if ( !( currentWidth == 0 && currentHeight == 0 ) )
        {
            if ( getCallout( ).getSize( ).width != currentWidth )
            {
                sizeChanged = true;
            }
            if ( getCallout( ).getSize( ).height != currentHeight )
            {
                sizeChanged = true;
            }
        }

        // The old offsets are saved before the model values are copied in so the checks below can
        // tell whether they moved.
        float oldVertexOffset = ( ( CalloutFigure )containerFigure ).getPositionPercent( );
        float oldBasePointOffset1 = ( ( CalloutFigure )containerFigure ).getStartPercent( );
        float oldBasePointOffset2 = ( ( CalloutFigure )containerFigure ).getEndPercent( );

        ( ( CalloutFigure )containerFigure ).setVertexLocation( getCallout( ).getVertexLocation( ) );
        ( ( CalloutFigure )containerFigure ).setPositionPercent( ( getCallout( ).getVertexOffset( ) ) );
        ( ( CalloutFigure )containerFigure ).setHeightPercent( ( getCallout( ).getBoxHeight( ) ) );
        ( ( CalloutFigure )containerFigure ).setWidthPercent( ( getCallout( ).getBoxWidth( ) ) );
        ( ( CalloutFigure )containerFigure ).setStartPercent( getCallout( ).getBaseOffset1( ) );
        ( ( CalloutFigure )containerFigure ).setEndPercent( getCallout( ).getBaseOffset2( ) );
        ( ( CalloutFigure )containerFigure ).setBorderWidth( ( int ) getCallout( ).getLookNFeel( ).getBorderStyle( )
            .getTopWidth( ) );
        // The change notice fires only when the vertex offset or a base offset changed; box width
        // or height changes alone do not fire it.
        if ( oldVertexOffset != getCallout( ).getVertexOffset( ) )
        {
            ( ( CalloutFigure )containerFigure ).fireCalloutChanged( );
        }

        if ( ( oldBasePointOffset1 != getCallout( ).getBaseOffset1( ) )
            || ( oldBasePointOffset2 != getCallout( ).getBaseOffset2( ) ) )
        {
            ( ( CalloutFigure )containerFigure ).fireCalloutChanged( );
        }

        Pair<EVCPoint, EVCDimension> result = ShapeUtils.getCalloutBoxBounds( getCallout( ) );

        // The box origin from ShapeUtils is relative to the wrapper, so it is added to the
        // wrapper's bounds and then inset by the border. With the wrapper at (10,20), a box at
        // (5,0) of 100x60 and a border of 2, the inner area becomes (17,22) with a size of 96x56.
        Rectangle innerBounds = innerFigure.getParent( ).getBounds( ).getCopy( );
        int border = (int) getCallout( ).getLookNFeel( ).getBorderStyle( ).getTopWidth( );

        innerBounds.x += result.first.x + border;
        innerBounds.y += result.first.y + border;
        innerBounds.width = result.second.width - ( 2 * border );
        innerBounds.height = result.second.height - ( 2 * border );
        innerFigure.setBounds( innerBounds );

        // Drops the fixed size that setText sets, so the superclass refresh can size the root from
        // the model.
        rootFigure.setFixedSize( ( Dimension )null );

        super.refreshVisuals( );
    }

    /**
     * Shows new rich text and fits the inner area to it, working on the figures and not on the
     * model's size or box percentages.
     */
    @Override
    public void setText( String text, StyleRange[] controls )
    {
        // Styles are applied before the text is measured, and the measured size drives every bound
        // set below.
        LnFTextBox lookAndFeel = ( LnFTextBox )GefHelpers.resolveLookNFeelInViewer( getRichText( ), getViewer( ) );

        applyTextStyles( text, lookAndFeel, false, controls );

        EVCDimension size = computeTextSize( lookAndFeel );
        EVCPoint textPosition = this.computeTextPosition( lookAndFeel, size );

        // When the text is narrower than the callout and the vertex sits on the top or bottom, the
        // model's vertex offset snaps to an end: 70 becomes 100, while 50 or less becomes 0.
        if ( size.width < getCallout( ).getSize( ).width )
        {
            if ( getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.TOP )
                || getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.BOTTOM ) )
            {
                if ( getCallout( ).getVertexOffset( ) > 50 )
                {
                    getCallout( ).setVertexOffset( 100 );
                }
                else
                {
                    getCallout( ).setVertexOffset( 0 );
                }
            }
        }

        // Float division, for example text 120 wide in a 200 wide callout gives 60.0; a callout
        // width of zero gives an infinite or NaN percentage instead of an exception.
        float widthPerc = (float) (( size.width * 100.0F ) / getCallout( ).getSize( ).width);
        float heightPerc = (float) (( size.height * 100.0F ) / getCallout( ).getSize( ).height);

        // The box is only reshaped when a measured percentage differs from the model's box width
        // or height.
        if ( ( widthPerc != getCallout( ).getBoxWidth( ) ) || ( heightPerc != getCallout( ).getBoxHeight( ) ) )
        {
            // Text taller than the callout takes the full callout width and a height of 100
            // percent, and keeps the text height as its pixel height.
            if ( size.height > getCallout( ).getSize( ).height )
            {
                size.width = (int) getCallout( ).getSize( ).width;
                heightPerc = 100;
            }
            else if ( size.height < getCallout( ).getSize( ).height )
            {
                // With a left or right vertex that is not at either end, the vertex offset value
                // is taken off the callout height, for example 150 minus 30 gives 120.
                if ( getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.LEFT )
                    || getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.RIGHT ) )
                {
                    if ( ( getCallout( ).getVertexOffset( ) != 100 ) && ( getCallout( ).getVertexOffset( ) != 0 ) )
                    {
                        int reduceHeight = ( int )getCallout( ).getVertexOffset( );
                        size.width = (int) getCallout( ).getSize( ).width;
                        size.height = (int) (getCallout( ).getSize( ).height - reduceHeight);
                    }
                }
            }
        }

        GridData gd = new GridData( );
        gd.grabExcessVerticalSpace = true;

        EVCPoint innerPosition = new EVCPoint( );
        CalloutVertexLocation vertexLocation = getCallout( ).getVertexLocation( );
        float vertexOffset = getCallout( ).getVertexOffset( );

        // ShapeUtils places the box from the percentages, the vertex side and offset, and the
        // size; the inner area is then inset by the border, the same way as in refreshVisuals.
        innerPosition.x = ( int )ShapeUtils.getBoxStartX( widthPerc, vertexLocation, vertexOffset, size.width );
        innerPosition.y = ( int )ShapeUtils.getBoxStartY( heightPerc, vertexLocation, vertexOffset, size.height );

        int border = (int) getCallout( ).getLookNFeel( ).getBorderStyle( ).getTopWidth( );

        ( ( CalloutFigure )containerFigure ).setHeightPercent( heightPerc );
        ( ( CalloutFigure )containerFigure ).setWidthPercent( widthPerc );

        Rectangle innerBounds = innerFigure.getParent( ).getBounds( ).getCopy( );
        innerBounds.x += innerPosition.x + border;
        innerBounds.y += innerPosition.y + border;
        innerBounds.width = size.width - ( 2 * border );
        innerBounds.height = size.height - ( 2 * border );
        innerFigure.setBounds( innerBounds );

        // The height is the larger of the callout height and the text height, so taller text grows
        // the figure but shorter text never shrinks it below the model size, for example 150 and
        // 180 give 180.
        applyBounds( textPosition, new EVCDimension( (int) getCallout( ).getSize( ).width, Math.max( (int) getCallout( ).getSize( ).height,
            size.height ) ), getRotationAngle( lookAndFeel ) );

        containerFigure.setExplicitSize( new Dimension( (int) getCallout( ).getSize( ).width, Math.max(
            (int) getCallout( ).getSize( ).height, size.height ) ) );
        // The root is pinned to the container's new size until the next refreshVisuals clears it.
        rootFigure.setFixedSize( containerFigure.getExplicitSize( ) );

        applyBorderStyle( getTextFigure( ), getCallout( ).getLookNFeel( ).getBorderStyle( ) );
        // The parent layout runs at once so the new bounds are in place before the text repaints.
        getFigure( ).getParent( ).getLayoutManager( ).layout( getFigure( ).getParent( ) );
        getTextFigure( ).repaint( );
    }

    /**
     * Unlike setText, this writes the fitted box percentages and the new size into the model and
     * then refreshes.
     */
    @Override
    public void fitToText( LookNFeel lookAndFeel )
    {
        // A vertex move never resizes the box.
        if ( vertexMoved )
        {
            return;
        }

        // The fit runs only after refreshVisuals saw a size change or an autofit event arrived.
        if ( !( sizeChanged || autofitText ) )
        {
            return;
        }

        EVCDimension size = this.computeTextSize( lookAndFeel );

        if ( ( size.width < getCallout( ).getSize( ).width ) )
        {
            if ( getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.TOP )
                || getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.BOTTOM ) )
            {
                if ( getCallout( ).getVertexOffset( ) > 50 )
                {
                    getCallout( ).setVertexOffset( 100 );
                }
                else
                {
                    getCallout( ).setVertexOffset( 0 );
                }
            }
        }

        float widthPerc = (float) (( size.width * 100.0F ) / getCallout( ).getSize( ).width);
        float heightPerc = (float) (( size.height * 100.0F ) / getCallout( ).getSize( ).height);

        // When the percentages match the model, nothing is written and no refresh is triggered.
        if ( ( widthPerc != getCallout( ).getBoxWidth( ) ) || ( heightPerc != getCallout( ).getBoxHeight( ) ) )
        {
            getCallout( ).setBoxWidth( widthPerc );
            getCallout( ).setBoxHeight( heightPerc );

            if ( size.height > getCallout( ).getSize( ).height )
            {
                // The new height is the text height, and the box then fills the whole height at
                // 100 percent.
                getCallout( ).setSize( getCallout( ).getSize( ).width, size.height );
                getCallout( ).setBoxHeight( 100 );
            }
            else if ( size.height < getCallout( ).getSize( ).height )
            {
                if ( getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.LEFT )
                    || getCallout( ).getVertexLocation( ).equals( CalloutVertexLocation.RIGHT ) )
                {
                    if ( ( getCallout( ).getVertexOffset( ) != 100 ) && ( getCallout( ).getVertexOffset( ) != 0 ) )
                    {
                        // The vertex offset value is subtracted from the model height as pixels,
                        // for example 150 minus 30 gives 120.
                        int reduceHeight = ( int )getCallout( ).getVertexOffset( );
                        getCallout( ).setSize( getCallout( ).getSize( ).width, getCallout( ).getSize( ).height - reduceHeight );
                    }
                }
            }

            // Refreshing pushes the updated model values back into the figures through
            // refreshVisuals.
            this.refresh( );
        }
    }

    /**
     * The callout shape serves as the background figure.
     */
    @Override
    public AttributeFormFigure getBackgroundFigure( )
    {
        return containerFigure;
    }

    @Override
    public IndexHolder getTransparencyFigure( )
    {
        return rootFigure;
    }

    /**
     * Applies the border style
     * 
     * @param visualization
     *            The figure in which the style will be applied.
     * @param borderStyle
     *            The style to be applied
     */
    @Override
    public void applyBorderStyle( Figure visualization, BorderStyle borderStyle )
    {
        // Only the top color, type and width of the style are used, stored at index 0 of the new
        // border; the container figure is set as the border's owner.
        AreaPathBorder newBorder = new AreaPathBorder( );
        newBorder.setOwner( containerFigure );

        EVCColor auxColor = borderStyle.getTopColor( );
        newBorder.setColor( 0, ResourceManager.a( auxColor.getRed( ), auxColor.getGreen( ), auxColor.getBlue( ) ) );
        newBorder.setLineStyle( 0, borderStyle.getTopType() );
        newBorder.setWidth( 0, (int) borderStyle.getTopWidth( ) );

        visualization.setBorder( newBorder );
    }

    @Override
    protected IFigure getEditorFigure( )
    {
        // Direct editing works on the inner panel, which is already inset by the border.
        return innerFigure;
    }

    /**
     * The look and feel argument is not used; the width is the ShapeUtils box width minus the
     * border on both sides, for example 100 minus 2 times 2 gives 96, matching the inner bounds
     * set in refreshVisuals.
     */
    @Override
    protected int getTextWidth( LookNFeel feel )
    {
        Pair<EVCPoint, EVCDimension> result = ShapeUtils.getCalloutBoxBounds( getCallout( ) );

        int border = (int) getCallout( ).getLookNFeel( ).getBorderStyle( ).getTopWidth( );

        return result.second.width - ( 2 * border );
    }
}
