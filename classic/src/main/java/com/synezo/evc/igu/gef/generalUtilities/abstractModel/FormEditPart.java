package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.IndexHolder;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.DecoratedLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationArrowTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.LockedDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.generalUtilities.viewer.VisibleLookHandler;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gef.tools.SelectionTool;

/**
 * The abstract edit part to define the edit part for the attribute form panels.
 */
public abstract class FormEditPart extends AbstractModelEditPart
{
	/** Legend numbers drawn on a bullet badge. */
	public static final int STYLE_BULLETS = 0;
	/** Legend numbers drawn as plain text. */
	public static final int STYLE_NUMERATION = 1;

	private int style = STYLE_BULLETS;

	private SideStyledBorder border;
	ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private MouseListener commentListener;
	private ZoomListener zoomListener;

	/**
	 * When isDragTrackerDisabled() is true, this seeds the editor model's per-uuid state (editable
	 * flag, look, visible flag) from the model. Look and visibility are written only when no entry
	 * exists yet, so state already stored for a uuid survives a later setModel.
	 */
	@Override
	public void setModel(Object model)
	{
		super.setModel(model);
		if (isDragTrackerDisabled())
		{
			ClonedComponentRegistry editorModel = EditorManager.getEditorModel();
			if (model instanceof AttributeForm || model instanceof RadioButtonDataView)
			{
				// An ON_DOUBLE_CLICK action always forces the editable flag to false, whatever
				// isEditable() returns.
				if (hasDoubleClickAction((AbstractModel) model))
				{
					editorModel.setEditableFlag(((AbstractModel) model).getUuid(), false);
				}
				else
				{
					if (model instanceof AttributeForm)
					{
						editorModel.setEditableFlag(((AbstractModel) model).getUuid(), ((AttributeForm) model).isEditable());
					}
					else
					{
						editorModel.setEditableFlag(((AbstractModel) model).getUuid(), ((RadioButtonDataView) model).isEditable());
					}
				}
			}
			if (model instanceof GraphicalLook && ((GraphicalLook) model).getLookNFeel() != null)
			{
				// The look is seeded only on first sight of the uuid. The tabs of a TabbedBox get
				// their entries in the same pass, so they are seeded only when the box itself was
				// not.
				if (editorModel.getLookNFeel(((AbstractModel) model).getUuid()) == null)
				{
					editorModel.setLookNFeel(((AbstractModel) model).getUuid(), ((GraphicalLook) model).getLookNFeel().getClone());
					
					if (model instanceof TabbedBox)
					{
						for (TabPanel tab : ((TabbedBox) model).getTabs())
						{
							editorModel.setLookNFeel(((AbstractModel) tab).getUuid(), ((GraphicalLook) tab).getLookNFeel().getClone());
						}
					}
				}				
			}
			if (model instanceof IItem)
			{
				if (model instanceof Tab)
				{
					if (editorModel.getVisibleFlag(((AbstractModel) model).getUuid()) == null)
					{
						// Of the tabs in a box, only the default tab starts visible; every other
						// tab starts hidden.
						if (((Tab) model).getTabbedBox().getDefaultTab().equals(model))
						{
							editorModel.setVisibleFlag(((AbstractModel) model).getUuid(), true);							
						}
						else
						{
							editorModel.setVisibleFlag(((AbstractModel) model).getUuid(), false);
						}
					}
				}
				else if (getVisibleFlag(((AbstractModel) model).getUuid()) == null)
				{
					editorModel.setVisibleFlag(((AbstractModel) model).getUuid(), !((IItem) model).isHidden());
				}
			}
		}
	}

	private boolean hasDoubleClickAction(AbstractModel model)
	{
		if (model.isEventFirer())
		{
			if (model.getEventFirer().hasEventActions(EventType.ON_DOUBLE_CLICK))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Retrieves the visual properties of the form.
	 * 
	 * @param uuid
	 *            uuid of the form.
	 * @return The visual properties of the form.
	 */
	public LookNFeel findLookNFeel(String uuid)
	{
		return EditorManager.getEditorModel().getLookNFeel(uuid);
	}

	/**
	 * Retrieve the property of the form.
	 * 
	 * @param uuid
	 *            The uuid where search the property.
	 * 
	 * @return The content of the property.
	 */
	public String getProperty2(String uuid)
	{
		return EditorManager.getEditorModel().getProperty(uuid);
	}
	
	/**
	 * Retrieves the editable flag for the form.
	 * 
	 * @param uuid
	 *            uuid of the form.
	 * 
	 * @return the editable flag for the form.
	 */
	public Boolean getEditableFlag(String uuid)
	{
		return EditorManager.getEditorModel().getEditableFlag(uuid);
	}
	
	/**
	 * Retrieves the visible flag for the form.
	 * 
	 * @param uuid
	 *            uuid of the form.
	 * 
	 * @return the visible flag for the form.
	 */
	public Boolean getVisibleFlag(String uuid)
	{
		return EditorManager.getEditorModel().getVisibleFlag(uuid);
	}


	/**
	 * In one mode the look is resolved for the current viewer and visibility comes from runtime
	 * state. In the other, the model's own look is used and the figure is always enabled. Icons
	 * and tooltip are refreshed last in both modes.
	 */
	protected void refreshVisuals()
	{
		super.refreshVisuals();
		if (getModel() instanceof GraphicalLook)
		{
			LookNFeel lookNFeel = null;
			if (isDragTrackerDisabled())
			{
				applyLookNFeel(GefHelpers.resolveLookNFeelInViewer((GraphicalLook) getModel(), getViewer()));

				if (getModel() instanceof IItem)
				{
					if (getViewer() instanceof NavigationViewer)
					{
						// The figure shows if the viewer state makes the look visible. Otherwise
						// the item's enabled state decides.
						boolean isLookVisible = ((NavigationViewer) getViewer()).getViewerState().isLookVisible((GraphicalLook) getModel());
						if (isLookVisible)
						{
							getFigure().setVisible(isLookVisible);
						}
						else
						{
							getFigure().setVisible(GefHelpers.isItemEnabled((IItem) getModel()));
						}
					}
					else
					{
						getFigure().setVisible(GefHelpers.isItemEnabled((IItem) getModel()));
					}

					if (getModel() instanceof BoundedItem)
					{
						// Widgets go through setFigureVisibility, which also hides them when any
						// enclosing item is disabled.
						setFigureVisibility(GefHelpers.isItemEnabled((IItem) getModel()), getFigure());
					}

				}
				if (getModel() instanceof AttributeForm && !(getModel() instanceof CategoryItem))
				{
					getFigure().setEnabled(GefHelpers.isItemVisible((AbstractItem) ((AttributeForm) getModel())));
				}
			}
			else
			{
				applyLookNFeel(((GraphicalLook) getModel()).getLookNFeel());
				getFigure().setVisible(isVisibleInViewer());
				getFigure().setEnabled(true);
			}
		}
		if (getFormContainer() != null)
		{
			decorateFigure(getFormContainer());
		}
		updateToolTip();
	}

	/**
	 * In a NavigationViewer only the viewer state decides. Elsewhere a hidden item is invisible
	 * unless showGuides is set.
	 */
	public boolean isVisibleInViewer()
	{
		if (getModel() instanceof GraphicalLook && getViewer() instanceof NavigationViewer)
		{
			return ((NavigationViewer) getViewer()).getViewerState().isLookVisible((GraphicalLook) getModel());
		}
		else if (getModel() instanceof IItem && ((IItem) getModel()).isHidden() && !GefUtilities.showGuides)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * updates the tooltip for the instance.
	 */
	protected void updateToolTip()
	{
		String toolTipText = "";
		if (isDragTrackerDisabled())
		{
			if (getModel() instanceof GraphicalLook)
			{
				toolTipText = getToolTipText();
			}
		}
		else
		{
			toolTipText = getDefaultToolTip();
		}
		// A null or empty text leaves any tooltip set earlier on the figure in place.
		if (toolTipText != null && !toolTipText.equals(""))
		{
			Label tooltip = new Label(toolTipText);
			//Ensure decent padding around the text
			tooltip.setBorder(new MarginBorder(1,2,1,2));
			getFigure().setToolTip(tooltip);
			tooltip.setFont(ThemeResources.openSansRegular8Alt);
		}
	}

	/**
	 * The tooltip of the form panel in design mode.
	 * 
	 * @return The tooltip of the form panel in design mode.
	 */
	protected String getToolTipText()
	{
		return ((GraphicalLook) getModel()).getToolTip();
	}

	/**
	 * The tooltip of the form panel in design mode if not tooltip is specified by the user.
	 * 
	 * 
	 * @return the default tooltip of the form panel in design mode.
	 */
	protected String getDefaultToolTip()
	{
		if (!GefUtilities.showHints && !GefUtilities.debugMode && !GefUtilities.compactMode)
		{
			String string = "";
			if (getModel() instanceof GraphicalLook && ((GraphicalLook) getModel()).isEventFirer())
			{
				string = bundle.getString("componentToScreenToolTip");
			}
			return string;
		}
		return "";
	}

	/**
	 * If any ancestor item is disabled, the figure is hidden regardless of the visibility
	 * argument. The final setEnabled runs in both branches, so the enabled state always ends equal
	 * to the visibility argument.
	 */
	private void setFigureVisibility(boolean visibility, IFigure fig)
	{
		boolean onToStick = visibility;
		boolean containerNotEnabled = false;
		List<AbstractModel> parents = Utils.findParents((AbstractModel) getModel());
		for (AbstractModel parent : parents)
		{
			if (parent instanceof IItem && !GefHelpers.isItemEnabled((IItem) parent))
			{
				fig.setVisible(false);
				fig.setEnabled(false);
				containerNotEnabled = true;
				break;
			}
		}
		if (!containerNotEnabled)
		{
			fig.setVisible(visibility);
		}
		fig.setEnabled(visibility);
	}

	/**
	 * Retrieve the figure to display the background of the form panel if the form panel has background. Subclasses override this method to speficy the background figure.
	 * 
	 * @return The figure to display the background. If this getter returns null it is because there is not background.
	 */
	public AttributeFormFigure getBackgroundFigure()
	{
		return null;
	}

	/**
	 * Retrieves the figure whose first child is the form panel's scroll pane: its background figure.
	 * 
	 * @return the scroll pane's container, null when the form panel has no background.
	 */
	public AttributeFormFigure getScrollPaneContainer()
	{
		return getBackgroundFigure();
	}

	/**
	 * Retrieves the transparency figure. Subclasses should overide this method.
	 * 
	 * @return the transparency figure.
	 */
	public IndexHolder getTransparencyFigure()
	{
		return getBackgroundFigure();
	}

	/**
	 * Retrieves the padding figure. Subclasses should overide this method.
	 * 
	 * @return the padding figure.
	 */
	public Figure getPaddingFigure()
	{
		return removeScaledFeedback();
	}

	/**
	 * Retrieves the figure the border style is applied to. Subclasses should overide this method.
	 * 
	 * @return the border figure.
	 */
	public Figure removeScaledFeedback()
	{
		return getBackgroundFigure();
	}

	/**
	 * Retrieves the font figure. Subclasses should overide this method.
	 * 
	 * @return the font figure.
	 */
	public Label getFontLabel()
	{
		return null;
	}

	/**
	 * Retrieve the figure that shows the icons of the form panel. Subclasses override this method to speficy the related icons figure.
	 * 
	 * @return The figure to display the icons.
	 */
	public PanelIconsFigure getFormContainer()
	{
		return null;
	}

	/**
	 * Retrieve the form panel border.
	 * 
	 * @return The border of the form panel.
	 */
	public SideStyledBorder getBorder2()
	{
		return border;
	}

	/**
	 * Applies the LookNFeel properties to its ccorresponding figures.
	 * 
	 * @param lookNFeel
	 *            Properties to apply.
	 */
	protected void applyLookNFeel(LookNFeel lookNFeel)
	{
		// A null look is ignored. Each style goes to the first matching branch, and a style whose
		// target figure getter returns null is skipped.
		if (lookNFeel == null)
		{
			return;
		}
		List<CssStyle> cssStyles = lookNFeel.getStyles();
		for (CssStyle style : cssStyles)
		{
			if (style instanceof BackgroundStyle && getBackgroundFigure() != null)
			{
				applyBackgroundStyle(getBackgroundFigure(), (BackgroundStyle) style);
			}
			else if (style instanceof BorderStyle && removeScaledFeedback() != null)
			{
				applyBorderStyle(removeScaledFeedback(), (BorderStyle) style);
			}
			else if (style instanceof PaddingStyle && getPaddingFigure() != null)
			{
				applyPaddingStyle(getPaddingFigure(), (PaddingStyle) style);
			}
			else if (style instanceof FontStyle && getFontLabel() != null)
			{
				// The font height is updated before the font is applied, so the label gets the
				// adjusted height.
				FigureStyleUtil.updateFontHeight((FontStyle) style, lookNFeel.getTextStyle());
				applyFontStyle(getFontLabel(), (FontStyle) style, lookNFeel.getTextStyle());
			}
			else if (style instanceof TransparencyStyle && getTransparencyFigure() != null)
			{
				applyTransparencyStyle(getTransparencyFigure(), (TransparencyStyle) style);
			}
		}
	}

	/**
	 * Applies the properties expressed in a background style to a figure.
	 * 
	 * @param fig
	 *            to apply the change.
	 * @param style
	 *            containing the properties to be applied.
	 */
	public void applyBackgroundStyle(AttributeFormFigure fig, BackgroundStyle style)
	{
		FigureStyleUtil.applyBackgroundStyle(fig, style);
	}

	/**
	 * Applies the properties expressed in a transparency style to a figure.
	 * 
	 * @param fig
	 *            to apply the change.
	 * @param style
	 *            containing the properties to be applied.
	 */
	public void applyTransparencyStyle(IndexHolder fig, TransparencyStyle style)
	{
		FigureStyleUtil.applyTransparencyStyle(fig, style);

	}

	/**
	 * Applies the properties expressed in a border style to a figure.
	 * 
	 * @param fig
	 *            to apply the change.
	 * @param style
	 *            containing the properties to be applied.
	 */
	public void applyBorderStyle(Figure fig, BorderStyle style)
	{
		FigureStyleUtil.applyBorderStyle(fig, style);
	}

	/**
	 * Applies the properties expressed in a padding style to a figure.
	 * 
	 * @param fig
	 *            to apply the change.
	 * @param style
	 *            containing the properties to be applied.
	 */
	public void applyPaddingStyle(Figure fig, PaddingStyle style)
	{
		FigureStyleUtil.applyPaddingStyle(fig, style);
	}

	/**
	 * Applies the properties expressed in a font style to a figure.
	 * 
	 * @param fig
	 *            to apply the change.
	 * @param style
	 *            containing the properties to be applied.
	 * @param textStyle
	 *            containing the properties to be applied on the estyle.
	 */
	public void applyFontStyle(Label fig, FontStyle style, TextStyle textStyle)
	{
		// Only a DecoratedLabel is styled; any other Label is left unchanged.
		if (fig instanceof DecoratedLabel)
		{
			FigureStyleUtil.applyTextStyle((DecoratedLabel) fig, style, textStyle);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ((evt.getPropertyName().equals(CssStylePropertyType.P_TEXT_STYLE.getName())) || (evt.getPropertyName().equals(CssStylePropertyType.P_FONT_STYLE.getName())))
		{
			refresh();
		}
		else if (evt.getPropertyName().equals("p_select_item"))
		{
			// Only an explicit Boolean false replaces the selection with this part. Any other
			// value, null included, adds this part to the selection.
			boolean append = true;
			if (evt.getNewValue() instanceof Boolean && ((Boolean) evt.getNewValue()) == false)
			{
				append = false;
			}
			if (getRoot() != null && getRoot().getViewer() != null && getViewer() instanceof NavigationViewer && isSelectable())
			{
				if (append)
				{
					((NavigationViewer) getViewer()).select(this);
				}
				else
				{
					((NavigationViewer) getViewer()).selectSinglePart(this);
				}
			}
		}
		else if (evt.getPropertyName().equals("p_select_event_item"))
		{
			// Only the part whose viewer is the event's new value reacts, so other viewers showing
			// the same model stay untouched.
			if (getRoot() != null && getRoot().getViewer() != null && getViewer() == evt.getNewValue())
			{
				getViewer().select(this);
				getViewer().reveal(this);
			}
		}
		else if (evt.getPropertyName().equals("p_append_item"))
		{
			boolean append = true;
			if (evt.getNewValue() instanceof Boolean && ((Boolean) evt.getNewValue()) == false)
			{
				append = false;
			}
			if (getRoot() != null && getRoot().getViewer() != null && getViewer() instanceof NavigationViewer)
			{
				if (append)
				{
					((NavigationViewer) getViewer()).appendSelection(this);
				}
				else
				{
					((NavigationViewer) getViewer()).markPartInSelection(this);
				}
			}
		}
		else if (evt.getPropertyName().equals("p_reveal_item"))
		{
			if (getRoot() != null && getRoot().getViewer() != null)
			{
				getViewer().reveal(this);
			}
		}
		else if (evt.getPropertyName().equals("visibleChanged") || evt.getPropertyName().equals("lockedSelection"))
		{
			refreshVisuals();
			if (getRoot() != null)
			{
				// After refreshing, a selected part is deselected when the new value is false and
				// appended again when it is true. A part that is not selected is left alone.
				if (evt.getNewValue() != null && evt.getNewValue().equals(false) && getRoot().getViewer().getSelectedEditParts().contains(this))
				{
					getRoot().getViewer().deselect(this);
				}
				else if (evt.getNewValue() != null && evt.getNewValue().equals(true) && getRoot().getViewer().getSelectedEditParts().contains(this))
				{
					getRoot().getViewer().appendSelection(this);
				}
			}
		}
		else if (evt.getPropertyName().equals("setContentEditable"))
		{
			refresh();
		}
		else if (evt.getPropertyName().equals("_refreshMarker"))
		{
			onRefreshed();
		}
		else
		{
			super.propertyChange(evt);
		}
	}

	@Override
	protected void onRefreshed()
	{
		if (getFormContainer() != null)
		{
			decorateFigure(getFormContainer());
		}
	}

	/**
	 * Removes all the figures before delete the form panel from the main panel.
	 * 
	 */
	public void removeNotify()
	{
		// The zoom listener is detached before super.removeNotify so the zoom manager no longer
		// calls back into this part after removal.
		if (getFormContainer() != null)
		{
			getFormContainer().removeAll();
		}
		if (getBackgroundFigure() != null)
		{
			getBackgroundFigure().disposeImage();
		}
		if (zoomListener != null && getRoot() instanceof MobileCanvasEditPart)
		{
			((MobileCanvasEditPart)getRoot()).getZoomManager().removeZoomListener(zoomListener);
		}
		super.removeNotify();
	}

	/**
	 * To avoid flex depend feature, if the target is a independet container, the event target have to be recalculated.
	 */
	@Override
	public EditPart getTargetEditPart(Request request)
	{
		// Only items whose parent item group is a GroupContainer are redirected here.
		if (getModel() instanceof IItem && ((IItem) getModel()).getParentItemGroup() instanceof GroupContainer)
		{
			if (request.getType().equals("REQ-MODIFY"))
			{
				// The request itself is retyped before it is forwarded, so the caller and the
				// parent both see the new type afterwards.
				request.setType("delete dependant");
				return getParent().getTargetEditPart(request);
			}
			else if (request.getType().equals("selection") && request.getExtendedData().containsKey("selectionMode"))
			{
				Object selMode = request.getExtendedData().get("selectionMode");
				// A plain click on a group member targets the parent until some member or the
				// container is already selected.
				if (selMode != null && selMode.equals("selection") && !isGroupSelectionActive())
				{
					return getParent().getTargetEditPart(request);
				}
			}
		}

		return super.getTargetEditPart(request);
	}

	/**
	 * Returns true if action should involve all items in the group.<br>
	 * Return false if action should act only over the clicked item.
	 */
	protected boolean isGroupSelectionActive()
	{
		if (getParent() instanceof GroupContainerEditPart)
		{
			for (Object child : getParent().getChildren())
			{
				if (((EditPart) child).getSelected() != EditPart.SELECTED_NONE)
				{
					return true;
				}
			}
			return getParent().getSelected() != EditPart.SELECTED_NONE;
		}
		else
		{
			return true;
		}
	}

	/**
	 * @see org.eclipse.gef.EditPart#getDragTracker(org.eclipse.gef.Request)
	 */
	@Override
	public DragTracker getDragTracker(Request request)
	{
		/*
		 * Looks for container objects if the holded object is in
		 */
		// depends of activated brocha or not, when i select, want to get actived editpart or on the contrary
		EditPart part = this;
		String brocha = null;
		boolean brochaActive = false;
		if (getRoot() != null && getViewer() != null)
		{
			brocha = (String) getViewer().getProperty("brocha");			
		}
		// While the viewer's "brocha" property is "brocha" or "event", grouping is skipped and the
		// clicked part itself is tracked.
		if (brocha != null && (brocha.equals("brocha") || brocha.equals("event")))
		{
			brochaActive = true;
		}
		if (brochaActive == false && getModel() instanceof IItem && ((IItem) getModel()).canGroup())
		{
			part = getGroupedPart();
		}

		// The order matters: showHints wins over debug and compact mode. Preview returns null, so
		// no drag starts at all. Non-item models fall back to the superclass.
		if (isBrochaEnabled())
		{
			return new ExpressionDragTracker(part);
		}
		else if (isSelectionToolEnabled())
		{
			return new SelectEditPartTracker(part);
		}
		// no selection in preview mode
		if (GefHelpers.isPreviewActive())
		{
			return null;
		}
		if (!(getModel() instanceof IItem))
		{
			return super.getDragTracker(request);
		}

		if (getModel() instanceof TextCell)
		{
			return new NavigationArrowTracker(part);
		}
		else if (part.getModel() instanceof IItem && hasSelectedPeer(part)
				&& (((IItem) part.getModel()).getLockType() == LockType.ALL || ((IItem) part.getModel()).getLockType() == LockType.POSITION
						|| ((IItem) part.getModel()).getLockType() == LockType.POSITIONHORIZONTAL || ((IItem) part.getModel()).getLockType() == LockType.POSITIONVERTICAL))
		{
			// prevent moving the object if it's position is locked (including the case when it is a part of a group)
			return new LockedDragTracker();
		}
		else
		{
			// A selected member of a group container is always dragged freely. An unselected one
			// is judged by the layout of the container's parent group.
			AbstractItemGroup parentItemGroup = ((IItem) part.getModel()).getParentItemGroup();
			if (getParent() instanceof GroupContainerEditPart)
			{
				if (getSelected() != EditPart.SELECTED_NONE)
				{
					return new NavigationDragTracker2(part);
				}
				else
				{
					parentItemGroup = ((IItem) ((GroupContainerEditPart) getParent()).getModel()).getParentItemGroup();
				}
			}

			// Only a FREE layout gets NavigationDragTracker2. Any other layout, or no parent
			// group, gets NavigationDragTracker.
			if (parentItemGroup != null && parentItemGroup.getLayoutType().equals(LayoutType.FREE))
			{
				return new NavigationDragTracker2(part);
			}
			else
			{
				return new NavigationDragTracker(part);
			}
		}
	}

	/**
	 * Outside a GroupContainerEditPart this is always true, so a position lock there always blocks
	 * the drag.
	 */
	protected boolean hasSelectedPeer(EditPart part)
	{
		if (part.getParent() instanceof GroupContainerEditPart)
		{
			for (Object child : part.getParent().getChildren())
			{
				if (((EditPart) child).getSelected() != EditPart.SELECTED_NONE)
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Evaluates if the object depends of a selection tool. During the debug mode the selection behaviour can be different.
	 * 
	 * @return true if the selection is independent of the active tool, false in other case.
	 */
	protected boolean isSelectionToolEnabled()
	{
		if (GefUtilities.debugMode || GefUtilities.compactMode)
		{
			return true;
		}
		return false;
	}

	/**
	 * Evaluates if the object depends of the brocha. During the debug mode the selection behaviour can be different.
	 * 
	 * @return true if the selection is independent of the active tool, false in other case.
	 */
	protected boolean isBrochaEnabled()
	{
		if (GefUtilities.showHints)
		{
			return true;
		}
		return false;
	}

	/**
	 * Helper method to detrmine if the figure is grouped.
	 * 
	 * Returns the grouped edit part if this edit part is grouped.
	 * 
	 * @return the grouped edit part
	 */
	public EditPart getGroupedPart()
	{
		EditPart part = this;
		if (((IItem) getModel()).getParentItemGroup() instanceof GroupContainer)
		{
			// The container's grouped part is used only while the container is unselected. Once
			// the container is selected, a click resolves to the member itself.
			if (getParent() instanceof GroupContainerEditPart && getParent().getSelected() == EditPart.SELECTED_NONE)
			{
				part = ((GroupContainerEditPart) getParent()).getGroupedPart();
			}
		}
		return part;
	}

	/**
	 * Helper method to decorate the graphical object with the icons.
	 * 
	 * @param fig
	 *            figure
	 */
	protected void decorateFigure(final PanelIconsFigure fig)
	{
		// Everything is hidden first so icons from an earlier state do not linger. Without a
		// MobileCanvasEditPart root the zoom stays 1.0.
		fig.hideAll();
		double zoom = 1.0;
		if (getRoot() instanceof MobileCanvasEditPart)
		{
			zoom = ((MobileCanvasEditPart) getRoot()).getZoomManager().getZoom();

			// The listener is registered only once per part. It is kept in the field so
			// removeNotify can detach it.
			if (zoomListener == null)
			{
				zoomListener = new ZoomHandler(this, fig);
				((MobileCanvasEditPart) getRoot()).getZoomManager().addZoomListener(zoomListener);
			}
		}

		fig.setZoom(zoom);
		boolean visible = false;
		if (isDragTrackerDisabled() == false && (getModel() instanceof AbstractModel))
		{
			if (getViewer() instanceof NavigationViewer)
			{
				if (((NavigationViewer) getViewer()).getViewerState() instanceof VisibleLookHandler)
				{
					AbstractModel element = null;
					element = (AbstractModel) getModel();
					// A canvas is decorated through its item group, and a custom component item
					// through its component.
					if (element instanceof AbstractCanvas)
					{
						element = ((AbstractCanvas) element).getItemGroup();
					}
					if (element instanceof CustomComponentItem)
					{
						element = ((CustomComponentItem) element).getMaster();
					}
					if (element.isEventFirer())
					{
						if (!element.getEventFirer().hasEventActions())
						{
							fig.setWheelVisible(false);
						}
						else if (GefUtilities.autoSave && ((isForeignViewer() == false)))
						{
							fig.setWheelVisible(true);
							visible = true;
						}
						else
						{
							fig.setWheelVisible(false);
						}
					}

					// Requirements and comments of a main item group are read from its canvas
					// object.
					if (element instanceof ItemGroup && ((ItemGroup) element).isCanvas())
					{
						element = ((ItemGroup) element).getCanvasObject();
					}

					if (element.isCommentable())
					{

						ICommentable commentable = element.getCommentable();

						if (!commentable.hasRequirements())
						{
							fig.setRequirementVisible(false);
						}
						else if (GefUtilities.showRulers && (isForeignViewer() == false))
						{
							fig.setRequirementVisible(true);
							visible = true;
						}
						else
						{
							fig.setRequirementVisible(false);
						}

						if (!commentable.hasComments())
						{
							fig.setLegendVisible(false);
						}
						else if (GefUtilities.snapToGrid && (isForeignViewer() == false))
						{
							fig.setLegendVisible(true);
							// A new listener is created each time the legend is shown. The field
							// keeps the last one, and that is the one removed when the legend is
							// hidden.
							commentListener = new CommentMouseListener(this, commentable);
							fig.setLegendMouseListener(commentListener);
							visible = true;
						}
						else
						{
							fig.removeLegendMouseListener(commentListener);
							fig.setLegendVisible(false);
						}
					}

					if (getModel() instanceof IItem && ((IItem) getModel()).isHidden())
					{
						fig.setEyeVisible(true);
						visible = true;
					}

					if (getModel() instanceof ImageContent && (((ImageContent) getModel()).getEVCImage() != null))
					{
						// The warning shows for a non-local image whose remote path does not exist
						// as a file.
						if ((!((ImageContent) getModel()).getEVCImage().isLocalFile()) && !new File(((ImageContent) getModel()).getEVCImage().getRemotePath()).exists())
						{
							fig.setWarningVisible(true);
							visible = true;
						}
					}

					/* Listeners */
					fig.setHandlerMouseListener(new SelectMouseListener(this));

				}
			}
		}

		// When no icon was made visible, the figure's visibility is not set here.
		if (visible)
		{
			fig.refreshLegendNumber();
			// customComponent is visible in viewer?
			boolean isCCVisible = isCustomComponentVisible();
			fig.setVisible(visible && isVisibleInViewer() && isCCVisible);
		}
	}

	/**
	 * Evaluates if the enclosing custom component is visible if this part is child of a custom component.
	 * 
	 * @return false if the enclosing custom component is hidden, true in other case.
	 */
	protected boolean isCustomComponentVisible()
	{

		EditPart containerPart = null;
		boolean customComponentVisible = true;
		// Only the nearest CustomComponentEditPart ancestor is checked. It is hidden if the viewer
		// state hides its look, or if its item is hidden while showGuides is off.
		containerPart = (EditPart) GefHelpers.findAncestorByPartClass(this, CustomComponentEditPart.class);
		if (containerPart != null)
		{
			Object modelImMoreTopClient = containerPart.getModel();
			if (modelImMoreTopClient instanceof GraphicalLook && getViewer() instanceof NavigationViewer)
			{
				customComponentVisible &= ((NavigationViewer) getViewer()).getViewerState().isLookVisible((GraphicalLook) modelImMoreTopClient);
			}
			if (modelImMoreTopClient instanceof IItem && ((IItem) modelImMoreTopClient).isHidden() && !GefUtilities.showGuides)
			{
				customComponentVisible = false;
			}
		}
		return customComponentVisible;
	}

	/**
	 * This is true only when a user-interface editor exists and this viewer is not its main
	 * viewer. With no such editor it is false.
	 */
	protected boolean isForeignViewer()
	{
		if (getViewer() != null && EditorManager.getEditor(EditorType.USER_INTERFACE) != null
				&& !getViewer().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()))
		{
			return true;
		}
		return false;
	}

	public LockType getLockedType2()
	{
		if (getModel() instanceof IItem)
		{
			return ((IItem) getModel()).getLockType();
		}
		else
		{
			return LockType.NONE;
		}
	}

	public void applyLookNFeelGeometry(LookNFeel lfNFeel)
	{
		applyBounds(lfNFeel.getPosition(), lfNFeel.getSize(), getRotationAngle(lfNFeel));
	}

	protected double getRotationAngle(LookNFeel lfNFeel)
	{
		// With no rotation style the angle is 0.
		return lfNFeel.getRotationStyle() != null ? lfNFeel.getRotationStyle().getAngle() : 0;
	}

	public void applyBounds(EVCPoint pos, EVCDimension size, double rotationAngle)
	{
		IFigure figure = getFigure();
		// this is the layout container of this figure
		if (figure.getParent() != null)
		{
			// Under an XYLayout the current x and y are kept unless the model's parent item group
			// is an AbstractItemGroup, in which case pos is used.
			if (figure.getParent().getLayoutManager() instanceof XYLayout)
			{
				Rectangle newBounds = new Rectangle(figure.getBounds().x, figure.getBounds().y, size.width, size.height);
				if (getModel() instanceof GraphicalLook && ((GraphicalLook) getModel()).getParentItemGroup() instanceof AbstractItemGroup)
				{
					newBounds.x = pos.x;
					newBounds.y = pos.y;
				}
				if (figure instanceof RotatableFigure)
				{
					// A rotatable figure returns the bounds it actually took, and those are stored
					// as the constraint.
					newBounds = ((RotatableFigure) figure).setRotation(newBounds, rotationAngle);
				}
				else
				{
					figure.setBounds(newBounds);
				}
				// A copy is stored so the constraint and newBounds are not the same object.
				figure.getParent().setConstraint(figure, newBounds.getCopy());
			}
			else
			{
				// In other layouts only width and height hints are set; pos is ignored. A figure
				// with no parent gets nothing.
				Rectangle newBounds = new Rectangle(figure.getBounds().x, figure.getBounds().y, size.width, size.height);
				if (figure instanceof RotatableFigure)
				{
					newBounds = ((RotatableFigure) figure).setRotation(newBounds, rotationAngle);
				}

				GridData constraint = new GridData(GridData.FILL, GridData.FILL, false, false);
				constraint.widthHint = newBounds.width;
				constraint.heightHint = newBounds.height;
				figure.getParent().setConstraint(figure, constraint);
			}
		}
	}

	/**
	 * Tells whether items can be dropped into this part: its model is an item container.
	 */
	public boolean isDropTarget()
	{
		return getModel() instanceof ItemContainer;
	}

	/**
	 * Tells whether the look this viewer shows has a transparent background.
	 */
	protected boolean isTransparent()
	{
		BackgroundStyle background = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) getModel(), getViewer()).getBackgroundStyle();
		return background != null && background.isTransparent();
	}

	/**
	 * Tells whether the outer border shows no side, the reverse of {@link #isBorderFree()}.
	 */
	protected boolean isBorderHidden()
	{
		return !isBorderFree();
	}

	/**
	 * The widths of the look's border sides, as insets.
	 */
	protected Insets getBorderInsets(LookNFeel lookNFeel)
	{
		BorderStyle border = lookNFeel.getBorderStyle();
		if (border == null)
		{
			return new Insets();
		}
		return new Insets((int) border.getSeenTopWidth(), (int) border.getSeenLeftWidth(), (int) border.getSeenBottomWidth(),
				(int) border.getSeenRightWidth());
	}

	/**
	 * Places the figure at the position with the dimension, never smaller than its border insets.
	 */
	protected void updateBounds(EVCPoint position, EVCDimension dimension, Insets insets)
	{
		dimension.width = Math.max(dimension.width, insets.getWidth());
		dimension.height = Math.max(dimension.height, insets.getHeight());
		applyBounds(position, dimension, 0);
	}

	public boolean isContentEditableInMain()
	{
		// Only the main-mode NavigationViewer consults the model. Every other viewer reports true.
		if (getModel() instanceof GraphicalLook && getViewer() instanceof NavigationViewer && ((NavigationViewer) getViewer()).getMode() == ViewerKind.MAIN)
		{
			return ((GraphicalLook) getModel()).isContentEditable();
		}
		return true;
	}

	/**
	 * Evaluates if inside the AttributeFormFigure there is another Border to be drawn.
	 * 
	 * @return false if the outer border has no visible side, true in other case.
	 */
	protected boolean isBorderFree()
	{
		// This is false only when the layered border has an outer border with no visible side. The
		// outer border is cast to SideStyledBorder.
		if (removeScaledFeedback().getBorder() instanceof LayeredBorder && ((LayeredBorder) removeScaledFeedback().getBorder()).getOuterBorder() != null
				&& !((SideStyledBorder) ((LayeredBorder) removeScaledFeedback().getBorder()).getOuterBorder()).hasVisibleSide())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private boolean isSelectionToolActive()
	{
		return getViewer().getEditDomain().getActiveTool() instanceof SelectionTool;
	}
	
	/**
	 * Package-level static access to the private check. It needs a part whose viewer is set.
	 */
	static boolean isSelectionToolActiveFor(FormEditPart editPart)
	{
		return editPart.isSelectionToolActive();	
	}

	/** The legend style of the panel's icons, STYLE_BULLETS or STYLE_NUMERATION. */
	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}
}
