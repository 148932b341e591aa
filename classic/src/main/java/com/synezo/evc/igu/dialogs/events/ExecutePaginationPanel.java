/*
 * Builds, for each business object, a label, a row of page buttons and a preview area; each
 * button's ApplyObjectListener gets the button, its object and that row's preview. editExpression,
 * reached through the static accessors, opens the expression builder and on OK stores the result
 * and redraws that row's preview. Two fields hold the state: originalExpression is what the
 * summary names, and expression is the value getValue2 returns. setExpression and loadAction store
 * the given item as the original and a clone as the edited value, and accepting the builder makes
 * both the same object. The panel is not model based, and bindEditPart and applyContext do
 * nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the element's event run a pagination step: for each business object of the list a row with
 * the first, previous, next and last page buttons. A click builds that page function, opens it in
 * the expression builder and shows the accepted function's preview with an edit button below the
 * row.
 */
public class ExecutePaginationPanel extends EventComposite {

	/**
	 * The order is used by createPaginationFunction: a button whose text matches key 0 builds the
	 * first page, key 1 the previous, key 2 the next, and any other text the last page.
	 */
	private static final String[] PAGE_KEYS = { "ExecutePaginationComposite.1", "ExecutePaginationComposite.2",
			"ExecutePaginationComposite.3", "ExecutePaginationComposite.4" };

	/**
	 * Static, so the image is loaded once and shared by the edit buttons of every panel.
	 */
	private final static Image pencilIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "calculator-pencil.png"));

	private final EventType eventType;
	private AbstractExpressionItem originalExpression;
	private AbstractExpressionItem expression;
	private Composite rowsComposite;

	public ExecutePaginationPanel(Composite parent, PageOutlineComposite context, EventType eventType, AbstractModel model) {
		super(parent);
		this.eventType = eventType;
		// model is the inherited field that editExpression passes to the builder as its "model"
		// parameter.
		this.model = model;

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		setBackground(GefResources.GRAY_219);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	/**
	 * Rebuilds the rows, one per business object of the list.
	 */
	public void refreshPreview(List<BusinessObject> boList) {
		// Disposing the old rows composite also disposes all of its labels, buttons and previews,
		// so repeated refreshes do not stack rows; an empty list leaves an empty rows area.
		if (rowsComposite != null) {
			rowsComposite.dispose();
		}
		rowsComposite = new Composite(this, SWT.NONE);
		rowsComposite.setLayout(new GridLayout(1, false));
		rowsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		for (BusinessObject bo : boList) {
			Label name = new Label(rowsComposite, SWT.NONE);
			name.setText(bo.getName());

			Composite buttons = new Composite(rowsComposite, SWT.NONE);
			// One equal-width column per key, so the four buttons sit on one line.
			buttons.setLayout(new GridLayout(PAGE_KEYS.length, true));
			Composite preview = new Composite(rowsComposite, SWT.NONE);
			preview.setLayout(new GridLayout(2, false));
			preview.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

			for (String key : PAGE_KEYS) {
				Button button = new Button(buttons, SWT.NONE);
				button.setText(Messages2.getMessage(key));
				// Each listener holds its own row's preview composite, so an accepted function is
				// shown under the row whose button was clicked.
				button.addSelectionListener(new ApplyObjectListener(this, button, bo, preview));
			}
		}
		// New controls were created, so the whole subtree is laid out again.
		layout(true, true);
	}

	/**
	 * The edits work on a clone; the given expression stays as the original until the builder is
	 * accepted.
	 */
	public void setExpression(AbstractExpressionItem expressionItem) {
		this.originalExpression = expressionItem;
		// Edits then go to the clone, and the loaded item is left as it was until a builder result
		// replaces both fields.
		this.expression = expressionItem.getClone();
	}

	@Override
	public String getSummary() {
		// "(Undefined)" is shown until an expression has been loaded or accepted.
		String name = originalExpression != null ? originalExpression.getName() : "(Undefined)";
		// Three of the four format arguments are empty, so double spaces left where they fall are
		// collapsed and the ends trimmed.
		return MessageFormat.format(mainBundle.getString("onEventDo"), new Object[] { "", "", name, "" })
				.replace("  ", " ").trim();
	}

	@Override
	public boolean isModelBased() {
		return false;
	}

	@Override
	public Object getValue2() {
		return expression;
	}

	@Override
	public void loadAction(EventAction action) {
		// Any other action type, or an ExecEvent with a null value, keeps the current expressions.
		if (action instanceof ExecEvent && ((ExecEvent) action).getValue() != null) {
			setExpression(((ExecEvent) action).getValue());
		}
	}

	@Override
	public void bindEditPart(EditPart ep) {
	}

	@Override
	public void applyContext(PageOutlineComposite context) {
	}

	/**
	 * The page function of the clicked button, its data view operand still empty.
	 */
	private AbstractExpressionItem createPaginationFunction(String buttonText, BusinessObject businessObject) {
		FPaginationData function;
		// The choice goes by label text, so a button's text must equal Messages2.getMessage of its
		// key exactly; an unmatched text builds FLastPage.
		if (buttonText.equals(Messages2.getMessage(PAGE_KEYS[0]))) {
			function = new FFirstPage(null);
		} else if (buttonText.equals(Messages2.getMessage(PAGE_KEYS[1]))) {
			function = new FPreviousPage(null);
		} else if (buttonText.equals(Messages2.getMessage(PAGE_KEYS[2]))) {
			function = new FNextPage(null);
		} else {
			function = new FLastPage(null);
		}
		// Slot 0 gets an EmptyValue owned by the function, the operand still to be filled in.
		function.addParameter(0, new EmptyValue(function));
		return function;
	}

	/**
	 * Opens the expression builder on the expression; on OK the result becomes the panel's value
	 * and its preview, with an edit button, replaces the preview composite's content.
	 */
	private void editExpression(AbstractExpressionItem ei, Composite preview) {
		// The builder receives five named parameters: the event type name as a String, the action
		// summary, the model, a clone of the expression, and setValue with no value set.
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		OperationParameter eventTypeParam = new OperationParameter();
		eventTypeParam.setName("eventType");
		eventTypeParam.setType(String.class);
		eventTypeParam.setValue((Object) eventType.getName());
		params.add(eventTypeParam);
		OperationParameter actionParam = new OperationParameter();
		actionParam.setName("action");
		// The summary is taken before the edit, so it names the previous original expression.
		actionParam.setValue((Object) getSummary());
		params.add(actionParam);
		OperationParameter modelParam = new OperationParameter();
		modelParam.setName("model");
		modelParam.setValue((Object) model);
		params.add(modelParam);
		OperationParameter eiParam = new OperationParameter();
		eiParam.setName("expression");
		// The builder is handed a clone, not ei itself.
		eiParam.setValue((Object) ei.getClone());
		params.add(eiParam);
		OperationParameter setParam = new OperationParameter();
		setParam.setName("setValue");
		params.add(setParam);

		ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(getShell(), params,
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), false);
		// Any return code other than 0, the OK code of a JFace window, leaves both expressions and
		// the preview untouched.
		if (dialog.open() != 0) {
			return;
		}
		originalExpression = dialog.getExpression();
		// Unlike setExpression, no clone is kept here: original and edited value are the same
		// object.
		expression = originalExpression;

		// Disposing the old image label also runs its dispose listener, which frees that label's
		// Image.
		for (Control control : preview.getChildren()) {
			control.dispose();
		}
		Label image = new Label(preview, SWT.NONE);
		ImageData previewImage = dialog.getPreviewImage();
		if (previewImage != null) {
			// The Image is tied to the label's life by the dispose listener below; without it each
			// accepted edit would keep an OS image allocated.
			final Image previewIcon = new Image(null, previewImage);
			image.setImage(previewIcon);
			image.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					previewIcon.dispose();
				}
			});
		} else {
			// Without a preview image, the function's name is shown as text.
			image.setText(expression.getName());
		}
		Button editButton = new Button(preview, SWT.NONE);
		editButton.setImage(pencilIcon);
		// The edit button's listener is handed this panel and the button.
		editButton.addSelectionListener(new ButtonParentRefreshListener(this, editButton));
		// The preview's children changed, so the whole panel is laid out again.
		layout(true, true);
	}

	// Accessors used by the listeners of this class

	static void setExpressionOf(ExecutePaginationPanel owner, AbstractExpressionItem expression) {
		// Replaces only the edited value; originalExpression, and so the summary, stays as it was.
		owner.expression = expression;
	}

	static AbstractExpressionItem getExpressionOf(ExecutePaginationPanel owner) {
		return owner.expression;
	}

	/**
	 * Returns the same field as getExpressionOf.
	 */
	static AbstractExpressionItem getExpressionItemOf(ExecutePaginationPanel owner) {
		return owner.expression;
	}

	static AbstractExpressionItem createPaginationFunctionOf(ExecutePaginationPanel owner, String buttonText,
			BusinessObject businessObject) {
		return owner.createPaginationFunction(buttonText, businessObject);
	}

	static void editExpressionOf(ExecutePaginationPanel owner, AbstractExpressionItem expression, Composite preview) {
		owner.editExpression(expression, preview);
	}
}
