package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailCache;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.gef.commands.Command;

/**
 * Stamps a new last date on the screen, template, custom component, business object or scenario
 * that owns the target, and keeps the previous value in lastDate so undo can put it back. Only one
 * previous value is held, so each execute must be followed by at most one undo.
 */
public class UpdateLastDateCommand extends Command {

	/** previous last date, restored on undo */
	private String lastDate = null;
	/** target */
	private Object target = null;

	private boolean enabled = true;

	private boolean reversible = true;

	private AbstractModel model = null;

	/**
	 * Constructor on the command
	 */
	public UpdateLastDateCommand() {
		super();
	}

	@Override
	public void execute() {
		applyLastDate(true);
	}

	@Override
	public void undo() {
		applyLastDate(false);
	}

	/**
	 * Updates or restores the last date of the target
	 *
	 * @param lastUpdateToApply
	 *            true to update the last date, false to restore the previous one
	 */
	public void applyLastDate(boolean lastUpdateToApply) {
		// The owner found here overwrites target. Later calls, including undo, therefore start
		// from the owner and not from the object passed to setTarget.
		if (target instanceof IItem) {
			target = ((IItem) target).getParentItemGroup();
		} else if (target instanceof ItemContainer) {
			// A canvas owns its item group directly, so it is tested before the general container
			// case, which asks for a parent group instead.
			if (target instanceof AbstractCanvas) {
				target = ((AbstractCanvas) target).getItemGroup();
			} else {
				target = ((ItemContainer) target).getParentItemGroup();
			}
		}

		// Any other target type is ignored. Nothing is saved, restored or refreshed.
		if (target instanceof AbstractItemGroup) {

			applyToItemGroup((AbstractItemGroup) target, lastUpdateToApply);

		} else if (target instanceof BusinessObject) {
			applyToBusinessObject((BusinessObject) target, lastUpdateToApply);

		} else if (target instanceof ActivityScenarioModel) {

			applyToScenario((ActivityScenarioModel) target, lastUpdateToApply);

		}

	}

	/**
	 * Applies in an itemGroup
	 * 
	 * @param abstractItemGroup
	 *            group whose canvas gets the last date
	 * @param lastUpdateToApply
	 *            true to update the last date, false to restore the previous one
	 */
	private void applyToItemGroup(AbstractItemGroup abstractItemGroup,
			boolean lastUpdateToApply) {
		// Canvas objects of any other type are left untouched and get no thumbnail refresh.
		if (abstractItemGroup.getCanvasObject() instanceof CustomComponent) {
			if (lastUpdateToApply) {
				saveLastDate(abstractItemGroup.getCanvasObject());
			} else {
				restoreLastDate(abstractItemGroup.getCanvasObject());
			}
			refreshCanvas((CustomComponent) abstractItemGroup.getCanvasObject());
		} else if (abstractItemGroup.getCanvasObject() instanceof Screen) {
			if (lastUpdateToApply) {
				saveLastDate(abstractItemGroup.getCanvasObject());
			} else {
				restoreLastDate(abstractItemGroup.getCanvasObject());
			}
			refreshCanvas((Screen) abstractItemGroup.getCanvasObject());
		} else if (abstractItemGroup.getCanvasObject() instanceof Template) {
			if (lastUpdateToApply) {
				saveLastDate(abstractItemGroup.getCanvasObject());
			} else {
				restoreLastDate(abstractItemGroup.getCanvasObject());
			}
			refreshCanvas((Template) abstractItemGroup.getCanvasObject());
		}
	}

	/**
	 * Applies in an BO
	 * 
	 * @param businessObject
	 *            business object that gets the last date
	 * @param lastUpdateToApply
	 *            true to update the last date, false to restore the previous one
	 */
	private void applyToBusinessObject(BusinessObject businessObject,
			boolean lastUpdateToApply) {
		if (lastUpdateToApply) {
			saveLastDate(businessObject);
		} else {
			restoreLastDate(businessObject);
		}
		GefResources.LOGGER.debug(this);
	}

	/**
	 * Applies in a scenario
	 * 
	 * @param activityScenarioModel
	 *            scenario that gets the last date
	 * @param lastUpdateToApply
	 *            true to update the last date, false to restore the previous one
	 */
	private void applyToScenario(ActivityScenarioModel activityScenarioModel,
			boolean lastUpdateToApply) {
		if (lastUpdateToApply) {
			saveLastDate(activityScenarioModel);
		} else {
			restoreLastDate(activityScenarioModel);
		}
	}

	/**
	 * Keeps the current lastDate of the element and updates it
	 * 
	 * @param element
	 *            to set lastUp
	 */
	private void saveLastDate(Object element) {
		// The current value is read before it is updated, so undo gets back the value from before
		// this execute. A second execute without an undo overwrites that saved value.
		if (element instanceof Screen) {
			lastDate = ((Screen) element).getLastDate();
			((Screen) element).refreshLastUpdate();
		} else if (element instanceof ActivityScenarioModel) {
			// Scenarios keep a timestamp rather than a last date, but it is saved in the same
			// lastDate field.
			lastDate = ((ActivityScenarioModel) element).getLastDate();
			((ActivityScenarioModel) element).updateDate();
		} else if (element instanceof BusinessObject) {
			lastDate = ((BusinessObject) element).getGraphId();
			((BusinessObject) element).updateTimestamp();
		} else if (element instanceof Template) {
			lastDate = ((Template) element).getLastDate();
			((Template) element).refreshLastUpdate();
		} else if (element instanceof CustomComponent) {
			lastDate = ((CustomComponent) element).getLastDate();
			((CustomComponent) element).refreshLastUpdate();
		}

	}

	/**
	 * Restores the lastDate to the element
	 * 
	 * @param element
	 *            to restore lastUp
	 */
	private void restoreLastDate(Object element) {
		// Writes back whatever lastDate holds. That is null if nothing was saved before.
		if (element instanceof Screen) {
			((Screen) element).setLastDate(lastDate);
		} else if (element instanceof ActivityScenarioModel) {
			((ActivityScenarioModel) element).setLastDate(lastDate);
		} else if (element instanceof BusinessObject) {
			((BusinessObject) element).setGraphId(lastDate);
		} else if (element instanceof Template) {
			((Template) element).setLastDate(lastDate);
		} else if (element instanceof CustomComponent) {
			((CustomComponent) element).setLastDate(lastDate);
		}
	}

	/**
	 * Thumbnail generation runs only while enabled. setEnabled(false) skips it, but the dates
	 * still change.
	 */
	protected void refreshCanvas(AbstractCanvas abstractCanvas) {
		if (isEnabled()) {
			ThumbnailCache.getInstance().startGeneration(abstractCanvas);
		}
	}

	/**
	 * Only an AbstractModel target also becomes the model that refreshRuntime focuses. Any other
	 * target leaves the previous model in place.
	 */
	public void setTarget(Object target) {
		this.target = target;
		if (target instanceof AbstractModel) {
			this.model = (AbstractModel) target;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setReversible(boolean reversible) {
		this.reversible = reversible;
	}

	public void reset() {
	}

	/**
	 * Reports false always, whatever reversible is set to.
	 */
	public boolean isRedoable() {
		return false;
	}

	public AbstractModel getModel2() {
		return model;
	}

	public void setModel(AbstractModel model2) {
		this.model = model2;
	}

	/**
	 * Focuses the model in the editor, if there is one
	 */
	public void refreshRuntime() {
		// When there is no model, no editor is focused.
		if (getModel2() == null)
			return;
		EditorManager.revealModel(getModel2());
	}
}
