/*
 * Turns mouse actions on header composites into accordion behavior for the cells of an
 * AttributeValue. Each event's widget is looked up in the owner's cell map; releasing the button
 * expands that cell and collapses all the others, while entering or leaving toggles its highlight.
 * Double-click, button-down and hover events are ignored.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;


import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Composite;

class TabClickListener implements MouseListener, MouseTrackListener {

	final AttributeValue owner;

	/**
	 * TabClickListener main constructor.
	 *
	 * @param owner
	 * 			the {@link AttributeValue} that is enclosing this
	 * 			{@link MouseListener}
	 */
	private TabClickListener(AttributeValue owner) {
		this.owner = owner;
	}

	public void mouseDoubleClick(MouseEvent e) {}

	public void mouseDown(MouseEvent e) {}

	public void mouseUp(MouseEvent e) {
		Composite clicked = (Composite) e.widget;
		// The widget must be a key of the cell map; for an unmapped composite selected is null and
		// the next line throws.
		TemplateDefault selected = AttributeValue.getCellMap(owner).get(clicked);
		selected.setExpanded(true);
		for (TemplateDefault current : AttributeValue.getCellMap(owner).values())
			if (!current.equals(selected)) current.setExpanded(false);
		// Refreshing starts only after every expansion flag is set, so each cell repaints against
		// the final state; the content composite is then laid out again.
		for (TemplateDefault current : AttributeValue.getCellMap(owner).values())
			current.refresh();
		owner.contentComposite.layout();
	}

	public void mouseEnter(MouseEvent e) {
		Composite clicked = (Composite) e.widget;
		TemplateDefault hover = AttributeValue.getCellMap(owner).get(clicked);
		hover.highlight();
	}

	public void mouseExit(MouseEvent e) {
		Composite clicked = (Composite) e.widget;
		TemplateDefault hover = AttributeValue.getCellMap(owner).get(clicked);
		hover.unhighlight();
	}

	public void mouseHover(MouseEvent e) {}

	/**
	 * The second argument is not used; this package-visible constructor only forwards to the
	 * private one.
	 */
	TabClickListener(AttributeValue owner, TabClickListener ignored) {
		this(owner);
	}
}
