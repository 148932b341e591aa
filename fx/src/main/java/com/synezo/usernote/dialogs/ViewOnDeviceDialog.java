/*
 * Dialog that shows a QR code for viewing a prototype on a mobile device, with store link buttons
 * in the footer. addGridPane puts a "scan" label, the QR image and a "download the app" label in a
 * single-column grid. The QR image encodes a URL built from the token. createButtonBar inserts the
 * two store link buttons ahead of the inherited footer content, and addDefaultButtons adds nothing
 * to the header. setToken must be called before the grid is built, because the URL is created
 * then.
 */
package com.synezo.usernote.dialogs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.synezo.AppPaths;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialogPane;
import com.synezo.pcontrols.plabel.PLabel;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ViewOnDeviceDialog extends TitleAreaDialogPane {

	// Constants.

	public static final String ID = "ViewOnDeviceDialog";

	// Attributes.

	private String token;

	// Constructor.

	public ViewOnDeviceDialog() {
		super();
		// Fixed size chosen to fit the single column holding the 200-pixel QR code.
		setSize( 265, 421 );
	}

	// Inherited methods.

	/** {@inheritDoc} */
	@Override
	public PGridPane addGridPane( VBox buttonPane ) {

		// Set title.
		setTitleText( Messages.getMessage( "ViewOnDeviceDialogPane.title" ) );

		PGridPane contentPane = super.addGridPane( buttonPane );

		contentPane.setColumns( 1 );
		// A zero vertical gap, so the spacing between rows comes only from the margins set below.
		contentPane.setVgap( 0 );

		// Scan QR label.

		PLabel scanQR = ComponentFactory.create( PLabel.class );
		scanQR.setText( Messages.getMessage( "ViewOnDeviceDialogPane.scanQR" ) );

		// QR code.

		String url = "prototypeapp://viewondevice?v=" + this.token;
		// Converts the AWT image to a JavaFX image. A null target makes SwingFXUtils allocate a
		// new WritableImage.
		WritableImage img = SwingFXUtils.toFXImage( createQrImage( url, 200, 200 ), null );
		ImageView imageView = new ImageView( img );

		PGridPane.setMargin( imageView, new Insets( 5, 0, 0, 8 ) );

		// Download app label.

		PLabel downloadApp = ComponentFactory.create( PLabel.class );
		downloadApp.setText( Messages.getMessage( "ViewOnDeviceDialogPane.downloadApp" ) );

		PGridPane.setMargin( scanQR, new Insets( 0, 0, 0, 0 ) );
		PGridPane.setMargin( downloadApp, new Insets( 13.5, 0, 0, 0 ) );

		contentPane.addAll( new Node[] { scanQR, imageView, downloadApp } );

		return contentPane;

	}

	@Override
	protected List<String> getExtraStylesheets() {
		return Arrays.asList( AppPaths.getCssUrl( "dialog/common-dialog.css" ) );
	}

	/** {@inheritDoc} */
	@Override
	public HBox createButtonBar( VBox buttonPane ) {

		HBox footer = super.createButtonBar( buttonPane );

		// Margins of 5 pixels on top and 20 on the other sides set the footer apart from the
		// dialog edges.
		VBox.setMargin( footer, new Insets( 5, 20, 20, 20 ) );

		// Links row.

		HBox buttonBox = ComponentFactory.create( HBox.class );

		buttonBox.setSpacing( 8 );
		HBox.setHgrow( buttonBox, Priority.ALWAYS );

		// A plain HBox used as a button. Its look comes from the "appLinkButton" style class and
		// the store icon resource name.
		Region googleStoreLink = ComponentFactory.create( HBox.class );
		googleStoreLink.getStyleClass().addAll( "appLinkButton", ImageResources.VIEW_ON_DEVICE_GOOGLE_STORE.getResourceName() );
		googleStoreLink.setOnMouseClicked(
				e -> new OpenUrlAction( "https://play.google.com/store/apps/details?id=ANDROID_APP_ID_PLACEHOLDER" ).executeNow() );

		Region appleStoreLink = ComponentFactory.create( HBox.class );
		appleStoreLink.getStyleClass().addAll( "appLinkButton", ImageResources.VIEW_ON_DEVICE_APPLE_STORE.getResourceName() );
		appleStoreLink.setOnMouseClicked( e -> new OpenUrlAction( "https://apps.apple.com/app/idIOS_APP_ID_PLACEHOLDER" ).executeNow() );

		buttonBox.getChildren().addAll( googleStoreLink, appleStoreLink );

		// Index 0 puts the store links before any content the parent already placed in the footer.
		footer.getChildren().add( 0, buttonBox );

		return footer;

	}

	/** {@inheritDoc} */
	@Override
	public void addDefaultButtons( HBox headerPane ) {
		// No customization.
	}

	// Getters & Setters.

	public void setToken( String token ) {
		// Used only when addGridPane runs, so setting it afterwards does not change the QR code on
		// screen.
		this.token = token;
	}

	/**
	* Creates a QR image.
	*/
	public BufferedImage createQrImage( String qrCodeData, int width, int height ) {

		// A new writer is created on each call, so the method keeps no state between calls.
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix = null;
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<>( EncodeHintType.class );
			hints.put( EncodeHintType.CHARACTER_SET, "UTF-8" );
			hints.put( EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L );
			// CHARACTER_SET sets UTF-8 for the URL text, ERROR_CORRECTION picks the lowest level
			// L, and MARGIN 0 drops the quiet zone so the code fills the image.
			hints.put( EncodeHintType.MARGIN, 0 );
			bitMatrix = qrCodeWriter.encode( qrCodeData, BarcodeFormat.QR_CODE, width, height, hints );
		} catch ( WriterException e ) {
			e.printStackTrace();
		}

		// The image takes the matrix's size, which QRCodeWriter makes at least the requested width
		// and height, e.g. 200x200.
		BufferedImage img = new BufferedImage( bitMatrix.getWidth(), bitMatrix.getHeight(), BufferedImage.TYPE_INT_RGB );
		for ( int x = 0; x < bitMatrix.getWidth(); x++ ) {
			for ( int y = 0; y < bitMatrix.getHeight(); y++ ) {
				// Set modules become black pixels and all others white, copied pixel by pixel.
				img.setRGB( x, y, ( bitMatrix.get( x, y ) == true ? 0x000000 : 0xffffff ) );
			}
		}
		return img;
	}

}
