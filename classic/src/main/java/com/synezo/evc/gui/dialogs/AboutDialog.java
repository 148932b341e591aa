/*
 * Builds the About dialog: the constructor loads the message bundles and the product name, and the
 * dialog framework then calls createTitleArea, createDialogArea and createButtonsForButtonArea to
 * lay out a title, an optional image beside formatted license text, and a license button plus OK.
 * createDialogArea picks one of four message templates by edition, license type and subscription
 * flag, fills it with values from the license manager, and hands the result to AboutTextManager
 * for display. buttonPressed handles the license button itself and passes every other id to the
 * superclass.
 */
package com.synezo.evc.gui.dialogs;

import com.jp.protection.pub.ProductInfo;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JDialog;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.about.AboutItem;
import org.eclipse.ui.internal.about.AboutTextManager;
import org.eclipse.ui.internal.about.AboutUtils;

/**
 * Dialog used for showing information about the program and its system.
 *
 */
public class AboutDialog extends SeparatedTitleDialog {
	
	/**
	 * Pixel width limit for the about image: a wider image is still shown, but no about text is
	 * built, because createDialogArea only fills aboutItem when the image is missing or at most
	 * 250 pixels wide.
	 */
	private static final int MAX_IMAGE_WIDTH = 250;

	/**
	 * Days added to licenseInfo.o() for the subscription end shown in the text; a value on day 20
	 * of a month is shown as day 18.
	 */
	private static final int DAY_OFFSET = -2;
	
	/* Product instance */
	private IProduct product;
	/* The product name */
	private String productName;
	/* Window message bundle */
	private ResourceBundle mainWindowMessages;
	/* Operation message bundle (buttons, etc.) */
	private ResourceBundle operationsBundle;
	/* Information about the product's license*/
	private com.jp.protection.pub.i licenseInfo;
	private Pair<Boolean, JDialog> dialogPair;
	private int lastCode;

	
	/**
	 * @see Dialog#Dialog(Shell)
	 */
	public AboutDialog(Shell shell) {
		super(shell, 64);
		// Both bundles follow SXDLocale's current locale when the dialog is constructed, and every
		// label and template below is read from them.
		mainWindowMessages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		// Platform.getProduct() can return null; the workbench default name then fills
		// productName, and the same fallback covers a product that reports no name.
		product = Platform.getProduct();
		if (product != null) {
			productName = product.getName();
		}
		if (productName == null) {
			productName = WorkbenchMessages.AboutDialog_defaultProductName;
		}
	}

	
	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		// Id 1000 is the license button; buttonPressed intercepts it so the About dialog stays
		// open.
		createButton(parent, 1000, operationsBundle.getString("license"), false);
		
		// This spacer grabs all leftover width, keeping the license button at the left edge and OK
		// at the right.
		new PLabel(parent, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// one more column for the spacer label
		GridLayout gridLayout = (GridLayout) parent.getLayout();
		// The spacer occupies a grid cell of its own, so the column count gains one for it, and
		// unequal widths let the spacer alone stretch.
		gridLayout.numColumns++;
		gridLayout.makeColumnsEqualWidth = false;

		// OK is the default button, so Enter triggers it.
		createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
	}

	
	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		// The title is set after the superclass has created the title widgets it writes into.
		setTitle(operationsBundle.getString("about"));
	}

	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		final PComposite top = super.createDialogArea(parent);

		GridLayout layout = (GridLayout) top.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 10;
		layout.verticalSpacing = 15;

		Image aboutImage = null;
		AboutItem aboutItem = null;
		
		// With no product defined, neither image nor text is created and the area below stays
		// empty.
		if (product != null) {
			// If there is an about image to be displayed then display it on the left & shrink
			// text width accordingly
			aboutImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + "about.png"));
			//si no hay imagen perfecto. Si hay y no esta dentro del limite de tamaño en 'width', tampoco
			if(aboutImage == null || aboutImage.getBounds().width <= MAX_IMAGE_WIDTH) {
				// Free edition: the template gets only the product name, the bundle version and a
				// web address, with no license data.
				if(Application.edition.isFreeEdition()) {
					// A bundle version x.y.z becomes the string "(Ver. x.y.z)".
					String sVersion = "(Ver. " + EVCPlugin.getInstance().getBundle().getVersion().toString() + ")";
					String aboutTextFree = operationsBundle.getString("aboutTextFree");
	
					Object[] arg = {"Mockcraft",
							sVersion, "Mockcraft", "http://www.mockcraft.example"};
	
					MessageFormat form = new MessageFormat("");
					form.applyPattern(aboutTextFree);
					// Placeholders {0} to {3} in the bundle text are replaced in order from arg.
					String outText1 = MessageFormat.format(aboutTextFree, arg);
	
					if (outText1 != null) {
						// AboutUtils.scan finds the hyperlinks in the text and records their
						// ranges in an AboutItem for AboutTextManager.
						aboutItem = AboutUtils.scan(outText1);
					}
				} else {
					ProductInfo pInfo = Application.licenseManager.getProductInfo();
					String sVersion = "(Ver. " + EVCPlugin.getInstance().getBundle().getVersion().toString() + ")";
					// In the licensed branch the product name comes from the license product info,
					// not from Platform.
					String productName = pInfo.l();
					pInfo.i();
					String webPage = pInfo.k();
					String evalId = pInfo.p();
					ProductInfo.ProductInfoLink sellerInfo = pInfo.a(ProductInfo.t);
					ProductInfo.ProductInfoLink productInfoLink = pInfo.a(ProductInfo.r);
					String aboutKey;
					String hasExpired = "";
					DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
					// The license object is kept in the field and read below for state, purchase
					// date, expiry, type and properties.
					licenseInfo = Application.licenseManager.getLicenseHost().n();
						aboutKey = String.valueOf(licenseInfo.a());
						// The number from licenseInfo.a() picks the bundle key, so 2 reads
						// "licenseState_2"; a number with no key makes getString throw
						// MissingResourceException.
						aboutKey = operationsBundle.getString("licenseState_" + aboutKey);
						String purchaseDate = dateFormat.format(licenseInfo.p());
						String expirationDate;
						// With a non-null licenseInfo.o() the expiry comes from the license host;
						// otherwise it is shown as one year after the purchase date.
						if (licenseInfo.o() != null) {
							expirationDate = dateFormat.format(Application.licenseManager.getLicenseHost().b(true));
						} else {
							// A purchase in month 5 of year N yields an expiry in month 5 of year
							// N+1.
							Calendar c = Calendar.getInstance();
							c.setTime(licenseInfo.p());
							c.add(Calendar.YEAR, 1);
							expirationDate = dateFormat.format(c.getTime());
						}
						int type = licenseInfo.f();
						String licenseId = String.valueOf(type);
						// The license type number picks "licenseType_" plus that number the same
						// way as the state key above.
						String buyMethod = operationsBundle.getString("licenseType_" + licenseId);
	
						String editionNumber = Application.licenseManager.getLicenseHost().n().l();
						String edition = "";
						// Edition numbers 1, 2 and 3 map to Professional, Enterprise and Standard;
						// any other value leaves the edition blank.
						if (editionNumber.equals("1")) {
							edition = "Professional";
						} else if (editionNumber.equals("2")) {
							edition = "Enterprise";
						} else if (editionNumber.equals("3")) {
							edition = "Standard";
						}
	
						String licensee = Application.licenseManager.getLicenseHost().n().e();
						
						String aboutText = null;
	
						Object[] arg = null;
						
						// A missing "subscription" property counts as "false", and the comparison
						// ignores case.
						String support = licenseInfo.a("subscription", "false"); 
						boolean subscription = support.equalsIgnoreCase("true");
						// Subscription takes precedence over type; type 3 without subscription
						// uses aboutText, and any other type without subscription uses the
						// evaluation text, which puts the evaluation id and web page where the
						// others have the product link and seller.
						if (type==3 && !subscription) {
							aboutText = operationsBundle.getString("aboutText");
							arg = new Object[]{"Mockcraft", sVersion, productName, 
											productInfoLink.d(), buyMethod, 
											purchaseDate, expirationDate, 
											sellerInfo.d(), aboutKey, edition, licensee};
						} else if (subscription) {
							aboutText = operationsBundle.getString("aboutTextSubscription");
							GregorianCalendar cal = new GregorianCalendar();
							cal.setTime(licenseInfo.o());
							cal.add(Calendar.DAY_OF_YEAR, DAY_OFFSET);
							// The shortened end date is passed as a Date, so its format comes from
							// the bundle pattern, not from dateFormat.
							arg = new Object[]{"Mockcraft", sVersion, productName, 
											productInfoLink.d(), buyMethod, 
											purchaseDate, cal.getTime(), 
											sellerInfo.d(), aboutKey, edition, licensee};
						} else {
							aboutText = operationsBundle.getString("aboutTextEvaluation");
	
							arg = new Object[]{"Mockcraft", sVersion, productName, 
											evalId, buyMethod, purchaseDate, 
											expirationDate, webPage, aboutKey, 
											edition, licensee};										
						}
	
						MessageFormat form = new MessageFormat("");
						form.applyPattern(aboutText);
						// All three templates take eleven arguments in the same order for version,
						// purchase date, state, edition and licensee.
						String outText = MessageFormat.format(aboutText, arg);
						if (!Application.licenseManager.isEditionShown()) {
							// Only the exact line "Edition: Professional" followed by a newline is
							// removed; other editions or wordings stay in the text.
							outText = outText.replace("Edition: Professional\n", "");
						}
	
						if (outText != null) {
							aboutItem = AboutUtils.scan(outText);
						}
				}
			}
		}

		final PComposite composite = new PComposite(top, SWT.NONE);
		GridLayout composite_layout = new GridLayout();
		// Two columns only when both image and text exist; otherwise whichever one is present sits
		// alone in one column.
		composite_layout.numColumns = (aboutImage != null && aboutItem != null) ? 2 : 1;
		composite_layout.marginWidth = 0;
		composite_layout.marginHeight = 0;
		composite_layout.verticalSpacing = 0;
		composite_layout.horizontalSpacing = 0;
		composite.setLayout(composite_layout);
		GridData composite_data = new GridData();
		composite_data.horizontalAlignment = GridData.FILL;
		composite_data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(composite_data);

		if (aboutImage != null) {
			final PLabel imageLabel = new PLabel(composite, SWT.NONE);
			GridData imageData = new GridData();
			imageData.horizontalAlignment = SWT.FILL;
			imageData.verticalAlignment = SWT.BEGINNING;
			imageData.grabExcessHorizontalSpace = false;
			// When GefUtilities.windows7OrVista is set, the image cell fills vertically and has no
			// indent.
			if(GefUtilities.windows7OrVista) {
				imageData.verticalAlignment = SWT.FILL;
				imageData.horizontalIndent = 0;
			}
			imageLabel.setLayoutData(imageData);
			imageLabel.setImage(aboutImage);
		}

		if (aboutItem != null) {
			PComposite composite2 = new PComposite(composite, SWT.NONE);

			layout = new GridLayout();
			layout.numColumns = 1;
			composite2.setLayout(layout);
			
			GridData composite2_data = new GridData();
			composite2_data.horizontalAlignment = GridData.FILL;
			composite2_data.verticalAlignment = SWT.BEGINNING;
			composite2_data.grabExcessHorizontalSpace = true;
			// The 20-pixel indent separates the text from the image column.
			composite2_data.horizontalIndent = 20;
			composite2.setLayoutData(composite2_data);

			// Read-only multi-line text with no caret and no cursor, so it reads like a label.
			StyledText styledText = new StyledText(composite2, SWT.MULTI | SWT.READ_ONLY);
			styledText.setCaret(null);

			GridData styledTextData = new GridData();
			styledTextData.horizontalAlignment = GridData.FILL;
			styledTextData.verticalAlignment = SWT.BEGINNING;
			styledTextData.grabExcessHorizontalSpace = true;

			styledText.setLayoutData(styledTextData);
			styledText.setCursor(null);
			styledText.setFont(ThemeResources.TEXT_FONT);
			
			// AboutTextManager writes the scanned text into the widget and styles its link ranges.
			new AboutTextManager(styledText).setItem(aboutItem);
		}
		return top;
	}

	
	/* (non-Javadoc)
	 * Method declared on Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		// Id 1000 opens the license agreement and returns early, so the About dialog stays open;
		// other ids, OK included, go to the superclass.
		switch(buttonId) {
		case 1000:
			LicenseAgreementDialog licenseDialog = new LicenseAgreementDialog(getShell());
			licenseDialog.openDialog();
			return;
		default:
			super.buttonPressed(buttonId);
		}
		
	}
}
