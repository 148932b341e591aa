/*
 * Shows a QR code for the given text in a message dialog with one Close button. ZXing encodes the
 * text into a 200 by 200 bit matrix, which is turned into an AWT BufferedImage. That image is
 * copied pixel by pixel into SWT ImageData, which becomes the dialog's image. Any button press
 * closes the dialog.
 */
package com.synezo.evc.gui.dialogs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class QrCodeDialog extends MessageDialog2 {
	public QrCodeDialog(Shell parentShell, String content) {
		// The image must exist before the superclass constructor runs, so it is built through the
		// static helpers. The title argument is null.
		super(parentShell, null, new Image(Display.getDefault(), createQrImageData(content)), Messages2.getMessage("ViewOnDevice.scan"), 
				new String[] { Messages2.getMessage("GenericButton.CLOSE") }, SWT.NONE, 0);
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		return super.createDialogArea(parent);
	}
	
	/**
	 * Returns null when ZXing throws a WriterException for the content.
	 */
	private static ImageData createQrImageData(String content) {
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 200, 200);
		} catch (WriterException e) {
			return null;
		}
		
		BufferedImage bufImage = MatrixToImageWriter.toBufferedImage(bitMatrix);
		return toImageData(bufImage);
	}
	
			
	/**
	 * Converts an AWT image to SWT ImageData for two colour model kinds, direct and indexed. Any
	 * other model gives null.
	 */
	static ImageData toImageData(BufferedImage bufferedImage) {
	    ImageData imageData;
	    if (bufferedImage.getColorModel() instanceof DirectColorModel) {
	        DirectColorModel colorModel = (DirectColorModel) bufferedImage.getColorModel();
	        // The AWT channel masks are reused as the SWT direct palette, so both sides lay out a
	        // pixel value the same way.
	        PaletteData palette = new PaletteData(colorModel.getRedMask(), colorModel
	                .getGreenMask(), colorModel.getBlueMask());
	        imageData = new ImageData(bufferedImage.getWidth(),
	                bufferedImage.getHeight(), colorModel.getPixelSize(), palette);
	        WritableRaster raster = bufferedImage.getRaster();
	        // Three samples are read per pixel as red, green and blue, and the palette packs them
	        // into one pixel value using the masks.
	        int[] pixelArray = new int[3];

	        for (int y = 0; y < imageData.height; y++) {
	            for (int x = 0; x < imageData.width; x++) {
	                raster.getPixel(x, y, pixelArray);
	                int pixel = palette
	                        .getPixel(new RGB(pixelArray[0], pixelArray[1], pixelArray[2]));
	                imageData.setPixel(x, y, pixel);
	            }
	        }
	    } else if (bufferedImage.getColorModel() instanceof IndexColorModel) {
	        IndexColorModel colorModel = (IndexColorModel) bufferedImage.getColorModel();
	        // For indexed images the colour table is copied entry by entry into an SWT indexed
	        // palette, and the pixel indices are then copied unchanged.
	        int size = colorModel.getMapSize();
	        byte[] reds = new byte[size];
	        byte[] greens = new byte[size];
	        byte[] blues = new byte[size];
	        colorModel.getReds(reds);
	        colorModel.getGreens(greens);
	        colorModel.getBlues(blues);

	        RGB[] rgbs = new RGB[size];
	        for (int i = 0; i < rgbs.length; i++) {
	        	// mask to the unsigned byte range
	            rgbs[i] = new RGB(reds[i] & 0xFF, greens[i] & 0xFF, blues[i] & 0xFF);
	        }


	        PaletteData palette = new PaletteData(rgbs);
	        imageData = new ImageData(bufferedImage.getWidth(), bufferedImage.getHeight(),
	                colorModel.getPixelSize(), palette);
	        // Carries over the transparent index. AWT reports -1 when there is none, which SWT
	        // also reads as no transparency.
	        imageData.transparentPixel = colorModel.getTransparentPixel();
	        WritableRaster raster = bufferedImage.getRaster();

	        int pixel = 0;
	        // One sample per pixel, the palette index.
	        int[] pixelArray = new int[1];
	        for (int y = 0; y < imageData.height; y++) {
	            for (int x = 0; x < imageData.width; x++) {
	                raster.getPixel(x, y, pixelArray);
	                pixel = pixelArray[0];
	                imageData.setPixel(x, y, pixel);
	            }
	        }
	    } else {
	        return null;
	    }
	    return imageData;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		close();
	}
}
