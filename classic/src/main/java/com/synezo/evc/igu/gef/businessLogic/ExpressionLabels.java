package com.synezo.evc.igu.gef.businessLogic;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;

/**
 * @purpose This class is in charge of converting an expression into a series of GUI labels that can then be shown as the GUI of an expression (when
 *          this one is shown in an attribute). To provide this functionality, it contains only one public method: createLabels().
 * @responsability It will obtain an array of objects and see if it may be transformed into a series of labels, and create the corresponding labels
 *                 with the expression images. Here each name of value, function or symbol is supposed to exist as an image in the library
 */
public class ExpressionLabels {

	/** It marks the limit of labels a expression GUI is allowed to have. If there are more a '...' is added and finishes */
	public static final int MAX_LABELS = 17;

	/**
	 * It is in charge to transform an array of Objects into the correspondent GUI in form of labels and placed into a parent composite. This array is
	 * meant to be an array of functions, values and others, related to an expression.
	 * 
	 * @param parent
	 *            Is the container to load the labels
	 * @param expressionElements
	 *            If it is not null, the function will loop through its elements and generate the GUI.
	 * @return the number of labels counted, or 0 if the labels could not be created
	 */
	public static int createLabels(PComposite parent, Object[] expressionElements) {

		int counterAdded = 0;

		try {

			List<Object> expTriaged = flatten(expressionElements);

			// High-contrast dark uses the dark set of themed images. The mode only affects the
			// bracket images added for a single text value.
			ThemeVariant mode = parent.getTheme().getVariant();
			if (mode.equals(ThemeVariant.HC_DARK)) {
				mode = ThemeVariant.DARK;

			}

			boolean previousWasBracket = false;
			boolean previousWasTehantkoMiEi = false;
			Label previousLabel = null;
			Label tehantkoMiEi = null;

			for (Object item : expTriaged) {

				Label lb = null;

				if (counterAdded < MAX_LABELS) {

					// Classes are compared with ==, so only items of exactly this type match here.
					// Any other type falls through every branch and creates no label.
					if (item.getClass() == AbstractValue.ValueType.class) { // AbstractValue.ValueType, FunctionType, AbstractExpressionItems,
																			// STRING
						lb = new Label(parent, SWT.NULL);
						lb.setImage(loadItemImage(((AbstractValue.ValueType) item).name().toLowerCase(), "values"));

						previousWasBracket = false;
						previousWasTehantkoMiEi = false;

					} else if (item.getClass() == FunctionType.class) {

						lb = new Label(parent, SWT.NULL);

						lb.setImage(loadItemImage(((FunctionType) item).getName().toLowerCase(), "functions"));

						previousWasBracket = false;
						previousWasTehantkoMiEi = false;

					} else if (item.getClass() == AbstractExpressionItem.ExpressionItems.class
							&& !((AbstractExpressionItem.ExpressionItems) item)
									.name()
									.equals(AbstractExpressionItem.ExpressionItems.COMMA
											.name())) {

						String b;

						if (((AbstractExpressionItem.ExpressionItems) item).name().equals(AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT
								.name())) {
							b = "[";
						} else {
							b = "]";
						}

						// Consecutive brackets share one label. For example, LEFT, LEFT, RIGHT
						// gives the single text "[[]".
						if (!previousWasBracket) { // new label

							lb = new Label(parent, SWT.NULL);

							lb.setText(b);

							if (parent.getLayout() instanceof GridLayout) {

								lb.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
								((GridData) lb.getLayoutData()).heightHint = (GefUtilities.macPlatform ? 19 : 24);
							}

							FontData f[] = parent.getTheme().getDefaultFont().getFontData();
							f[0].setHeight(12);
							final Font fo = new Font(parent.getDisplay(), f[0]);
							lb.setFont(fo);
							lb.addDisposeListener(new DisposeListener() {
								public void widgetDisposed(DisposeEvent e) {
									fo.dispose();
								}
							});

							lb.setForeground(parent.getTheme().getForegroundColor());

							previousLabel = lb;

						} else { // append

							String all = previousLabel.getText();
							previousLabel.setText(all.concat(b));
							// This cancels the increment below, so a bracket merged into
							// previousLabel does not count. "[[]" still counts as 1.
							counterAdded--; // We just append, we do not add
						}

						previousWasBracket = true;
						previousWasTehantkoMiEi = false;

					} else if (item.getClass() == String.class
							|| item.getClass() == AbstractExpressionItem.ExpressionItems.class) {

						String s = item.toString();

						String toPrint;

						if (item.getClass() == AbstractExpressionItem.ExpressionItems.class
								&& ((AbstractExpressionItem.ExpressionItems) item)
										.name().equals(AbstractExpressionItem.ExpressionItems.COMMA.name())) {
							toPrint = " , ";
						} else {
							toPrint = "'" + s + "'";
						}

						// Consecutive strings and commas are merged into tehantkoMiEi. Unlike
						// brackets, each one still adds to counterAdded: "a", COMMA, "b" gives the
						// single label "'a' , 'b'" and a count of 3.
						if (!previousWasTehantkoMiEi) {
							lb = new Label(parent, SWT.NULL);

							if (parent.getLayout() instanceof GridLayout) {

								lb.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
								((GridData) lb.getLayoutData()).heightHint = 16;
							}

							lb.setText(toPrint);

							lb.setForeground(parent.getTheme().getForegroundColor());
							lb.setFont(parent.getTheme().getDefaultFont());

							tehantkoMiEi = lb;

						} else { // append

							String all = tehantkoMiEi.getText();
							tehantkoMiEi.setText(all.concat(toPrint));
						}

						previousWasBracket = false;
						previousWasTehantkoMiEi = true;

					}

					if (lb != null) {
						lb.setBackground(parent.getTheme().getBackgroundColor());
					}

					// This applies only on Mac, and only to a label newly created for this item.
					if (GefUtilities.macPlatform && lb != null) {
						if (lb.isEnabled())
							lb.setEnabled(false);
					}

					// This is reached even when no label was made, for example for an item of an
					// unhandled type. Such an item still uses up one of the 17 places.
					counterAdded++;

				} else { // Limit labels reached, add '...'

					Label dontWaste = new Label(parent, SWT.NONE);

					if (parent.getLayout() instanceof GridLayout) {

						dontWaste.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
						((GridData) dontWaste.getLayoutData()).heightHint = 16;
					}

					dontWaste.setText("...");
					dontWaste.setForeground(parent.getTheme().getForegroundColor());
					dontWaste.setBackground(parent.getTheme().getBackgroundColor());
					dontWaste.setFont(parent.getTheme().getDefaultFont());

					counterAdded++;

					break;
				}
			}

			// This is true only when the whole input flattens to one element and the first raw
			// element is a String. A single value or function is drawn without the bracket images.
			if (expTriaged.size() == 1 && expressionElements[0].getClass() == String.class) {
				// A single text value is wrapped between bracket images
				Label openBrackets = new Label(parent, SWT.NONE);
				String key = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT.toString().toLowerCase();
				openBrackets.setImage(loadThemedImage(key, mode));
				// Passing null puts the opening label first among the parent's children, so it
				// sits before the text. The closing label is created last and stays at the end.
				openBrackets.moveAbove(null);
				openBrackets.setEnabled(false);
				openBrackets.setBackground(parent.getTheme().getBackgroundColor());

				Label closeBrackets = new Label(parent, SWT.NONE);
				key = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT.toString().toLowerCase();
				closeBrackets.setImage(loadThemedImage(key, mode));
				closeBrackets.setEnabled(false);
				closeBrackets.setBackground(parent.getTheme().getBackgroundColor());

				// The opening image, the text and the closing image make 3, whatever was counted
				// in the loop.
				counterAdded = 3;
			}

			return counterAdded;

		} catch (Exception e) {
			return 0;
		}

	}

	private static Image loadItemImage(String imageName, String path) throws Exception {

		// The image name is lowercased by the caller. The file is
		// expressions/<path>/<name>_mini.png under the dialogs directory.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "expressions" + File.separator + path	//$NON-NLS-1$
				+ File.separator + imageName + "_mini.png")); //$NON-NLS-1$
	}

	private static Image loadThemedImage(String imageName, ThemeVariant mode) throws Exception {

		// The file name carries the theme variant in lower case, for example <name>_mini_dark.png.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
				+ "expressions" //$NON-NLS-1$
				+ File.separator
				+ imageName
				+ "_mini_"
				+ mode.toString().toLowerCase() + ".png")); //$NON-NLS-1$

	}

	/**
	 * Flatenizes an array of Objects. This means that, The funcion will look for each of the objects, and in case that one of this objects is an
	 * array, it it will be expanded with its content.
	 * 
	 * @param input
	 *            An array of expressions
	 * @return A List containing the input expressions, recursively flattened
	 */
	private static List<Object> flatten(Object[] input) {

		List<Object> result = new ArrayList<Object>();
		List<Object> sub = new ArrayList<Object>();

		// Flatten
		for (int i = 0; i < input.length; i++) {
			// Nested arrays are expanded depth-first and in order: {a, {b, {c}}, d} gives [a, b,
			// c, d]. Null elements are kept as they are.
			if (!(input[i] instanceof Object[]))
				result.add(input[i]);
			else {
				sub = flatten((Object[]) input[i]);
				result.addAll(sub);
			}
		}

		return result;

	}
}
