/*
 * Shows a titled dialog asking for a registration key, with a text field and an underlined,
 * read-only line whose clicks go to BuyLinkMouseListener. The typed text is copied into a field
 * when the dialog closes, and getKey later returns it cleaned, so getKey must be called only after
 * close has run.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class RegisterKeyDialog extends PTitleAreaDialog {
	private PText keyText;
    /**
     * Null until close runs; after that it holds the raw text of keyText as it was at that moment.
     */
    private String key;
	
	public RegisterKeyDialog(Shell parent) {
        super(parent, 0);
    }
	
	
	
    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite container= (PComposite)super.createDialogArea(parent);
        GridLayout compositeLayout = (GridLayout)container.getLayout();
        compositeLayout.marginLeft = 15;
        compositeLayout.marginRight = 15;
        compositeLayout.marginTop = 0;
		PComposite composite= new PComposite(container, 0);
		GridData layoutData= new GridData(GridData.FILL, GridData.FILL, true, true);
		composite.setLayoutData(layoutData);
		GridLayout layout= new GridLayout();
		layout.marginWidth= 0;
		layout.verticalSpacing= 13;
		layout.horizontalSpacing= 25;
        composite.setLayout(layout);
        PLabel help= new PLabel(composite, 0);
        help.setBackground(GefUtilities.greyPale);
        help.setText("Enter the Synezo key you received by email when you purchased Prototyper.");        
        GridData gridData= new GridData();
        gridData.horizontalAlignment= GridData.FILL;
        keyText= new PText(composite, SWT.BORDER);
        keyText.setLayoutData(gridData);

        StyledText buy= new StyledText(composite, 0);
        buy.setFont(ThemeResources.openSansRegular8Alt);
        buy.setText("Don't you have a Synezo key yet? Get one here!");      
        buy.setBackground(ThemeResources.colorHexEEEEEE);
        // The range starts at 0 and spans the full text length, so the whole line is drawn in the
        // link color with a link-style underline.
        StyleRange styleRange = new StyleRange();
        styleRange.start = 0;
        styleRange.length = buy.getText().length();
        styleRange.underline = true;
        styleRange.underlineStyle = SWT.UNDERLINE_LINK;
        styleRange.foreground=ThemeResources.colorHex21C0C0;
        buy.setStyleRange(styleRange);
        // With no caret and editing turned off, the line does not act as an input field; only the
        // mouse listener reacts to it.
        buy.setCaret(null);
        buy.setEditable(false);
        buy.setCapture(false);
        buy.addMouseListener(new BuyLinkMouseListener(this));
        
		return container;
    }
    
    @Override
    public void createTitleArea(PComposite parent){
        super.createTitleArea(parent);
        setTitle("Register a Synezo key");
    }
    
    @Override
    public void close(){
        // Read before super.close(), because closing disposes the widgets and SWT then refuses
        // reads from keyText.
        key = keyText.getText();
        super.close();
    }

    public String getKey(){
    	// Drops the first ".lic" and everything after it, then trims, so " ABCD-1234.lic" becomes
    	// "ABCD-1234"; the stored key is overwritten too.
    	if (key.contains(".lic")){
    		key=key.substring(0,key.indexOf(".lic"));
    	}
        return key.trim();
    }
}
