/*
 * Paints the end marker of a separation line as a filled, antialiased path in the figure's
 * background color. The path is rebuilt on each paint from the marker type, side, size and line
 * width, and is disposed once it has been filled. A marker type other than BLOCK, OPEN or CLASSIC
 * paints nothing. getMarkerLength gives the marker's horizontal extent, and the OPEN shape uses it
 * to mirror its points for the right side. Before the superclass paints, the current alpha is
 * scaled down by alphaPercent.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.LineMarkerType;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * This figure has the responsibility of rendering a marker line according to their line type, line size and position
 * side.
 */
public class MarkerLineFigure
    extends LookPositionFigure
{

/**
     * Marker width
     */
    Integer markerSize;

/**
     * Creates the marker line figure
     * 
     * @param model
     *            The separation line that owns the marker line.
     * @param markerType
     *            The type of the marker line.
     * @param markerSide
     *            The side where the marker line will be painted.
     */
    public MarkerLineFigure( SeparationLine model, LineMarkerType markerType, Side markerSide )
    {
        // Size and line width start at 0, so the marker has no extent until the setters give it
        // one.
        super( model );

        markerSize = 0;

        this.markerSide = markerSide;
        this.markerType = markerType;
        markerLineWidth = 0;
    }

    @Override
    protected void paintFigure( Graphics graphics )
    {
        // Reset on every paint so an unhandled type leaves it null and nothing is filled.
        markerPath = null;

        if ( markerType.equals( LineMarkerType.BLOCK ) )
        {
            markerPath = addRotationListener( markerSide );
        }
        else if ( markerType.equals( LineMarkerType.OPEN ) )
        {
            markerPath = createOpenPath( markerSide, true );
        }
        else if ( markerType.equals( LineMarkerType.CLASSIC ) )
        {
            markerPath = removeRotationListener( markerSide );
        }

        if ( markerPath != null )
        {
            graphics.setAntialias( SWT.ON );
            graphics.setBackgroundColor( this.getBackgroundColor( ) );
            graphics.fillPath( markerPath );
            // Each SWT Path holds a native resource, so it is released right after it is filled.
            markerPath.dispose( );
        }

    }

/**
     * Generate path of CLASSIC marker type
     * 
     * @param markerSide
     * @return Path
     */
    private Path removeRotationListener( Side markerSide )
    {
        // Builds a notched arrowhead as four points. With the RIGHT side, bounds at (0,0), size 10
        // and line width 2, it runs (0,0), (10,5), (0,10), (2,5). The field, not the parameter,
        // picks the side. Any other side gives an empty closed path, and an odd size such as 9
        // puts the midline at 4 because of integer division.
        Path result = new Path( Display.getDefault( ) );

        if ( this.markerSide.equals( Side.RIGHT ) )
        {
            result.moveTo( this.getBounds( ).x, this.getBounds( ).y );
            result.lineTo( this.getBounds( ).x + markerSize, this.getBounds( ).y + markerSize / 2 );
            result.lineTo( this.getBounds( ).x, this.getBounds( ).y + markerSize );
            result.lineTo( this.getBounds( ).x + this.markerLineWidth, this.getBounds( ).y + markerSize / 2 );
        }
        else if ( this.markerSide.equals( Side.LEFT ) )
        {
            result.moveTo( this.getBounds( ).x + markerSize, this.getBounds( ).y );
            result.lineTo( this.getBounds( ).x, this.getBounds( ).y + markerSize / 2 );
            result.lineTo( this.getBounds( ).x + markerSize, this.getBounds( ).y + markerSize );
            result.lineTo( this.getBounds( ).x + markerSize - this.markerLineWidth, this.getBounds( ).y + markerSize / 2 );
        }

        result.close( );

        return result;
    }

    /**
     * Builds a plain triangle, as used for BLOCK. With size 10 at (0,0), the RIGHT side gives
     * (0,0), (10,5), (0,10), and the LEFT side gives (10,0), (0,5), (10,10). As above, the field
     * picks the side.
     */
    private Path addRotationListener( Side markerSide )
    {
        Path result = new Path( Display.getDefault( ) );

        if ( this.markerSide.equals( Side.RIGHT ) )
        {
            result.moveTo( this.getBounds( ).x, this.getBounds( ).y );
            result.lineTo( this.getBounds( ).x + markerSize, this.getBounds( ).y + markerSize / 2 );
            result.lineTo( this.getBounds( ).x, this.getBounds( ).y + markerSize );
        }
        else if ( this.markerSide.equals( Side.LEFT ) )
        {
            result.moveTo( this.getBounds( ).x + markerSize, this.getBounds( ).y );
            result.lineTo( this.getBounds( ).x, this.getBounds( ).y + markerSize / 2 );
            result.lineTo( this.getBounds( ).x + markerSize, this.getBounds( ).y + markerSize );
        }

        result.close( );

        return result;
    }

    

    /**
     * Builds the OPEN arrowhead as a thick chevron, first laid out pointing left with its tip at
     * bounds.x and then mirrored for the right side. With hasBorder set, the two arm ends are
     * rounded with arcs whose diameter is the line width; otherwise they end in the straight
     * corners lowerEnd and p6.
     */
    private Path createOpenPath( Side markerSide, boolean hasBorder )
    {

        // Half of the opening angle of the marker (30 degrees, in radians)
        final double THETA = 0.5235987755982988;
        
        // Top inset for the arm ends. With line width 4: 2 minus 2 times sin 60 is about 0.27,
        // which truncates to 0, plus 1 gives 1.
        int enderPointAuxY = ( int )( markerLineWidth / 2 - markerLineWidth / 2 * Math.sin( THETA * 2 ) ) + 1;
        int endPointAuxX = markerLineWidth / 2;

        Math.sin( THETA * 2 );
        Math.cos( THETA * 2 );

        // Arm offset along the line, equal to the line width divided by sin 30, so width 4 gives
        // 8.
        int length = ( int )( ( double )markerLineWidth / Math.sin( THETA ) );

        // Total spread of the arm ends, equal to the size times tan 30 times 2, so size 10 gives
        // 11.
        int maxHeigth = ( int )( markerSize * Math.tan( THETA ) * 2 );

        Point p1 = new Point( getBounds( ).x, getBounds( ).y + markerSize / 2 );
        ;
        if ( hasBorder )
        {
            // With rounded ends the tip sits half the spread below the top inset, so the example
            // above gives y plus 1 plus 5.
            p1.y = getBounds( ).y + enderPointAuxY + ( int )( markerSize * Math.tan( THETA ) );
        }

        // An odd spread with an even line width shifts the tip, the inner corner and the upper end
        // by one pixel so the halves stay symmetric.
        if ( ( maxHeigth % 2 != 0 ) && ( markerLineWidth % 2 == 0 ) )
        {
            p1.y += 1;
        }

        // Outer point of the lower arm; with size 10 and width 4 it is at x plus 11 and y plus 11.
        Point p2 = new Point( getBounds( ).x + markerSize + ( int )( ( markerLineWidth / 2 ) * Math.cos( THETA * 2 ) ),
            getBounds( ).y + enderPointAuxY + maxHeigth - ( int )( ( markerLineWidth / 2 ) * Math.sin( THETA * 2 ) ) );

        // Depth of the inner corner behind the arm offset; width 4 gives int(2 divided by tan 30),
        // which is 3.
        int auxX = ( int )( ( ( double )( markerLineWidth / 2 ) ) / Math.tan( THETA ) );
        // For odd widths the extra pixel goes below, for example width 5 splits into 2 above and 3
        // below.
        int auxY1 = markerLineWidth / 2;
        int auxY2 = markerLineWidth - auxY1;

        int corrector = 0;
        if ( ( maxHeigth % 2 != 0 ) && ( markerLineWidth % 2 == 0 ) )
        {
            corrector = 1;
        }

        // Lower end of the marker, used when the ends are not rounded
        Point lowerEnd = new Point( getBounds( ).x + markerSize, getBounds( ).y + enderPointAuxY + maxHeigth );

        // The inner corner is at x plus length plus auxX, which is 11 in the example, split around
        // the middle of the spread.
        Point p3 = new Point( getBounds( ).x + length + auxX, getBounds( ).y + enderPointAuxY + corrector + maxHeigth
            / 2 + auxY2 );
        Point p4 = new Point( getBounds( ).x + length + auxX, getBounds( ).y + enderPointAuxY + corrector + maxHeigth
            / 2 - auxY1 );

        Point p5 = new Point( getBounds( ).x + markerSize + ( int )( ( markerLineWidth / 2 ) * Math.cos( THETA * 2 ) ),
            getBounds( ).y + enderPointAuxY + ( int )( ( markerLineWidth / 2 ) * Math.sin( THETA * 2 ) ) );

        // The rounded ends are arcs whose diameter is the line width.
        int diameter = markerLineWidth;
        if ( ( markerLineWidth % 2 == 0 ) && ( maxHeigth % 2 != 0 ) )
        {
            p5.y -= 1;
        }

        // Top left corner of the lower arc's box, centred on p2, with a one pixel shift down for
        // even widths.
        Point startArch1 = new Point( p2.x - markerLineWidth / 2, p2.y - markerLineWidth / 2 );
        if ( markerLineWidth % 2 == 0 )
        {
            startArch1.y += 1;
        }

        // The upper arc's box shares the x of the lower one and starts at the top of the bounds.
        Point startArch2 = new Point( startArch1.x, getBounds( ).y );

        startArch2.x = startArch1.x;

        Point p6 = new Point( getBounds( ).x + markerSize, getBounds( ).y + enderPointAuxY );

        Path path = new Path( Display.getDefault( ) );

        if ( this.markerSide.equals( Side.RIGHT ) )
        {

            int leftLimit = 60;
            int rightLimit = 120;

            // The left-pointing points are reflected across the span from bounds.x to bounds.x
            // plus the marker length, leaving y unchanged.
            int boundLeft = this.getBounds( ).x;
            int boundRight = this.getBounds( ).x + this.getMarkerLength( );
            mirrorPoint( p1, boundLeft, boundRight );
            mirrorPoint( lowerEnd, boundLeft, boundRight );
            mirrorPoint( p3, boundLeft, boundRight );
            mirrorPoint( p4, boundLeft, boundRight );
            mirrorPoint( p6, boundLeft, boundRight );
            mirrorPoint( p2, boundLeft, boundRight );
            mirrorPoint( p5, boundLeft, boundRight );
            int arcCorrector = 0;
            if ( markerLineWidth % 2 != 0 )
            {
                arcCorrector = 1;
            }
            mirrorPoint( startArch1, boundLeft, boundRight );
            // Reflecting the left edge of an arc box turns it into the right edge, so the box is
            // moved back by its width, the diameter.
            startArch1.x = startArch1.x - diameter;
            mirrorPoint( startArch2, boundLeft, boundRight );
            startArch2.x = startArch2.x - diameter;

            path.moveTo( p1.x, p1.y );
            path.lineTo( p1.x, p1.y );

            // On the right side the arcs use negated start angles and sweeps to match the mirrored
            // shape.
            if ( hasBorder )
            {
                path.addArc( startArch1.x, startArch1.y, diameter, diameter, -leftLimit, -180.0f );
            }
            else
            {
                path.lineTo( lowerEnd.x, lowerEnd.y );
            }

            path.lineTo( p3.x, p3.y );
            path.lineTo( p4.x, p4.y );

            if ( hasBorder )
            {
                path.addArc( startArch2.x, startArch2.y, diameter, diameter, -rightLimit, -180.0f );
            }
            else
            {
                path.lineTo( p6.x, p6.y );
            }

        }
        else if ( this.markerSide.equals( Side.LEFT ) )
        {

            // On the left side the unmirrored points are used with positive arc angles; any other
            // side leaves an empty closed path.
            int leftLimit = 240;
            int rightLimit = 300;

            path.moveTo( p1.x, p1.y );
            path.lineTo( p1.x, p1.y );

            if ( hasBorder )
            {
                path.addArc( startArch1.x, startArch1.y, diameter, diameter, leftLimit, 180.0f );
            }
            else
            {
                path.lineTo( lowerEnd.x, lowerEnd.y );
            }

            path.lineTo( p3.x, p3.y );
            path.lineTo( p4.x, p4.y );

            if ( hasBorder )
            {
                path.addArc( startArch2.x, startArch2.y, diameter, diameter, rightLimit, 180.0f );
            }
            else
            {
                path.lineTo( p6.x, p6.y );
            }

        }

        path.close( );

        return path;
    }

    /**
     * Reflects x inside the range from left to right, for example left 0, right 13 and x 3 give
     * 10.
     */
    private void mirrorPoint( Point p, int left, int right )
    {
        p.x = right - ( p.x - left );
    }

    /**
     * Get the size of the marker.
     * 
     * @return The marker size.
     */
    public int getMarkerLength( )
    {
        // BLOCK, CLASSIC and any other type return the size alone. OPEN adds int of half the width
        // times sin 60, plus half the width, so size 10 and width 4 give 10 plus 1 plus 2, which
        // is 13.
        int result;
        if ( markerType.equals( LineMarkerType.BLOCK ) )
        {
            result = markerSize;
        }
        else if ( markerType.equals( LineMarkerType.CLASSIC ) )
        {
            result = markerSize;
        }
        else
        {
            result = 0;
            result = markerSize;
            if ( markerType.equals( LineMarkerType.OPEN ) )
            {
                // 60 degrees, in radians
                result += ( int )( ( markerLineWidth / 2 ) * Math.sin( 1.0471975511965976 ) )
                    + ( markerLineWidth / 2 );
            }
        }

        return result;
    }

    /**
     * sets the length of the marker
     * 
     * @param newLength
     */
    public void setMarkerSize( Integer newLength )
    {
        // Takes effect at the next paint, since no repaint is requested. A null value fails when
        // it is unboxed during painting.
        markerSize = newLength;
    }

    /**
     * Sets type of the marker.
     * 
     * @param newType
     */
    public void setMarkerType( LineMarkerType newType )
    {
        markerType = newType;
    }

    /**
     * Set the width of the line emerging the marker.
     * 
     * @param newWidth
     */
    public void setMarkerLineWidth( int newWidth )
    {
        markerLineWidth = newWidth;
    }

/**
     * Marker type
     */
    private LineMarkerType markerType;

/**
     * Side where the marker will appear.
     */
    private Side markerSide;

/**
     * Width of the line emerging the marker
     */
    private int markerLineWidth;

/**
     * Path that define the marker shape
     */
    private Path markerPath;

/**
     * Marker alpha percent
     */
    protected int alphaPercent = 0;

/**
     * Sets the marker transparency.
     * 
     * @param value
     *            transparency percent, in base of 100, where 0 is opaque and 100 is full transparent.
     */
    public void setAlphaPercent( int value )
    {
        // Read only by applyAlpha when the figure is painted.
        alphaPercent = value;
    }

    /**
     * Applies the alpha
     * 
     * @param g
     *            Graphics to modify
     */
    protected void applyAlpha( Graphics g )
    {
        // Scales the current alpha by the remaining opacity: an alpha of 255 with 40 percent gives
        // 2.55 times 60, which is 153.
        int alpha = ( int )( ( float )( g.getAlpha( ) / 100.0 ) * ( 100 - alphaPercent ) );

        // A result of 255 or more, such as from 0 percent, leaves the graphics alpha unchanged.
        if ( alpha < 255 )
        {
            g.setAlpha( alpha );
        }
    }

/**
     * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
     */
    @Override
    public void paint( Graphics graphics )
    {
        // Alpha is set before the superclass paints, so the path fill in paintFigure uses the
        // reduced alpha.
        applyAlpha( graphics );
        super.paint( graphics );
    }

/**
     * @see org.eclipse.draw2d.Figure#setVisible(boolean)
     */
    @Override
    public void setVisible( boolean b )
    {
        // When the visibility is set to the value it already had, the figure is repainted if
        // visible and revalidated either way.
        boolean oldVisibleValue = isVisible( );
        super.setVisible( b );

        if ( oldVisibleValue == b )
        {
            if ( b )
            {
                repaint( );
            }
            revalidate( );
        }
    }
}
