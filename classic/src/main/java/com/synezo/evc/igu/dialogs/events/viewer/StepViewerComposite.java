/*
 * Turns an externally attached page viewer panel into an event dialog step. On save, the single
 * look selected in the viewer becomes the event's model, and on validation that look is passed to
 * the resolver. Selection changes activate the step, but while the mouse is held down in the
 * outline, activation waits until mouse up or a widget selection. onLoad shows a stored model in
 * the viewer again. setEditable sizes the viewer control and can show the outline, depending on
 * preferences.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Event dialog step that hosts a page viewer and takes the selected look of that viewer as the event's model.
 */
public class StepViewerComposite extends AbstractActionComposite implements ISelectionChangedListener, MouseListener, SelectionListener
{
	private EventModelResolver provider;
	/**
	 * Passed to the viewer's setEnabled in attachViewer. AbstractStepViewerContainer fills it from
	 * isEditable.
	 */
	private boolean embedded = true;
	/**
	 * Null until attachViewer runs. setEditable checks for null, but the other methods that use it
	 * assume it has been attached.
	 */
	protected PageViewerPanel viewerPart;
	private StepInfo stepType;
	/**
	 * Set when a selection change arrives while the mouse is down, and consumed by mouseUp or
	 * widgetSelected.
	 */
	private boolean pendingClick = false;
	private boolean mousePressed = false;

	public StepViewerComposite(PComposite parent, int style, int stepNumber, EventModelResolver provider, StepInfo stepType, boolean embedded)
	{
		super(parent, style, stepNumber, ThemeVariant.ULTRALIGHT_EVENTS);
		this.provider = provider;
		this.embedded = embedded;
		this.stepType = stepType;
		initLayout();
	}

	protected void initLayout()
	{
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData eventInfo)
	{
		// The look passed on is null unless the selection resolves to exactly one look.
		return provider.resolve(eventInfo, getSelectedLook());
	}

	@Override
	public StepInfo getInfo()
	{
		return stepType;
	}

	@Override
	public boolean canAdvance(Object from)
	{
		return true;
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public AnimationType getAnimation()
	{
		return AnimationType.FADE;
	}

	public PageViewerPanel getViewerPart()
	{
		return viewerPart;
	}

	protected PComposite getContainer()
	{
		return this;
	}

	public void attachViewer(PageViewerPanel viewerPart, PComposite paletteFrame)
	{
		this.viewerPart = viewerPart;
		// The panel is reparented into getContainer, which subclasses can override to host it
		// elsewhere.
		viewerPart.setParent(getContainer());
		viewerPart.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Laying out after reparenting gives the new child its space.
		layout();
		// This step handles both the viewer's selection events and mouse events from the outline.
		viewerPart.setSelectionListener(this);
		viewerPart.setOutlineMouseListener(this);

		// the zoom palette of the page viewer is moved into the given frame
		PComposite animFrame = viewerPart.hasCurrentAnimation().getPageComposite();
		animFrame.setParent(paletteFrame);
		animFrame.setLayoutData(new GridData(GridData.END, GridData.END, false, false));
		paletteFrame.layout();

		// The viewer is enabled only when the step was built as embedded.
		viewerPart.getViewer().setEnabled(embedded);
		viewerPart.hasCurrentAnimation().getPageComposite().layout();
	}

	public void mouseUp(MouseEvent e)
	{
		// For example, a press sets mousePressed, a selection change during the press sets
		// pendingClick, and the release activates once and clears both flags.
		if (pendingClick)
		{
			activate();
		}
		pendingClick = false;
		mousePressed = false;
	}

	public void mouseDown(MouseEvent e)
	{
		mousePressed = true;
	}

	public void mouseDoubleClick(MouseEvent e)
	{

	}

	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// A widget selection also flushes a pending activation, but it leaves mousePressed
		// untouched.
		if (pendingClick)
		{
			activate();
		}
		pendingClick = false;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		// while the mouse is pressed, activation waits for the release
		if (mousePressed)
		{
			pendingClick = true;
		}
		else
		{
			activate();
		}
	}

	protected List<EditPart> getSelectedNonProjectParts()
	{
		// Parts whose model is the project are dropped, so selecting the project root never counts
		// as a look.
		List<EditPart> selected = ((PageViewerPanel) viewerPart.hasCurrentAnimation().getParent()).animationOrdinals();
		List<EditPart> cleaned = new ArrayList<EditPart>();

		for (EditPart part : selected)
		{
			if (!(part.getModel() instanceof EVCProjectModel))
			{
				cleaned.add(part);
			}
		}

		return cleaned;
	}

	protected GraphicalLook getSelectedLook()
	{
		GraphicalLook done = null;

		List<EditPart> selected = getSelectedNonProjectParts();
		// With exactly one look selected, a canvas maps to its item group. Otherwise the nested
		// selection is resolved and accepted only if it narrows to a single look. Zero or several
		// looks give null.
		if (selected.size() == 1 && selected.get(0).getModel() instanceof GraphicalLook)
		{
			done = (GraphicalLook) selected.get(0).getModel();
			if (done instanceof AbstractCanvas)
			{
				done = ((AbstractCanvas) done).getItemGroup();
			}
		}
		else
		{
			selected = EditPartGroupUtils.resolveNestedSelection(selected);
			if (selected.size() == 1 && selected.get(0).getModel() instanceof GraphicalLook)
			{
				done = (GraphicalLook) selected.get(0).getModel();
			}
		}

		return done;
	}

	@Override
	protected void onLoadFlagged(EventActionData eventInfo, boolean check)
	{
		// A flagged load clears the model.
		eventInfo.setModel((GraphicalLook) null);
	}

	@Override
	protected void onSave(EventActionData eventInfo)
	{
		// The previous model is kept as secondaryModel before being replaced. A save with no
		// single look leaves model null.
		eventInfo.secondaryModel = eventInfo.model;
		eventInfo.model = getSelectedLook();
	}

	@Override
	protected void onLoad(EventActionData eventInfo)
	{
		// A null model clears the viewer's selection. Otherwise the step is marked completed, the
		// enclosing tab is revealed when the look lies inside a TabbedBox, and
		// "p_select_event_item" is fired with the viewer as the new value.
		if (eventInfo.model == null)
		{
			viewerPart.hasCurrentAnimation().getViewer().deselectAll();
		}
		else
		{
			completed = true;
			GraphicalLook item = (GraphicalLook) eventInfo.model;
			if (Utils.isContainedInClass(item, TabbedBox.class))
			{
				GefHelpers.revealTabOf((AbstractModel) item, (EditPartViewer) viewerPart.hasCurrentAnimation().getViewer());
			}
			item.firePropertyChange("p_select_event_item", null, viewerPart.hasCurrentAnimation().getViewer());
		}
	}

	@Override
	public void setEditable(Object editInfo, boolean editable)
	{
		super.setEditable(editInfo, editable);
		if (viewerPart != null)
		{
			GridData placement = (GridData) getLayoutData();
			// A hint of -1 means no hint, so the parent's size is used instead. For example, a -1
			// width hint with a 600-pixel-wide parent gives 600. This assumes the layout data is
			// GridData.
			viewerPart.hasCurrentAnimation().getViewer().getControl().setSize(placement.widthHint == -1 ? getParent().getSize().x : placement.widthHint,
					placement.heightHint == -1 ? getParent().getSize().y : placement.heightHint);
			// Insert-into dialogs read "eventsDialogOutline2" and every other dialog reads
			// "eventsDialogOutline". The outline is only ever shown here, never hidden.
			boolean isInsert = viewerPart.hasCurrentAnimation().getParent().getParent() instanceof InsertIntoViewerComposite;
			if (isInsert ? EVCPlugin.getDefault().getPreferenceStore().getBoolean("eventsDialogOutline2") : EVCPlugin.getDefault().getPreferenceStore()
					.getBoolean("eventsDialogOutline"))
			{
				viewerPart.setOutlineShown(true);
			}
		}
	}
}
