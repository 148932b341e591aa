/*
 * Adapts a RulerModel to GEF's RulerProvider by listening to the model and to each guide on it.
 * Model child events add or drop the guide listener on the affected guide and report a reparented
 * guide; other model events report the unit. Guide events become notifyPartAttachmentChanged for
 * attachments and notifyGuideMoved for everything else. The commands it returns only change the
 * model, and the events that follow are what update the edit parts.
 */
package com.synezo.evc.igu.main.editor.rulers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.rulers.RulerChangeListener;
import org.eclipse.gef.rulers.RulerProvider;

/**
 * Hands a RulerModel and its guides to the ruler edit parts, tells them of moved, added and
 * removed guides and of unit changes, and gives the commands that create, move and delete guides.
 */
public class RulerProvider2 extends RulerProvider {

	private RulerModel ruler;

	private PropertyChangeListener rulerListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(RulerModel.PROPERTY_CHILDREN)) {
				Ruler guide = (Ruler) evt.getNewValue();
				// The model fires after changing its list, so an added guide is already in it and
				// a removed one is not. On removal the new value is null, the membership test
				// fails, and the old value holds the guide.
				if (getGuides().contains(guide))
					guide.addPropertyChangeListener(guideListener);
				else
					((Ruler) evt.getOldValue()).removePropertyChangeListener(guideListener);
				// Reports the added guide, or the removed one when there is no new value.
				for (int i = 0; i < listeners.size(); i++)
					((RulerChangeListener) listeners.get(i)).notifyGuideReparented(
							guide != null ? guide : evt.getOldValue());
			} else {
				// The model fires only PROPERTY_UNIT besides child events, so this branch reports
				// its current unit.
				for (int i = 0; i < listeners.size(); i++)
					((RulerChangeListener) listeners.get(i)).notifyUnitsChanged(ruler.getUnit());
			}
		}
	};

	private PropertyChangeListener guideListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(Ruler.PROPERTY_CHILDREN)) {
				for (int i = 0; i < listeners.size(); i++)
					((RulerChangeListener) listeners.get(i)).notifyPartAttachmentChanged(
							evt.getNewValue(), evt.getSource());
			} else {
				// Any other guide event is a position change.
				for (int i = 0; i < listeners.size(); i++)
					((RulerChangeListener) listeners.get(i)).notifyGuideMoved(evt.getSource());
			}
		}
	};

	public RulerProvider2(RulerModel ruler) {
		this.ruler = ruler;
		this.ruler.addPropertyChangeListener(rulerListener);
		for (Ruler guide : ruler.getRulers())
			guide.addPropertyChangeListener(guideListener);
	}

	public List getAttachedModelObjects(Object guide) {
		return new ArrayList(((Ruler) guide).getAttachedEditors());
	}

	public Command getCreateGuideCommand(final int position) {
		return new Command() {
			private Ruler guide;

			public void execute() {
				// The guide is built on the first execute only, so a redo after undo puts the same
				// object back.
				if (guide == null) {
					// A guide gets the orientation opposite to the ruler it is placed on.
					guide = new Ruler(!ruler.isHorizontal());
					guide.setPosition(position);
				}
				ruler.addRuler(guide);
			}

			public void undo() {
				ruler.removeRuler(guide);
			}
		};
	}

	public Command getDeleteGuideCommand(Object guide) {
		return new RemoveRulerCommand((Ruler) guide, ruler);
	}

	public Command getMoveGuideCommand(Object guide, int pDelta) {
		return new MoveRulerCommand((Ruler) guide, pDelta);
	}

	public int[] getGuidePositions() {
		List<Ruler> guides = ruler.getRulers();
		// Positions come in the model's list order.
		int[] result = new int[guides.size()];
		for (int i = 0; i < guides.size(); i++)
			result[i] = guides.get(i).getPosition();
		return result;
	}

	public Object getRuler() {
		return ruler;
	}

	public int getUnit() {
		return ruler.getUnit();
	}

	public void setUnit(int newUnit) {
		ruler.setRulersUnit(newUnit);
	}

	public int getGuidePosition(Object guide) {
		return ((Ruler) guide).getPosition();
	}

	public List getGuides() {
		return ruler.getRulers();
	}

}
