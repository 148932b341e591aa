/*
 * Draws a row of marker icons for a form element: a numbered legend, then wheel, requirement,
 * hidden-eye and warning images. The icons live in handlesContainer, which is added to the
 * editor's "markers_layer" rather than to this figure, so layoutHandles must size that container
 * and place it on the layer from the parent's bounds. Each visibility setter re-runs layoutHandles
 * so that hidden icons collapse to zero width, and setVisible passes visibility on to the detached
 * container. The legend number comes from the project's comment index and is painted as a bullet
 * badge or as plain text, depending on the model's style.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class PanelIconsFigure extends Figure {

	/**
	 * Subtracted from the legend width only when GefUtilities.macPlatform is set (see
	 * layoutHandles).
	 */
	protected static final int ICON_SPACING = 3;

	/**
	 * Loaded once at class initialisation from the theme's editors "ui" folder and shared by every
	 * instance; layoutHandles also reads their pixel widths.
	 */
	public static final Image eyeOffIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "eye_OFF_handler.png");
	public static final Image wheelIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "wheel_handler.png");
	public static final Image requirementIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "requirement_handler.png");
	public static final Image warningIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "warning_handler.png");

    /**
     * Badge backgrounds for the legend number, picked in the legend's paintFigure by the size of
     * the number.
     */
    public static final Image bulletOneIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "bullet_one.png");
    public static final Image bulletTwoIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "bullet_two.png");
    public static final Image bulletThreeIcon =ResourceManager.getImage(ThemeResources.editorsDir+ "ui" + File.separator + "bullet_three.png");

	protected final ImageFigure wheelFigure;
	protected final ImageFigure requirementFigure;
	protected final ImageFigure eyeFigure;
	protected final ImageFigure warningFigure;

	/**
	 * Paints the legend number; it receives both the handler listener and the legend listener.
	 */
	protected final Figure legendFigure;
    private MouseListener handlerMouseListener;
    private MouseListener legendMouseListener;

    protected FormEditPart model;
    /**
     * Target index from the project's comment index; stays 0 when the model is not a
     * GraphicalLook. The legend's size and paint code read it.
     */
    private int legendNumber=0;
    /**
     * Read only on a mobile canvas; stays 0.0 until setZoom is called, so setZoom has to come
     * before layoutHandles there.
     */
    private double zoom;


	/**
	 * Holds the legend and the four icons in one grid row; its parent is the markers layer, not
	 * this figure.
	 */
	private Figure handlesContainer;


	public PanelIconsFigure(FormEditPart model) {
        this.model= model;
        if (model.getModel() instanceof GraphicalLook) {
            // A custom component item takes its master's index, so every instance shows the
            // master's number.
            if (model.getModel() instanceof CustomComponentItem)
                legendNumber=((GraphicalLook) model.getModel()).getProject().getCommentIndex().getTargetIndex(((CustomComponentItem) model.getModel()).getMaster());
            else
                legendNumber=((GraphicalLook) model.getModel()).getProject().getCommentIndex().getTargetIndex(((GraphicalLook) model.getModel()));
        }
        // Disabled so draw2d's mouse-target search skips this figure, and transparent so it paints
        // no background.
        setEnabled(false);
		setOpaque(false);
		handlesContainer= new Figure();
		handlesContainer.setOpaque(false);
		// Five columns, one per child added below, with no margins or spacing, so the container
		// width is exactly the sum of the widthHints set in layoutHandles.
		GridLayout gridLayout=new GridLayout(5, false);
		gridLayout.marginHeight= 0;
		gridLayout.marginWidth= 0;
		gridLayout.horizontalSpacing= 0;
		gridLayout.verticalSpacing= 0;
		handlesContainer.setLayoutManager(gridLayout);

		legendFigure= new Figure(){
            @Override
            public Dimension getMinimumSize(int wHint, int hHint) {
                return getPreferredSize();
            }

            @Override
            public Dimension getPreferredSize(int wHint, int hHint) {
                // Text extents plus 20 horizontal and 10 vertical padding; for example, a 14x12
                // text gives 34x22.
                Dimension textExtents= measureText(Integer.toString(legendNumber));
                return new Dimension(textExtents.width+20, textExtents.height+10);
            }

            @Override
			protected void paintFigure(Graphics gr) {
				gr.setAntialias(SWT.ON);
				// Rectangle.SINGLETON is a shared scratch rectangle; its fields are overwritten
				// here before being read.
				Rectangle r = Rectangle.SINGLETON;
				r.x = bounds.x;
				r.y = this.bounds.y;
				r.width = bounds.width;
				r.height = 15;
                // Bullet style draws a badge image and white digits above the figure, numeration
                // style draws black digits only, and any other style paints nothing.
                if (FormEditPart.STYLE_BULLETS==model.getStyle())
                {
                    // Saves the current alpha so the badge is drawn fully opaque; the caller's
                    // alpha is restored after the text.
                    int index = gr.getAlpha();
                    gr.setAlpha(255);
                    // widthR is how far left of the right edge the badge starts; layoutSpacing
                    // lifts it 30 pixels above the figure's top.
                    int widthR= 32;
                    int heigthR=35;
                    int layoutSpacing=30;
                   try {
                        // Badge by magnitude: a number below 10 uses bulletOne at 32, 10-99 uses
                        // bulletTwo at 30, 100-999 uses bulletTwo at 28, and above 999 uses
                        // bulletThree at 32. For example, 42 draws bulletTwo 30 pixels left of the
                        // right edge and its digits 20 pixels left of it.
                        if (legendNumber<1)
                            gr.drawImage(bulletOneIcon, (r.x+r.width)-widthR, r.y-layoutSpacing);
                        else if (legendNumber>999)
                        {
                            gr.drawImage(bulletThreeIcon, (r.x+r.width)-widthR, r.y-layoutSpacing);
                        }
                        else if (legendNumber>99)
                        {
                            widthR= 28;
                            gr.drawImage(bulletTwoIcon, (r.x+r.width)-widthR, r.y-layoutSpacing);
                        }
                        else if (legendNumber>9)
                        {
                            widthR= 30;
                            gr.drawImage(bulletTwoIcon, (r.x+r.width)-widthR, r.y-layoutSpacing);
                        }
                        else {
                            gr.drawImage(bulletOneIcon, (r.x+r.width)-widthR, r.y-layoutSpacing);
                        }

                    } catch (Exception e) {
                    }
                    // An exception from drawImage is swallowed, so the number is still drawn
                    // without its badge.
                    gr.setForegroundColor(ColorConstants.white);
                    // The digits start 10 pixels right of the badge's left edge and 3 pixels below
                    // its top.
                    gr.drawString(Integer.toString(legendNumber), r.x+r.width-(widthR-10), r.y+3-layoutSpacing);
                    gr.setAlpha(index);

                }
                else if (FormEditPart.STYLE_NUMERATION==model.getStyle()) {
                    gr.setForegroundColor(ColorConstants.black);
                    // Plain numbering: the digits sit 10 pixels in from the right edge, 3 below
                    // the figure's top.
                    gr.drawString(Integer.toString(legendNumber), r.x+r.width-10, r.y+3);
                }
            }
        };
		handlesContainer.add(legendFigure);
		// measureText uses this font, so it sets both the legend's preferred size and the row
		// height.
		setFont(ThemeResources.openSansRegularBold9);

		wheelFigure= new ImageFigure(wheelIcon);
		handlesContainer.add(wheelFigure);

		requirementFigure= new ImageFigure(requirementIcon);
		handlesContainer.add(requirementFigure);

		eyeFigure= new ImageFigure(eyeOffIcon);
		handlesContainer.add(eyeFigure);

		warningFigure= new ImageFigure(warningIcon);
		Label label= new Label(Messages2.getMessage("PanelIconsFigure.0"));
		label.setBorder(new MarginBorder(1, 2, 1, 2));
		warningFigure.setToolTip(label);
		handlesContainer.add(warningFigure);
        // The container goes onto the markers layer with a freeform layout, so the Rectangle
        // constraint set in layoutHandles positions it.
        if (null!=LayerManager.Helper.find(model).getLayer("markers_layer"))
		{
			FreeformLayer handleLayer = (FreeformLayer) LayerManager.Helper.find(model).getLayer("markers_layer");
			if (handleLayer!=null)	{
				handleLayer.setLayoutManager(new FreeformLayout());
				handleLayer.setOpaque(false);
				handleLayer.add(handlesContainer);
			}
		}
		// Starts with every icon hidden; layoutHandles returns at once here because the figure has
		// no parent yet.
		hideAll();

		// FormMoveListener is notified whenever this figure's bounds change.
		addFigureListener(new FormMoveListener(this));
	}

    public void setZoom(double zoom) {
        this.zoom= zoom;
    }

    /**
     * Puts handlesContainer at the parent's top-left corner on the markers layer, sized to the
     * visible children. Does nothing without a parent, or when the model's parent is a
     * CustomComponentEditPart.
     */
    void layoutHandles()	{
        if (getParent()==null){
			return;
		}
		if (model.getParent() instanceof CustomComponentEditPart	){
			return;
		}
		// A copy, because r1 is changed below and the parent's own bounds must stay intact.
		final Rectangle r1= getParent().getBounds().getCopy();
		if (null!=LayerManager.Helper.find(model).getLayer("markers_layer")) {
			final FreeformLayer layer= (FreeformLayer) LayerManager.Helper.find(model).getLayer("markers_layer");
			if (layer==null){
				return;
			}

			int legendFigureInc= 28;
			int scrollWidgets= 20;
            // on the mobile canvas the offsets are scaled by the zoom factor
            if ( model.getRoot()instanceof MobileCanvasEditPart) {
                // Offsets are divided by zoom and the result is multiplied back. For example, at
                // zoom 2 with the legend visible, x 100 gives inc 14 and x (100-14)*2 = 172; y 50
                // gives offset 10 and y (50-10)*2 = 80.
                int inc = (int) (legendFigureInc /zoom);
                int scrollWidgs = (int) (scrollWidgets /zoom);

                r1.x = (int) ((r1.x - (legendFigure.isVisible() ? inc : 0)) * zoom);
                r1.y = (int) ((r1.y - scrollWidgs) * zoom);

            }

            Dimension textExtents= measureText(Integer.toString(legendNumber));
            Dimension handleSize= new Dimension(0, 0);
            // The height is the text height plus 10, matching the legend's preferred height; the
            // icons fill that row height.
            handleSize.height= Math.max(handleSize.height, textExtents.height + 10);
            GridData data = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            // Text width plus 21 when visible, one more than the legend's preferred width, and 0
            // when hidden.
            data.widthHint= ((legendFigure.isVisible()) ? textExtents.width+20+1: 0);
            if (GefUtilities.macPlatform) {
                if(data.widthHint>0)
                    data.widthHint-=(ICON_SPACING);
            }

            handlesContainer.setConstraint(legendFigure, data);
            handleSize.width+= data.widthHint;

            GridData data1= new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            // Each icon's width is its image width, halved when isRetinaDisplay() is true, or 0
            // when hidden; the five widths add up to the container width.
            data1.widthHint= ((wheelFigure.isVisible()) ? ((GefUtilities.isRetinaDisplay()) ? wheelIcon.getImageData().width / 2 : wheelIcon.getImageData().width) : 0);
            handlesContainer.setConstraint(wheelFigure, data1);
            handleSize.width+= data1.widthHint;

            GridData data2= new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            data2.widthHint= ((requirementFigure.isVisible()) ? ((GefUtilities.isRetinaDisplay()) ? requirementIcon.getImageData().width / 2 : requirementIcon.getImageData().width) : 0);
            handlesContainer.setConstraint(requirementFigure, data2);
            handleSize.width+= data2.widthHint;

            GridData data3= new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            data3.widthHint= ((eyeFigure.isVisible()) ? ((GefUtilities.isRetinaDisplay()) ? eyeOffIcon.getImageData().width / 2 : eyeOffIcon.getImageData().width) : 0);
            handlesContainer.setConstraint(eyeFigure, data3);
            handleSize.width+= data3.widthHint;

            GridData data4= new GridData(SWT.BEGINNING, SWT.FILL, false, true);
            data4.widthHint= ((warningFigure.isVisible()) ? ((GefUtilities.isRetinaDisplay()) ? warningIcon.getImageData().width / 2 : warningIcon.getImageData().width) : 0);
            handlesContainer.setConstraint(warningFigure, data4);
            handleSize.width+= data4.widthHint;

            // The constraint is set only while the container is still on the layer; once removeAll
            // has detached it, only the layout pass runs.
            if (layer.equals(handlesContainer.getParent())) {
                layer.setConstraint(handlesContainer, new Rectangle(r1.x, r1.y, handleSize.width, handleSize.height));
            }
            layer.getLayoutManager().layout(layer);



		}
	}
	public TextUtilities getTextUtilities() {
		return TextUtilities.INSTANCE;
	}



	public Dimension measureText(String text) {
		return getTextUtilities().getTextExtents(text, getFont());
	}


    @Override
    public void removeAll() {
        super.removeAll();
        // handlesContainer is not among this figure's children, so it is pulled off the markers
        // layer here. If removal throws, for instance because it was already removed, the
        // exception is ignored.
        FreeformLayer handleLayer = (FreeformLayer) LayerManager.Helper.find(model).getLayer("markers_layer");
        if (handleLayer != null) {
            try {
                handleLayer.remove(handlesContainer);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
    }

    //checkstyle: stop checkstyle:design
	public void setWheelVisible(boolean visible) {
		// Each setter re-runs layoutHandles so the container width tracks which icons are visible.
		wheelFigure.setVisible(visible);
		layoutHandles();
	}

	public void setRequirementVisible(boolean visible) {
		requirementFigure.setVisible(visible);
		layoutHandles();
	}

	public void setEyeVisible(boolean visible) {
		eyeFigure.setVisible(visible);
		layoutHandles();
	}

	public void setWarningVisible(boolean visible) {
		warningFigure.setVisible(visible);
		layoutHandles();
	}

	public void setLegendVisible(boolean visible) {
		legendFigure.setVisible(visible);
		layoutHandles();
	}
	public void hideAll() {
		// Hides all five children and collapses the container in a single layout pass.
		wheelFigure.setVisible(false);
		requirementFigure.setVisible(false);
		eyeFigure.setVisible(false);
		warningFigure.setVisible(false);
		legendFigure.setVisible(false);
		layoutHandles();
	}

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The container sits on another layer, so it would not follow this figure's visibility
        // without this call.
        handlesContainer.setVisible(visible);
    }

    public void setHandlerMouseListener(MouseListener listener) {
		// Detaches the previous handler listener from all five children before attaching the new
		// one, so repeated calls don't stack listeners.
		removeHandlerMouseListeners(handlerMouseListener);
		handlerMouseListener= listener;
		wheelFigure.addMouseListener(handlerMouseListener);
		requirementFigure.addMouseListener(handlerMouseListener);
		eyeFigure.addMouseListener(handlerMouseListener);
		warningFigure.addMouseListener(handlerMouseListener);
		legendFigure.addMouseListener(handlerMouseListener);
	}
	public void removeHandlerMouseListeners(MouseListener listener) {
		// The argument only gates the call; what is removed is the stored handlerMouseListener,
		// from all five children.
		if (listener!=null){
			wheelFigure.removeMouseListener(handlerMouseListener);
			requirementFigure.removeMouseListener(handlerMouseListener);
			eyeFigure.removeMouseListener(handlerMouseListener);
			warningFigure.removeMouseListener(handlerMouseListener);
			legendFigure.removeMouseListener(handlerMouseListener);
		}
	}


	public void setLegendMouseListener(MouseListener listener) {
		// Replaces the previous legend listener; the legend can also carry the handler listener.
		removeLegendMouseListener(legendMouseListener);
		legendMouseListener= listener;
		legendFigure.addMouseListener(listener);
	}
	public void removeLegendMouseListener(MouseListener listener) {
		if (listener!=null){
			legendFigure.removeMouseListener(listener);
		}
	}
    // checkstyle: resume checkstyle:design

    int getLegendNumber() {
        return legendNumber;
    }

    public void refreshLegendNumber() {
        // Resolves the target in this order: a tabbed box becomes its active tab, a custom
        // component item becomes its master, and a canvas item group becomes its canvas object.
        // The index is then looked up in the original model's project. Only the field changes;
        // nothing is laid out or repainted here.
        if (model.getModel() instanceof GraphicalLook) {
            GraphicalLook component = (GraphicalLook) model.getModel();
            if (component instanceof TabbedBox) {
                component = ((TabbedBox) component).getActiveTab();
            }
            if (component instanceof CustomComponentItem) {
                component = ((CustomComponentItem) component).getMaster();
            }
            if (component instanceof ItemGroup 
            		&& ((ItemGroup) component).isCanvas()) {
            	component = ((ItemGroup) component).getCanvasObject();
            }
            legendNumber = ((GraphicalLook) model.getModel()).getProject().getCommentIndex().getTargetIndex(component);
        }
    }

    @Override
    public Dimension getMinimumSize(int w, int h)    {
        // A zero minimum lets enclosing layouts shrink this figure completely.
        return new Dimension(0, 0);
    }

}
