/*
 * Base frame for expression figures: an outer, non-opaque figure with a zero-margin one-column
 * GridLayout that holds a single inner content figure, which subclasses fill and lay out.
 * setDimmed makes paint draw the whole frame at reduced alpha. addChild puts children into
 * content, and when content has no layout yet it gives the child a grey opaque background and
 * installs a GridLayout.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

public class ExpressionFrameFigure extends Figure {

    /**
     * This inner container is created in the constructor, and the frame itself holds only this
     * figure. Subclasses set its layout and add their children to it.
     */
    protected Figure content;
    private boolean dimmed = false;

    /**
     * These are instance fields, so they are evaluated again on every construction of a frame or
     * any subclass.
     */
    public final Image dottedCircleImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "circle_dotted.png"));

    public final Image greenCircleImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "circle_green.png"));

    public final Image greenHexImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "hex_green.png"));

    public ExpressionFrameFigure() {
	super();
	content = new Figure();

	GridLayout glayout = new GridLayout();
	glayout.marginHeight = 0;
	glayout.marginWidth = 0;
	glayout.horizontalSpacing = 0;
	glayout.verticalSpacing = 0;

	setLayoutManager(glayout);
	// Being non-opaque, the frame does not fill its own bounds with a background colour.
	setOpaque(false);

	this.add(content);
	GridData gd = new GridData(GridData.BEGINNING, GridData.FILL, false, false);
	// Content aligns to the left and fills the frame's height, but grabs no spare space in either
	// direction.
	setConstraint(content, gd);
    }

    @Override
    public void paint(Graphics graphics) {
	// State is pushed before the alpha changes and popped after super.paint. The lower alpha
	// therefore applies only to this figure and its children, and the caller's Graphics is left as
	// it was.
	graphics.pushState();

	if (dimmed) {
	    // An alpha of 90 out of 255 draws the figure at about 35% opacity.
	    graphics.setAlpha(90);
	}

	super.paint(graphics);

	graphics.popState();
    }

    public Figure getContent() {
	return content;
    }

    public void addChild(IFigure child) {
	content.add(child);

	// This runs only while content has no layout. It installs a GridLayout, so only the first
	// child added this way gets the grey EEEEEE background.
	if (content.getLayoutManager() == null) {
	    child.setOpaque(true);
	    child.setBackgroundColor(ThemeResources.colorHexEEEEEE);

	    content.setLayoutManager(new GridLayout());
	}
    }

    public void setDimmed(boolean dimmed) {
	this.dimmed = dimmed;
	// revalidate and repaint are called so the new dimmed state shows on the next paint.
	revalidate();
	repaint();
    }

}
