package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Menu entry figure. Its submenus are added to the feedback layer, not to itself, and are shown or
 * cleared by delayed timer tasks.
 */
public class MenuItemFigure extends Figure {

	/**
	 * These are static, so they are shared by all items. A show task can cancel only the most
	 * recent clear task; an earlier clear task still runs.
	 */
	public static MenuClearTask clearTask = null;
	public static MenuShowTask showTask = null;

	public final static Image arrowImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.figuresDir+"menu_arrow.png"));

	public static final int DEFAULT_INSET = 5;
	public static final int DEFAULT_SPACING = 5;
	private AbstractGraphicalEditPart editPart = null;

	private NavigationItem item;
	Layer feedbackLayer;

	/**
	 * The MenuItemFigure is a table with one row and three columns: <br>
	 * The left column displays the icon<br>
	 * The middle column display the text<br>
	 * The right column displays a right arrow<br>
	 * The column with the right arrow is only visible if the menu entry contains others.
	 */
	GridLayout gridLayout;
	int indent = 0;
	private SubmenuFigure childMenu;
	private DecoratedLabel label;
	private ImageFigure iconFigure;
	GridData labelGridData;
	private ImageFigure arrowFigure;

	public MenuItemFigure(AbstractGraphicalEditPart menuItem) {
		this.editPart = menuItem;
		// Can be null; the code that shows, hides and moves submenus checks for this before using
		// it.
		this.feedbackLayer = EditPartLayers.findLayer(editPart, 2);
		this.item = (NavigationItem) menuItem.getModel();

		gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = DEFAULT_SPACING;
		setLayoutManager(gridLayout);
		childMenu = new SubmenuFigure();
		iconFigure = new ImageFigure();

		// Lets add the column of the image
		add(iconFigure, new GridData());

		// Add the middle column of the text.  When we add the label to the figure, we specify the set of
		// constrains (in this case, specifying how to position the label inside the cell)
		labelGridData = new GridData(GridData.CENTER, GridData.CENTER, true, true);
		label = new DecoratedLabel("MenuEntry");
		add(label, labelGridData);

		// The arrow figure is only added to the container when the menu has children.
		arrowFigure = new ImageFigure(arrowImage);
	}

	/** Set the horizontal spacing in pixels between the icon and the menu entry text */
	public void setHorizontalSpacing(int horizontalSpace) {
		gridLayout.horizontalSpacing = horizontalSpace;
	}

	/** Set the spacing in pixels between the rows of the item's layout */
	public void setSpacing(int spacing) {
		gridLayout.verticalSpacing = spacing;
	}

	/** This parameter determines the indentation to the left of the item to allow for nesting. */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void setLabelText(String text) {
		label.setText(text);
		this.label.setSize(0, 0);
	}

	public void setLabelColor(Color color) {
		label.setForegroundColor(color);
	}

	public void setLabelFont(Font font) {
		this.label.setFont(font);
	}

	public void setIcon(Image image) {
		// The previous icon is disposed, so an image passed here becomes owned by this figure and
		// must not be shared.
		if (iconFigure.getImage() != null && !iconFigure.getImage().isDisposed())
			iconFigure.getImage().dispose();
		iconFigure.setImage(image);
	}

	public SubmenuFigure getChildMenu() {
		return childMenu;
	}

	public void setLabelHorizontalAlignment(int horizontalAlignment) {
		labelGridData.horizontalAlignment = horizontalAlignment;
	}

	public void setLabelVerticalAlignment(int verticalAlignment) {
		labelGridData.verticalAlignment = verticalAlignment;
	}

	@Override
	public Insets getInsets() {
		// To the Insets of the border we add DEFAULT_INSET plus the indent to the left,
		// and DEFAULT_INSET to the right.
		Insets out;
		if (getBorder() != null)
			out = getBorder().getInsets(this);
		else
			out = new Insets();

		// With border insets of 2 on the left and an indent of 10, the left inset becomes 17 and
		// the right becomes 7.
		out.left += DEFAULT_INSET + indent;
		out.right += DEFAULT_INSET;
		return out;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		// The arrow is rechecked on every paint, so it follows changes to the submenu without an
		// explicit call.
		updateArrow();
	}

	public void updateArrow() {
		// The arrow appears only for items inside a SubmenuFigure that have sub-entries; items
		// directly in a menu panel never show it.
		if (findContainerFigure() instanceof SubmenuFigure && !childMenu.getChildren().isEmpty()) {
			if (!getChildren().contains(arrowFigure)) {
				add(arrowFigure, new GridData(GridData.END, GridData.CENTER, false, false));
			}
		}
		// Otherwise we remove the arrow
		else if (getChildren().contains(arrowFigure)) {
			remove(arrowFigure);
		}
	}

	@Override
	public void handleMouseExited(MouseEvent me) {
		// Clear the feedback layer after a delay, unless a show task cancels it.
		clearTask = new MenuClearTask(this);
		// Leaving an item clears the layer after 200 ms. Entering any item within that time
		// schedules a show after 20 ms, which cancels the clear, so moving between items keeps the
		// menus open.
		Display.getCurrent().timerExec(200, clearTask);
	}

	@Override
	public void handleMouseEntered(MouseEvent me) {
		showTask = new MenuShowTask(this, this);
		Display.getCurrent().timerExec(20, showTask);
	}

	/**
	 * Removes every layer figure after the submenu that holds gef. Submenus are appended as they
	 * open, so these are the deeper levels. If that submenu is not on the layer, indexOf gives -1
	 * and everything is removed.
	 */
	void removeChildFigures(MenuItemFigure gef, List<Figure> children) {
		if (gef.findContainerFigure() instanceof SubmenuFigure) {

			SubmenuFigure parentChildMenu = (SubmenuFigure) gef.findContainerFigure();
			int parentMenuIndex = children.indexOf(parentChildMenu);
			// We remove all the figures that appear after the containing submenu;
			for (int i = (children.size() - 1); i > parentMenuIndex; i--) {
				feedbackLayer.remove(children.get(i));
			}

		}

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Hiding an item closes any deeper submenus opened from its level.
		if (!visible) {
			if (feedbackLayer != null) {
				final List children = feedbackLayer.getChildren();
				if (children.contains(findContainerFigure())) {
					removeChildFigures(this, children);
				}
			}

		}
	}

	/**
	 * Displays the childFigure below (if the parent stack layout is horizontal) or to the right (otherwise) of the MenuItemFigure. 
	 * @param childFigure
	 */
	public void addChildMenu(Figure childFigure) {
		// Add the figure if not already added.
		if (childFigure instanceof SubmenuFigure) {
			SubmenuFigure castChildFigure = (SubmenuFigure) childFigure;
			if (!castChildFigure.getChildren().isEmpty()) {
				// A submenu is added only once; the position of one that is already showing is
				// updated by setBounds.
				if (feedbackLayer != null && !feedbackLayer.getChildren().contains(castChildFigure)) {
					if (findContainerFigure() instanceof MenuPanelFigure && ((MenuPanelFigure) findContainerFigure()).isHorizontal())
						// We position the menu right under the clicked item.
						feedbackLayer.add(castChildFigure, new Rectangle(bounds.x, bounds.y + bounds.height, -1, -1));
					else
						// We position the menu to the right of the clicked item.
						feedbackLayer.add(castChildFigure, new Rectangle(bounds.x + bounds.width, bounds.y, -1, -1));
				}

			}
		}

	}

	@Override
	public void handleMousePressed(MouseEvent me) {
		if (!childMenu.getChildren().isEmpty()) {
			addChildMenu(this.childMenu);
		}
	}

	IFigure findContainerFigure() {
		// Assumes the item sits exactly three parents below the panel or submenu that holds it; a
		// shallower hierarchy throws a NullPointerException.
		return getParent().getParent().getParent();
	}

	/**
	 * Moves the shown child menu next to the item when the bounds change.
	 */
	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);

		if (!EditorManager.busy && feedbackLayer != null) {
			// If the child menu is showing, we move it; otherwise, we do not add it.
			if (feedbackLayer.getChildren().contains(childMenu)) {
				// The submenu is removed and re-added so that it gets a constraint from the new
				// bounds.
				feedbackLayer.remove(childMenu);
				if (findContainerFigure() instanceof MenuPanelFigure && ((MenuPanelFigure) findContainerFigure()).isHorizontal()) {
					// We position the menu right under the clicked item.
					feedbackLayer.add(childMenu, new Rectangle(bounds.x, bounds.y + bounds.height, -1, -1));
				} else {
					// We position the menu to the right of the clicked item.
					feedbackLayer.add(childMenu, new Rectangle(bounds.x + bounds.width, bounds.y, -1, -1));
				}
			}
		}

	}

	@Override
	public void removeAll() {
		// Clears the feedback layer, not this figure's children, so the icon and label remain.
		feedbackLayer.removeAll();
	}

	public DecoratedLabel getLabel() {
		return label;

	}

}
