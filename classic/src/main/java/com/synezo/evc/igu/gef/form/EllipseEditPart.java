/*
 * Shows an ellipse model as a root LookFigure holding the ellipse shape, a wrapper that stretches
 * the inner text panel over its whole area, and a panel of edit icons. The text comes from the
 * model's API value and is edited in place through the wrapper. refreshVisuals clears the root's
 * fixed size before the superclass refresh, and setText pins it to the container's explicit size
 * after the superclass sets the text. applyBounds lays out the root again right after its bounds
 * change.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.igu.gef.form.borders.EllipseBorder;
import com.synezo.evc.igu.gef.form.editPolicies.RichTextDirectEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TextFlowFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.custom.StyleRange;

/**
 * Editpart representing the Ellipse object.
 */
public class EllipseEditPart
    extends RichTextEditPart
{
    /**
     * Loaded once per edit part from the locale.MainWindow bundle, for the locale current when the
     * edit part is built.
     */
    ResourceBundle bundle5 = ResourceBundle.getBundle( "locale.MainWindow", SXDLocale.getCurrent( ) );

    private Figure wrapperFigure;

    private LookFigure rootFigure;

/**
     * Component
     */
    @Override
    protected IFigure createFigure( )
    {
        rootFigure = new LookFigure( getEllipse( ) );
        wrapperFigure = new Figure( );
        // StackLayout gives every child the whole client area, so the inner text panel covers the
        // full wrapper instead of being placed by hand as in the callout.
        StackLayout wrapperLayout = new StackLayout( );
        wrapperFigure.setLayoutManager( wrapperLayout );

        containerFigure = new EllipseFigure( getEllipse( ) );
        rootFigure.setShape( containerFigure );
        innerFigure = new Figure( );

        innerFigure.setOpaque( false );
        textFigure = new TextFlowFigure( getEllipse( ).getApiValue( ) );

        GridLayout innerLayout = new GridLayout( );
        innerLayout.marginHeight = 0;
        innerLayout.marginWidth = 0;
        innerLayout.verticalSpacing = 0;
        innerLayout.horizontalSpacing = 0;

        innerFigure.setLayoutManager( innerLayout );

        innerFigure.add( textFigure );

        textEditSupport = new PanelIconsFigure( this );

        wrapperFigure.add( innerFigure );

        // Children paint in add order: the ellipse shape first, then the text, with the icon panel
        // on top.
        rootFigure.add( containerFigure );
        rootFigure.add( wrapperFigure );
        rootFigure.add( textEditSupport );

        return rootFigure;
    }

/**
     * Returns the ellipse.
     * 
     * @return the ellipse
     */
    public Ellipse getEllipse( )
    {
        return ( Ellipse )getModel( );
    }

    /**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
     */
    @Override
    public void createEditPolicies( )
    {
        installEditPolicy( EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy( ) );
        // The event simulation policy is installed only when the drag tracker is disabled.
        if ( isDragTrackerDisabled( ) )
        {
            installEditPolicy( "Direct Event Role", new EventSimulationPolicy( ) );
        }
        installEditPolicy( EditPolicy.DIRECT_EDIT_ROLE, new RichTextDirectEditPolicy( ) );
        installEditPolicy( "CommentableDropEditPolicy", new AssociationDropEditPolicy( getEllipse( ) ) );
    }

    @Override
    public void applyBounds( EVCPoint p, EVCDimension d, double rotationAngle )
    {
        super.applyBounds( p, d, rotationAngle );

        // Runs the root layout at once so the shape and the wrapper take the new bounds right
        // away.
        getFigure( ).getLayoutManager( ).layout( getFigure( ) );
    }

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

    @Override
    public void applyBorderStyle( Figure visualization, BorderStyle borderStyle )
    {
        // Only the top color, type and width of the style are used, stored at index 0 of the new
        // ellipse border.
        EllipseBorder newBorder = new EllipseBorder( );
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
        // Direct editing targets the whole wrapper, which the stack layout matches to the text
        // panel.
        return wrapperFigure;
    }

/**
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
     */
    @Override
    protected void refreshVisuals( )
    {
        // Clears the size pinned by setText before the superclass refresh reads the model.
        rootFigure.setFixedSize( ( Dimension )null );

        super.refreshVisuals( );
    }

    @Override
    public void setText( String text, StyleRange[] controls )
    {
        super.setText( text, controls );

        // Pins the root to the container's explicit size once the superclass has set and sized the
        // text; refreshVisuals clears it again.
        rootFigure.setFixedSize( containerFigure.getExplicitSize( ) );
    }
}
