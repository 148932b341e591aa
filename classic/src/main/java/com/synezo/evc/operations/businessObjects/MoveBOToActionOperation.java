/*
 * Builds a form from a business object dropped onto a screen: for each of its attributes it
 * creates an input field and, unless the target lies in a Row, a right-aligned name label,
 * stacking the pairs downward from a given point. doOperation reads the destination group, the
 * item to insert after and the start position, sizes all labels first to find the widest, then
 * places and adds each label and field. createdItems keeps them in insertion order; undo removes
 * them and unlinks the fields from their attributes, and redo reinserts them in the same chain
 * starting from firstPrevious.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.igu.gef.generalUtilities.DimensionUtils;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operation that allows you to drag the BusinessObject in a link on the screen
 * to create the list associated with the action (label + field)
 */
public class MoveBOToActionOperation extends ViewerParametersOperation {
	/**
	 * Set to the same group as destination; every add and remove goes through it.
	 */
	private AbstractItemGroup group;

	/**
	 * Item the first created component was inserted after; redo restarts its insertion chain from
	 * it.
	 */
	private IItem firstPrevious;

	private BusinessObject businessObject;
	private AbstractItemGroup destination;

	/**
	 * True when the destination lies within a Row; labels are then not built and currentLabel is
	 * never assigned.
	 */
	private boolean inRow = false;

	/**
	 * Labels and fields in the order they were added; undo, redo, getSelectionModels and
	 * getModelsCreated all read this list.
	 */
	List createdItems = new Vector();

	/**
	 * Label paired with the field being placed, shared between the positioning step and the
	 * insertion step.
	 */
	private TextBox currentLabel;

	/**
	 * Rebuilt by each doOperation and grown as fields are placed, so the heights of earlier fields
	 * can be summed.
	 */
	private List<AttributeForm> forms;

	/**
	 * Holds one label per attribute in attribute order, so labels.get(i) belongs to attribute i.
	 */
	private List<Label> labels;

	public MoveBOToActionOperation(AbstractModel model) {
		super(model);
		businessObject = (BusinessObject) model;
	}

	/**
	 * Declares only the destination and the previous item; doOperation also reads a third
	 * parameter, the start EVCPoint.
	 */
	@Override
	public List getParametersToShow() {
		Vector res = new Vector();
		addParameter(res, "destinationCell", AbstractItemGroup.class, "", "",
				false, false);
		addParameter(res, "previousItem", IFormItem.class, "", "", false, false);
		return res;
	}

	private void addParameter(Vector res, String name, Class clas,
			Object defaultValue, Object initValue, boolean isList,
			boolean isEditable) {
		OperationParameter op = new OperationParameter();
		op.setName(name);
		op.setType(clas);
		op.setDefaultValue(defaultValue);
		op.setValue(initValue);
		op.setList(isList);
		// An editable parameter maps to readOnly false and a non-editable one to true.
		op.setReadOnly(!isEditable);
		res.add(op);
	}

	/**
	 * Creates a label (unless the destination is inside a {@link Row}) and a
	 * form field for each attribute of the BusinessObject and adds them to the
	 * destination {@link AbstractItemGroup}, starting at the received position.
	 */

	@Override
	public int doOperation(List p) {

		forms = new ArrayList<AttributeForm>();
		labels = new ArrayList<Label>();

		destination = (AbstractItemGroup) ((OperationParameter) p.get(0)).getValue();

		// A second parameter that is not an IItem leaves previous null.
		IItem previous = null;
		if (((OperationParameter) p.get(1)).getValue() instanceof IItem)
			previous = (IItem) ((OperationParameter) p.get(1)).getValue();
		group = destination;
		firstPrevious = previous;

		this.inRow = Utils.returnItem(destination, Row.class) != null;

		int counter = 0;

		int maxLabelWidth = 0;
		// Labels are built in a first pass so that maxLabelWidth, the widest label text, is known
		// before any field is placed and every field starts at the same x.
		for (ObjectAttribute oa : (List<ObjectAttribute>) (List) businessObject.getlistObjectAttribute()) {
			if (!inRow) {
				Label curLabel = new Label(group);
				curLabel.setLookNFeel(group.getLnFTemplateFor(LnFComponentType.RICHTEXT).getClone());
				curLabel.setText(oa.getName());
				EVCDimension dim = DimensionUtils.getTextDimension(oa.getName());
				curLabel.setSize(dim);
				labels.add(curLabel);
				if (maxLabelWidth < dim.width) {
					maxLabelWidth = dim.width;
				}
			}
		}

		for (int i = 0; i < businessObject.getlistObjectAttribute().size(); i++) {
			ObjectAttribute o2 = businessObject.getlistObjectAttribute().get(i);

			if (!inRow) {
				currentLabel = labels.get(i);
			}
			// Only call site of createFormFor, and it passes true, so every created field is
			// editable.
			AttributeForm myItemForm = createFormFor(o2, group, true);
			myItemForm.setObjectAttribute(o2);
			EVCDimension dim = DimensionUtils.getAttributeDimension(o2);
			myItemForm.setSize(dim);

			forms.add(myItemForm);

			EVCPoint position = (EVCPoint) ((OperationParameter) p.get(2)).getValue();
			// all that has been given
			if (counter != 0) {

				// The y of the current pair is the start y plus, for each earlier field, its
				// height (18 for a Boolean attribute type) and a gap of 5; maxHeight resets each
				// step, so it is just that field's height. Example: start y 100 with earlier
				// fields 30 high and Boolean gives 100 + 35 + 23 = 158.
				int yy = position.y;
				for (int j = 0; j < forms.size() - 1; j++) {
					int maxHeight = 0;
					int height = (int) (forms.get(j)).getSize().height;

					if ((forms.get(j)).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
						height = 18;

					if (height > maxHeight) {
						maxHeight = height;
					}
					yy = yy + maxHeight + 5;
				}

				// Right-aligns the label against the field column: with start x 10, maxLabelWidth
				// 80 and a label 50 wide, the label sits at x 40 and the field at x 90.
				if (!inRow) {
					currentLabel.setPosition(position.x
							+ (maxLabelWidth - currentLabel.getSize().width),
							yy);
				}
				EVCDimension objectsize = new EVCDimension(myItemForm.getSize());
				EVCPoint curPos = new EVCPoint(position.x + maxLabelWidth, yy);
				if (!inRow) {
					// A taller label pushes the field down by half the difference (label 30, field
					// 20 gives field y + 5); otherwise, for non-category fields, the label's
					// positioning-style top is set half the difference below its position (field
					// 30, label 20 gives top y + 5).
					if (currentLabel.getSize().height > objectsize.height) {
						curPos.y = curPos.y
								+ (int) ((currentLabel.getSize().height - objectsize.height) / 2);
					}
					// if it's the same posistion to the label than to the
					// objectAttribute,
					else if (!(o2.getAttType() instanceof Category || o2
							.getAttType() instanceof MultiCategory)) {
						currentLabel
								.getLookNFeel()
								.getPositioningStyle()
								.setTop(
										currentLabel.getPosition().y
												+ ((objectsize.height - currentLabel
														.getSize().height) / 2));
					}
				}
				myItemForm.setPosition(curPos);
			} else {
				// The first pair sits directly at the start point, with the same right-alignment
				// and centring as the later pairs.
				if (!inRow) {
					currentLabel.setPosition(position.x
							+ (maxLabelWidth - currentLabel.getSize().width),
							position.y);
				}
				EVCPoint curPos = new EVCPoint(position.x + maxLabelWidth,
						position.y);
				EVCDimension objectSize = new EVCDimension(myItemForm.getSize());
				if (!inRow) {
					if (currentLabel.getSize().height > objectSize.height) {
						curPos.y = curPos.y
								+ (int) ((currentLabel.getSize().height - objectSize.height)
								/ 2);
					}
					// if it's the same posistion to the label than to the
					// objectAttribute,
					else if (!(o2.getAttType() instanceof Category || o2
							.getAttType() instanceof MultiCategory)) {
						currentLabel
								.getLookNFeel()
								.getPositioningStyle()
								.setTop(
										currentLabel.getPosition().y
												+ (objectSize.height - currentLabel
														.getSize().height) / 2);
					}
				}
				myItemForm.setPosition(curPos);
				myItemForm.setSize(objectSize);
			}
			counter++;
			// We add the newly created component to this AbstractItemGroup
			if (!destination.getLayoutType()
					.equals(LayoutType.FREE)) {
				if (currentLabel != null) {
					destination.addIItem(currentLabel, previous);
					addRedoProperty(new PropertyChangeRecord(destination,
							"add child"));
					group.addIItem(myItemForm, currentLabel);
					previous = myItemForm;
					createdItems.add(currentLabel);
					createdItems.add(myItemForm);
				} else {
					group.addIItem(myItemForm, previous);
					previous = myItemForm;
					createdItems.add(myItemForm);
				}
				addRedoProperty(new PropertyChangeRecord(group, "add child"));
			} else {
				if (currentLabel != null) {
					group.addIItem(currentLabel);
					createdItems.add(currentLabel);
				}
				group.addIItem(myItemForm);
				addRedoProperty(new PropertyChangeRecord(group, "add child"));
				createdItems.add(myItemForm);
			}
		}

		return 0;
	}

	@Override
	public int undo() {
		// Each created item is removed from the group, and a field is also dropped from its
		// attribute's form list so the attribute no longer refers to it.
		detachModels();
		for (int i = 0; createdItems.size() > i; i++) {
			IItem item = (IItem) createdItems.get(i);
			group.removeIItem(item);
			if (item instanceof AttributeForm) {
				if (((AttributeForm) item).getObjectAttribute() != null) {
					((AttributeForm) item).getObjectAttribute().removeItemForm((IFormItem) item);
				}
			}
			addUndoProperty(new PropertyChangeRecord(group, "remove child"));
		}

		return 0;
	}

	@Override
	public int getType() {
		return 7;
	}

	/**
	 * Creates a new form item representing the given BOA, using the BOA's
	 * default style.
	 * 
	 * @param oa
	 *            ObjectAttribute BOA to be represented by the ItemForm
	 * @param v
	 *            AbstractItemGroup parent of the new form item
	 * @param b
	 *            whether the form item is editable
	 * @return the new form item
	 */
	private AttributeForm createFormFor(ObjectAttribute oa, AbstractItemGroup v, boolean b) {

		Style pStyle = null;
		// If the BO is a 'category' the new ItemForm
		// has to be of type ObjectAtributeCategoryItem
		AttributeForm itemForm = null;
		// Category and MultiCategory attributes get an ObjectAttributeCategoryItem seeded with the
		// attribute's values as its default value; all other types get a plain AttributeForm. Both
		// use the attribute's default style.
		if ((oa.getAttType() instanceof Category || oa
				.getAttType() instanceof MultiCategory)) {
			itemForm = new ObjectAttributeCategoryItem(b, v);
			((ObjectAttributeCategoryItem) itemForm)
					.setDefaultValue(oa.getValues());
			((ObjectAttributeCategoryItem) itemForm)
					.setStyle(oa.getDefaultStyle());
			pStyle = oa.getDefaultStyle();
		} else {
			itemForm = new AttributeForm(b, v);
			itemForm.setStyle(oa.getDefaultStyle());
			pStyle = oa.getDefaultStyle();
		}

		// A NativeDropDown style takes a clone of the group's NATIVEDROPDOWN template; every other
		// style takes a clone of the canvas default for LnFAttributeForm.
		if (pStyle instanceof NativeDropDown)
			itemForm.setLookNFeel(v.getLnFTemplateFor(LnFComponentType.NATIVEDROPDOWN).getClone());
		else
			itemForm.setLookNFeel(v.getCanvasObject().getLnFTemplate()
					.getDefaultByLookNFeelClass(LnFAttributeForm.class).getClone());

		itemForm.setAttType(oa.getAttType());

		return itemForm;
	}
	
	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		// Replays createdItems in order, so in non-FREE layouts each item is inserted after the
		// one before it, rebuilding the label, field chain from firstPrevious; fields are linked
		// back to their attributes.
		IItem prev = firstPrevious;
		for (int i = 0; createdItems.size() > i; i++) {
			IItem item = (IItem) createdItems.get(i);
			if (!destination.getLayoutType().equals(LayoutType.FREE)) {
				group.addIItem(item, prev);
				prev = item;
			} else {
				group.addIItem(item);
			}
			if (item instanceof AttributeForm) {
				if (((AttributeForm) item).getObjectAttribute() != null) {
					((AttributeForm) item).getObjectAttribute().addItemForm((IFormItem) item);
				}
			}
		}
		reattachModels();
		return 0;
	}

	/**
	 * Returns the live createdItems list, not a copy.
	 */
	@Override
	public List<AbstractModel> getSelectionModels() {
		return createdItems;
	}

	@Override
	public List<AbstractModel> getModelsCreated() {
		return createdItems;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		// After undo, focus moves to the group the items were removed from.
		return destination;
	}

}
