/*
 * Base for figures that look like a function call: an image, then comma-separated slots inside
 * parentheses, each slot a container for child figures. The main constructor calls addImage before
 * adding anything else, so subclasses can override it to replace the leading element. Subclasses
 * that build their own layout use the no-argument constructor and fill slots themselves. addToSlot
 * and removeFromSlot add children to those slots and remove them.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.graphics.Image;

public class ParenthesesFigure extends ExpressionFrameFigure {

    /**
     * The array holds one container per slot, indexed from 0 in left-to-right order. The
     * no-argument constructor leaves it null until a subclass assigns it.
     */
    protected Figure[] slots;

    /**
     * These are static, so they are evaluated once when the class is initialised and shared by all
     * instances and subclasses.
     */
    public static final Image leftParenImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "parenthesi_left.png"));

    public static final Image rightParenImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "parenthesi_right.png"));

    public static final Image commaImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor(ThemeResources.dialogsDir + "expressions"
		    + File.separator + "comma.png"));

    public ParenthesesFigure() {
	super();
    }

    public ParenthesesFigure(Image image, int numSlots) {
	super();

	this.slots = new Figure[numSlots];

	// The column count is 4 for the image, left parenthesis, last slot and right parenthesis, plus
	// a slot and a comma for each earlier slot. For example, 3 slots give 8 columns in one row.
	// numSlots must be at least 1, since slots[numSlots - 1] is indexed below.
	GridLayout glayout = new GridLayout((numSlots - 1) * 2 + 4, false);
	glayout.marginHeight = 0;
	glayout.marginWidth = 0;
	glayout.horizontalSpacing = 6;
	content.setLayoutManager(glayout);

	// addImage is called before any other child, so the leading element takes the first column. A
	// subclass override runs here, before that subclass's own constructor body.
	addImage(image);

	ImageFigure imFig = new ImageFigure(leftParenImage);
	content.add(imFig);
	content.setConstraint(imFig,
		new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
	imFig.setVisible(true);

	// Each of the first numSlots - 1 slots is followed by a comma, and the last slot is built
	// after the loop with no comma.
	for (int i = 0; i < numSlots - 1; i++) {
	    slots[i] = new Figure();
	    content.add(slots[i]);

	    GridLayout gridLayout = new GridLayout();
	    gridLayout.marginHeight = 0;
	    gridLayout.marginWidth = 0;
	    slots[i].setLayoutManager(gridLayout);

	    GridData gridData = new GridData(GridData.CENTER, GridData.BEGINNING, false,
		    false);
	    content.setConstraint(slots[i], gridData);

	    imFig = new ImageFigure(commaImage);
	    content.add(imFig);
	    content.setConstraint(imFig,
		    new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
	}

	slots[numSlots - 1] = new Figure();
	content.add(slots[numSlots - 1]);

	GridLayout gridLayout = new GridLayout();
	gridLayout.marginHeight = 0;
	gridLayout.marginWidth = 0;
	slots[numSlots - 1].setLayoutManager(gridLayout);

	GridData gridData = new GridData(GridData.CENTER, GridData.BEGINNING, false,
		false);
	content.setConstraint(slots[numSlots - 1], gridData);

	imFig = new ImageFigure(rightParenImage);
	content.add(imFig);
	content.setConstraint(imFig,
		new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
	imFig.setVisible(true);
    }

    protected void addImage(Image image) {
	// The image goes into its own frame with 16 pixels of vertical margin. That frame's content
	// has no layout, so addChild gives the image a grey opaque background.
	ExpressionFrameFigure imageFrame = new ExpressionFrameFigure();
	((GridLayout) imageFrame.getLayoutManager()).marginHeight = 16;

	ImageFigure imFig = new ImageFigure();
	imFig.setImage(image);
	imageFrame.addChild(imFig);

	content.add(imageFrame);
	content.setConstraint(imageFrame, new GridData(GridData.CENTER,
		GridData.BEGINNING, false, false));
    }

    public void addToSlot(IFigure figure, int numSlot) {
	// numSlot is not checked; it must be a valid index into slots.
	slots[numSlot].add(figure);
    }

    public void removeFromSlot(IFigure figure) {
	// This finds the slot that is the figure's current parent and removes the figure from it, and
	// does nothing if no slot matches. The figure must have a parent, since getParent() is
	// dereferenced.
	for (IFigure fig : slots) {
	    if (figure.getParent().equals(fig)) {
		fig.remove(figure);
		break;
	    }
	}
    }

}
