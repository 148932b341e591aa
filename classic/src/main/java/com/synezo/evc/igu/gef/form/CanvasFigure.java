/*
 * Sizes a canvas to the dimension its host edit part computes, and keeps an inner form figure the
 * same size. The constructor builds the inner figure and looks for the host's "Background Layer".
 * When that layer exists, the inner figure goes onto the layer and a handle figure is added to
 * this figure. The initialized flag turns true only after that, so getBounds reports an empty
 * rectangle during construction. paint re-lays out only when the inner figure's size differs from
 * host.computeCanvasDimension(), and setBounds copies every rectangle onto the inner figure.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.LayerManager;

/**
 * Figure representing a CanvasEditPart.
 */
public class CanvasFigure extends AttributeFormFigure {

    protected FormFigure innerFigure;
    protected PanelIconsFigure handleFigure;
    /**
     * False until createChildFigures has returned; getBounds reads it to answer 0x0 instead of
     * asking the host for a size mid-construction.
     */
    private boolean initialized = false;
    final CanvasEditPart host;

    /**
     * Constructs a new CanvasFigure for the given host.
     *
     * @param host the host of this figure
     * @param look The graphical look.
     */
    public CanvasFigure(CanvasEditPart host, GraphicalLook look) {
        super(look);
        this.host = host;
        createChildFigures();
        initialized = true;
    }

    /**
     * Retorna la figura interna del actual canvas figure
     *
     * @return the innerFigure
     */
    public FormFigure getInnerFigure() {
        return innerFigure;
    }

    @Override
    public void removeAll() {
        // handleFigure stays null when no Background Layer was found, so it is only cleared when
        // it exists.
        if (handleFigure != null) {
            handleFigure.removeAll();
        }
        super.removeAll();
    }

    @Override
    public void repaint() {
        super.repaint();
    }

    @Override
    public void paint(Graphics graphics) {
        // Example: inner figure at 800x600 and host computing 1024x768, so the layer, this figure
        // and the inner figure all become 0,0,1024,768 and are laid out. When the sizes already
        // match, nothing is painted, not even super.paint.
        Dimension preferredSize = host.computeCanvasDimension();

        // only repaint and re-layout when the canvas size has changed
        if (this.innerFigure.getBounds().width != preferredSize.width || this.innerFigure.getBounds().height != preferredSize.height) {
            super.paint(graphics);

            IFigure canvasLayer = host.getLayer("Background Layer");
            if (canvasLayer != null) {
                canvasLayer.setBounds(new Rectangle(0, 0, preferredSize.width, preferredSize.height));
            }

            setBounds(new Rectangle(0, 0, preferredSize.width, preferredSize.height));

            this.innerFigure.setBounds(new Rectangle(0, 0, preferredSize.width, preferredSize.height));
            this.innerFigure.revalidate();
            // Calling the layout manager directly positions the children in this paint pass
            // instead of waiting for the update that revalidate queues.
            this.innerFigure.getLayoutManager().layout(this.innerFigure);

            if (handleFigure != null) {
                handleFigure.paint(graphics);
            }
        }
    }

    private void createChildFigures() {
        // The host's model must be a GraphicalLook or this cast throws ClassCastException.
        innerFigure = new FormFigure((GraphicalLook) host.getModel());

        if (host.getModel() instanceof AbstractCanvas) {
            innerFigure.setBounds(new Rectangle(0, 0, host.computeCanvasDimension().width, host.computeCanvasDimension().height));
        }

        // One column with zero margins and spacing stacks the primary figure's children with no
        // gaps around or between them.
        final GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;

        innerFigure.getPrimaryFigure().setLayoutManager(gl);

        // The inner figure is added to the layer rather than to this figure. The handle is created
        // only when that layer is found, which is why handleFigure can be null elsewhere.
        IFigure backgroundLayer = LayerManager.Helper.find(host).getLayer("Background Layer");

        if (backgroundLayer != null) {
            backgroundLayer.add(innerFigure);
            handleFigure = new PanelIconsFigure(host);
            add(handleFigure);
        }
    }

    /**
     * @return the handle figure
     */
    public PanelIconsFigure getHandleFigure() {
        return handleFigure;
    }

    @Override
    public void setBounds(Rectangle rect) {
        super.setBounds(rect);
        innerFigure.setBounds(rect);
    }

    @Override
    public Rectangle getBounds() {
        Dimension dimension = new Dimension(0, 0);

        if (initialized) {
            dimension = host.computeCanvasDimension();
        }

        // custom components report empty bounds (the host is set only once the figure is built)
        if (initialized && host.getModel() instanceof CustomComponent) {
            dimension.width = 0;
            dimension.height = 0;
        }

        return new Rectangle(0, 0, dimension.width, dimension.height);
    }
}
