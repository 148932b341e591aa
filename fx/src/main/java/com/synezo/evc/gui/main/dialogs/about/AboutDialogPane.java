package com.synezo.evc.gui.main.dialogs.about;

import com.jp.protection.pub.License;
import com.jp.protection.pub.ProductInfo;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.DialogResult;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptextflow.TextFlowContent;
import com.synezo.pcontrols.separator.PSeparator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class AboutDialogPane extends OperationDialogPane {

    /**
     * Text shown after the "version" message in the header; assigned only in setData.
     */
    private String version;
    /**
     * Supplies the number, type, issue date, expire date and grace period used in the info text
     * outside the FREE perspective; null until setData runs.
     */
    private License license;
    /**
     * Source of the site, feedback, support and buy-online URLs used for the links.
     */
    private ProductInfo productInfo;

    public AboutDialogPane() {
        super();
        setControlFlags(2);
        setPrefSize(565, 375);
        getStyleClass().add("AboutDialogPane");
    }
    
    /**
     * Sets the body as the pane's content and lets it grow both ways inside the parent grid. It
     * then adds sections in display order: top controls and title in an inner box, then, directly
     * in the body, the error area, the grid with the About content, and the button bar at the
     * bottom.
     */
    @Override
    public VBox createBodyBox() {
        VBox body = ControlFactory.createNode(VBox.class);
        body.getStyleClass().add("body");
        setContent(body);
        GridPane.setFillHeight(body, true);
        GridPane.setFillWidth(body, true);
        GridPane.setHgrow(body, Priority.ALWAYS);
        GridPane.setVgrow(body, Priority.ALWAYS);
        VBox content = ControlFactory.createNode(VBox.class);
        body.getChildren().add(content);
        createTopControls(content);
        addTitle(content);
        addErrorArea(body);
        addGridPane(body);
        createButtonBar(body);
        return body;
    }
    
    /**
     * One flexible column, so the header, separator and info box stack vertically with 10 pixels
     * between rows and each stretches to the dialog width.
     */
    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane content = super.addGridPane(body);
        VBox.setMargin(content, new Insets(8, 20, 1, 25));
        content.setColumns(1);
        content.setFlexibleColumn(0);
        content.setVgap(10);
                
        HBox logo = createHeader();
        
        PSeparator horizontalSeparator = ComponentFactory.create(PSeparator.class);
        // Nine pixels above and below set the separator apart from the header and the text.
        PGridPane.setMargin(horizontalSeparator, new Insets(9, 0, 9, 0));
        PGridPane.setHgrow(horizontalSeparator, Priority.ALWAYS);
        
        VBox copyright = createInfoBox();
        
        content.addAll(
                logo,
                horizontalSeparator,
                copyright
        );
        return content;
    }
    
    private VBox createInfoBox() {
        VBox copyright = ComponentFactory.create(VBox.class);
        copyright.setSpacing(3);

        TextFlowContent lblCopyright = createInfoText();

        copyright.getChildren().addAll(
                lblCopyright
        );
        
        return copyright;
    }

    private TextFlowContent createInfoText() {
        TextFlowContent lblCopyright = ComponentFactory.create(TextFlowContent.class);
        lblCopyright.setLineheight(19);
        if (Application.instance.getPerspective().getPerspectiveType().equals(ApplicationPerspectiveType.FREE)) {
            String textToParse = Messages.getMessage("EVCAboutDialogPane.copyright") + "\n";
            textToParse = textToParse + Messages.getMessage("EVCAboutDialogPane.copyrightReserved");
            lblCopyright.setText(textToParse + "\n\n");
            lblCopyright.appendText(Messages.getMessage("EVCAboutDialogPane.feedback") + " ");
            // The first seven characters of the buy-online URL are cut off before it becomes the
            // mail link's text and address.
            lblCopyright.appendNode(createMailLink(this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_BUY_ONLINE).getURL().substring(7)));
            lblCopyright.appendText("\n");
            lblCopyright.appendText(Messages.getMessage("EVCAboutDialogPane.web"));
            lblCopyright.appendNode(createWebLink(this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_SUPPORT).getURL()));

        } else {
            // Dates are always formatted in the long US style, whatever the user's locale.
            DateFormat formatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.US);
            String expiration = formatExpiration(license.getLicenseExpireDate(), formatter);
            String webName = this.productInfo.getSiteURL();
            String feedbackMail = this.productInfo.getFeedbackURL().substring(7);
            String keyDateText = Messages.getMessage("EVCAboutDialogPane.expiration");
            // Only a type 3 license with an expire date counts as expiring. Type 3 without a date
            // takes the maintenance branch, and any other type keeps the site and feedback links,
            // the expiration label and the date from formatExpiration.
            boolean expires = (license.getLicenseType() == 3 && license.getLicenseExpireDate() != null);
            if (license.getLicenseType() == 3 && !expires) {
                webName = this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_SUPPORT).getURL();
                feedbackMail = this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_BUY_ONLINE).getURL().substring(7);
                keyDateText = Messages.getMessage("EVCAboutDialogPane.maintenance");
            } else if (expires) {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(license.getLicenseExpireDate());
                // The next payment date shown is two days before the stored expire date; for
                // example, an expire date on day 100 of the year is shown as day 98.
                calendar.add(Calendar.DAY_OF_YEAR, -2);
                expiration = formatter.format(calendar.getTime());
                webName = this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_SUPPORT).getURL();
                feedbackMail = this.productInfo.getProductInfoLink(ProductInfo.PRODUCT_INFO_LINK_ID_BUY_ONLINE).getURL().substring(7);
                keyDateText = Messages.getMessage("EVCAboutDialogPane.nextPayment");
            }
            String textToParse = Messages.getMessage("EVCAboutDialogPane.copyright") + " ";
            textToParse = textToParse + Messages.getMessage("EVCAboutDialogPane.copyrightReserved");
            textToParse = textToParse + "\n";
            // Produces "key number (type name)"; a type outside 1 to 3 leaves the parentheses
            // empty.
            textToParse = textToParse + Messages.getMessage("EVCAboutDialogPane.synezoKey") + " " + license.getLicenseNumber() + " (" + getLicenseTypeName(license.getLicenseType()) + ")\n";
            textToParse = textToParse + Messages.getMessage("EVCAboutDialogPane.issued") + formatter.format(license.getLicenseIssueDate()) + "\n";
            textToParse = textToParse + keyDateText + " " + expiration;
            // setText replaces any earlier text; the links that follow are appended after it in
            // order.
            lblCopyright.setText(textToParse + "\n\n" + Messages.getMessage("EVCAboutDialogPane.feedback") + " ");
            lblCopyright.appendNode(createMailLink(feedbackMail));
            lblCopyright.appendText("\n");
            lblCopyright.appendText(Messages.getMessage("EVCAboutDialogPane.web") + " ");
            lblCopyright.appendNode(createWebLink(webName));
            
        }
        return lblCopyright;
    }
    
    /**
     * Builds a link label whose text is the given address. A click passes "mailto:" plus the
     * address to the mail client, and any exception from that call is caught inside the handler.
     */
    private LinkLabel createMailLink(String linkURL) {
        LinkLabel linkMail = ComponentFactory.create(LinkLabel.class);
        linkMail.setPadding(new Insets(0));
        linkMail.setText(linkURL);
        linkMail.setOnMouseClicked(event -> {
                try {
                    BrowserUtils.openMailClient("mailto:" + linkURL);
                } catch (Exception ex) {}
        });
        return linkMail;
    }
    
    /**
     * Builds a link label showing the URL; a click opens that exact string in the browser.
     */
    private LinkLabel createWebLink(String hyperlinkURL) {
        LinkLabel webHyperlink = ComponentFactory.create(LinkLabel.class);
        webHyperlink.setPadding(new Insets(0));
        webHyperlink.setText(hyperlinkURL);
        webHyperlink.setOnMouseClicked(event -> {
            BrowserUtils.openUrl(hyperlinkURL);
        });
        return webHyperlink;
    }
    
    /**
     * With an expire date, types 1 and 2 show the license host's expiration date moved forward by
     * the grace period in days, so a grace period of 7 shows a date one week later. Other types
     * show the host's date unchanged. Without an expire date, the result is the issue date plus
     * one year.
     */
    private String formatExpiration(Date expDate, DateFormat formatter) {
        String expiration = "";
        if (license.getLicenseExpireDate() != null) {
            if (license.getLicenseType() == 1 || license.getLicenseType() == 2) {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(Application.instance.getProtectionSupport().getLicenseHost().getLicenseExpirationDate(true));
                calendar.add(Calendar.DAY_OF_YEAR, license.getGracePeriod());
                expiration = formatter.format(calendar.getTime());
            } else {
                expiration = formatter.format(Application.instance.getProtectionSupport().getLicenseHost().getLicenseExpirationDate(true));
            }
        } else {
            Calendar aux = Calendar.getInstance();
            aux.setTime(license.getLicenseIssueDate());
            aux.add(Calendar.YEAR, 1);
            expiration = formatter.format(aux.getTime());
        }
        return expiration;
    }
    
    /**
     * Maps 3, 1 and 2 to the licenseTypeComm, licenseTypeTrial and licenseTypeETrial messages; any
     * other value yields an empty string.
     */
    private String getLicenseTypeName(Integer type) {
        String licenseTypeName = "";
        if (type.equals(3)) {
            licenseTypeName = Messages.getMessage("EVCAboutDialogPane.licenseTypeComm");
        } else if (type.equals(1)) {
            licenseTypeName = Messages.getMessage("EVCAboutDialogPane.licenseTypeTrial");
        } else if (type.equals(2)) {
            licenseTypeName = Messages.getMessage("EVCAboutDialogPane.licenseTypeETrial");
        }
        return licenseTypeName;
    }

    /**
     * The logo image comes from style classes on a 200 by 41 pane. The growing spacer pushes the
     * version label to the right end, and bottom alignment lines both up on their lower edge.
     */
    private HBox createHeader() {
        HBox logo = ComponentFactory.create(HBox.class);
        logo.setAlignment(Pos.BOTTOM_LEFT);
        
        Pane logoImage = new Pane();
        logoImage.setPrefSize(200, 41);
        logoImage.getStyleClass().add("imageLogo");
        logoImage.getStyleClass().add(ImageResources.SYNEZO_SIGN_IN_LOGO.getResourceName());
        
        PLabel versionNumber = ComponentFactory.create(PLabel.class);
        versionNumber.setText(Messages.getMessage("EVCAboutDialogPane.version") + " " + this.version);
        versionNumber.getStyleClass().add("version");
        
        Region logoSpacer = ComponentFactory.create(Region.class);
        HBox.setHgrow(logoSpacer, Priority.ALWAYS);
        
        logo.getChildren().addAll(
                logoImage,
                logoSpacer,
                versionNumber
        );
        
        return logo;
    }
    
    /**
     * OK returns result 0; the second button returns DialogResult.EXTRA, which closeWithConfirm
     * turns into the license text dialog.
     */
    @Override
    public void addDefaultButtons(HBox container) {
        super.addButton(container, Integer.valueOf(0), Messages.getMessage("GenericButton.OK"), true);
        super.addButton(container, Integer.valueOf(DialogResult.EXTRA), Messages.getMessage("EVCAboutDialogPane.buttonLicense"), false);
    }

    /**
     * Values are looked up under the names of the VERSION, LICENSE and PROJECT keys; the
     * ProductInfo comes from the PROJECT entry.
     */
    @Override
    public void setData(OperationParameters dialogParameters) {
        version = dialogParameters.get(String.class, ParameterKeyType.VERSION.name());
        license = (License) dialogParameters.get(License.class, ParameterKeyType.LICENSE.name());
        productInfo = dialogParameters.get(ProductInfo.class, ParameterKeyType.PROJECT.name());
    }

    /**
     * EXTRA opens the license text dialog and blocks until it closes, with the About dialog
     * staying open. Every other result goes through the default closing.
     */
    @Override
    protected void closeWithConfirm(Integer dialogResult) {
        if (dialogResult.equals(DialogResult.EXTRA)) {
            TypedResultDialog<LicenseTextDialogPane> licenseTextDialog = new TypedResultDialog<LicenseTextDialogPane>() {
            };
            licenseTextDialog.showAndWait();
        } else {
            super.closeWithConfirm(dialogResult);
        }
    }
}
