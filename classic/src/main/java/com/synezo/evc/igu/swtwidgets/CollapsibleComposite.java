package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A titled section in a SelectableItemComposite sidebar, with an optional content pane in the
 * owner's content panel. Child sections are title rows shown only while their parent is expanded.
 */
public class CollapsibleComposite {

	/**
	 * Joined with the section name into the "name" data value of the title composite.
	 */
	private static final String TEMPLATE_PREFIX = "com.synezo.evc.igu.dialogs.templateDefaults"
		+ ".AbstractTemplateDefaultCompo";

	/** The owner composite */
	SelectableItemComposite owner;

	/** the name of this section */
	String name;

	/** the composite representing the clickable title */
	Composite composite;

	/** the parent pane of the content */
	PComposite contentPane;

	/** The content itself */
	Control content;

	/** The layout data for the expanding/collapsing the content itself */
	GridData contentLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

	/** is the section expanded or collapsed ? */
	private boolean expanded = false;

	/** is the mouse over the section? */
	private boolean hovered = false;

	/** the paint listener */
	private PaintListener paintListener;

	/** the mouse listener */
	private SectionMouseListener mouseListener;

	/** the list of children */
	CollapsibleComposite[] children = new CollapsibleComposite[0];

	/** the parent of this composite */
	CollapsibleComposite parent = null;

	/**
	 * @param owner
	 *        The section composite which is owner to this collapsible one
	 * @see #CollapsibleComposite(SelectableItemComposite, int)
	 */
	public CollapsibleComposite(SelectableItemComposite owner) {
		// Appends the section after the owner's existing items.
		this(owner, owner.getItemCount());
	}

	/**
	 * Creates a section and inserts it at the indicated position
	 *
	 * @param owner
	 * @param index
	 */
	public CollapsibleComposite(SelectableItemComposite owner, int index) {
		this.owner = owner;
		// The title composite and content pane are built before insertItem, so the owner receives
		// a complete item. Mouse listeners are attached only afterwards.
		createComposite(owner.getSidebar());
		createContentPane(owner.getContentPanel());
		owner.insertItem(this, index);
		mouseListener = new SectionMouseListener(this, this);
		composite.addMouseListener(mouseListener);
		composite.addMouseTrackListener(mouseListener);
	}

	/**
	 * Constructor
	 * 
	 * @param owner
	 *        The section composite which is owner to this collapsible one
	 * @param index
	 *        the index the section will be inserted at
	 * @param withContentPane
	 *        Indicates if the component has a pane (true) or not (false).
	 */
	public CollapsibleComposite(SelectableItemComposite owner, int index, boolean withContentPane) {
		// Without a content pane, contentPane stays null. setExpanded then cannot be used, and
		// setContent rejects any non-null control as having the wrong parent.
		this.owner = owner;
		createComposite(owner.getSidebar());
		if (withContentPane) {
			createContentPane(owner.getContentPanel());
		}
		owner.insertItem(this, index);
		mouseListener = new SectionMouseListener(this, this);
		composite.addMouseListener(mouseListener);
		composite.addMouseTrackListener(mouseListener);
	}

	/**
	 * Creates the title composite of this section
	 */
	private void createComposite(PComposite parentComposite) {
		composite = new PComposite(parentComposite, 0);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		if (GefUtilities.windows) {
			composite.setFont(ThemeResources.openSansRegular9);
		} else {
			composite.setFont(ThemeResources.openSansRegular8);
		}
		((GridData) composite.getLayoutData()).heightHint = 28;
		// name is still unset when this runs, so the stored value ends in "null". setName does not
		// update it.
		composite.setData("name", TEMPLATE_PREFIX + "." + getName());
		installPaintListener();
	}

	/**
	 * Creates the content pane of this composite
	 */
	public void createContentPane(PComposite parentComposite) {
		// The pane starts hidden and excluded from the GridLayout, so it takes no space until
		// expanded. contentLayoutData is the object later toggled.
		contentPane = new PComposite(parentComposite, 0);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		contentPane.setLayout(gl);
		contentPane.setLayoutData(contentLayoutData);
		contentPane.setVisible(false);
		contentLayoutData.exclude = true;
	}

	/**
	 * Disposes this collapsible composite
	 */
	public void dispose() {
		// The section is detached from its owner first, then its widgets are disposed. Each step
		// is skipped if its target is already disposed.
		if (owner != null && !owner.isDisposed()) {
			owner.removeItem(this);
		}
		if (composite != null && !composite.isDisposed()) {
			composite.dispose();
		}
		if (contentPane != null && !contentPane.isDisposed()) {
			contentPane.dispose();
		}
	}

	/**
	 * @return The inner content of this collapsible composite
	 */
	public Control getContent() {
		return content;
	}

	/**
	 * @return the owner composite
	 */
	public SelectableItemComposite getOwner() {
		return owner;
	}

	/**
	 * @return The pane where the {@link #getContent() content} resides in
	 */
	public PComposite getContentPane() {
		return contentPane;
	}

	/**
	 * @return The title {@link Composite} of this control
	 */
	public Composite getComposite() {
		return composite;
	}

	/**
	 * @return <code>true</code> if this section is expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Sets the content for the used part of the {@link #getContentPane() content pane}.
	 *
	 * @param newContent
	 *        The controls which would display the content
	 */
	public void setContent(Control newContent) {
		// New content must be alive and a direct child of contentPane; otherwise SWT.error throws
		// IllegalArgumentException.
		if (newContent != null) {
			if (newContent.isDisposed()) {
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			}
			if (newContent.getParent() != contentPane) {
				SWT.error(SWT.ERROR_INVALID_PARENT);
			}
		}
		// The previous content is hidden and excluded but not disposed, and it stays a child of
		// contentPane. Its layout data must be a GridData.
		if (content != null && !content.isDisposed()) {
			content.setVisible(false);
			((GridData) content.getLayoutData()).exclude = true;
		}
		content = newContent;
		if (content != null) {
			// Fresh layout data replaces whatever the control had.
			content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

	}

	/**
	 * Sets the visibility of the content pane
	 *
	 * @param newVisible
	 */
	private void setContentPaneVisible(boolean newVisible) {
		contentPane.setVisible(newVisible);
		// exclude must follow visibility so the GridLayout gives back the hidden pane's space.
		contentLayoutData.exclude = !newVisible;
	}

	/**
	 * Sets the visibility of the composite
	 *
	 * @param newVisible
	 */
	private void setCompositeVisible(boolean newVisible) {
		composite.setVisible(newVisible);
		((GridData) composite.getLayoutData()).exclude = !newVisible;
	}

	/**
	 * Sets the expanded state of this composite
	 *
	 * @param newExpanded
	 *        the new expanded state
	 */
	protected void setExpanded(boolean newExpanded) {
		// This also applies the same visibility to the parent's children, this section's own title
		// included.
		setContentPaneVisible(newExpanded);
		expanded = newExpanded;
		setChildrenVisible(newExpanded);
		if (hasParent()) {
			parent.setChildrenVisible(newExpanded);
		}
	}

	/**
	 * @return The name of this section
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *        the new name to be displayed into the title
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Installs the paintListener
	 */
	private void installPaintListener() {
		paintListener = new SectionPaintListener(this);
		composite.addPaintListener(paintListener);
	}

	/**
	 * @return The item index that matched as per the search
	 *         parameters (-1 if none were found)
	 */
	protected int indexOf(Composite composite, Control[] items) {
		// Uses equals and returns the first match.
		int retval = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(composite)) {
				retval = i;
				break;
			}
		}
		return retval;
	}

	/**
	 * Adds a new child section to this section.
	 *
	 * @param child
	 *        the new child
	 */
	public void addChild(CollapsibleComposite child) {
		// The child's title stays hidden until this section expands. Adding the same child twice
		// stores it twice.
		child.parent = this;
		child.setCompositeVisible(false);
		CollapsibleComposite[] newChildren = new CollapsibleComposite[children.length + 1];
		System.arraycopy(children, 0, newChildren, 0, children.length);
		newChildren[children.length] = child;
		children = newChildren;
	}

	/**
	 * @return <code>true</code> if this section has a parent section
	 */
	public boolean hasParent() {
		if (parent != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the visibility of the children of this section
	 */
	private void setChildrenVisible(boolean visible) {
		for (int i = 0; i < children.length; i++) {
			children[i].setCompositeVisible(visible);
		}
	}

	/**
	 * Sets the hovered state of a given section composite
	 *
	 * @param section
	 * @param hovered
	 *        is the section hovered?
	 */
	static void setHovered(CollapsibleComposite section, boolean hovered) {
		// These static accessors let the package's listeners read and write the private state.
		section.hovered = hovered;
	}

	/**
	 * Is the given section expanded?
	 *
	 * @param section
	 * @return <code>true</code> if the given section was expanded
	 */
	static boolean isExpandedOf(CollapsibleComposite section) {
		return section.expanded;
	}

	/**
	 * Is the given section hovered?
	 *
	 * @param section
	 * @return <code>false</code> if the given section was not hovered
	 */
	static boolean isHovered(CollapsibleComposite section) {
		return section.hovered;
	}
}
