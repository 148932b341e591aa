/*
 * Crops the bitmap of an ImageContent to a rectangle given in the element's displayed size. It
 * saves the result under the image's original name in the application-data images folder, installs
 * a new EVCImage, and moves and resizes the element to match. policyBounds is the very Rectangle
 * object the creating policy holds, so execute and undo rewrite the policy's crop state in place.
 * Undo writes the pre-crop bitmap back and restores the snapshots taken by execute.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

class CropImageCommand extends BaseCommand {
	final Compo owner;
    /**
     * The crop bounds the owning policy starts its next crop from.
     */
    final Rectangle policyBounds;
    BufferedImage sourceImage;
    /**
     * Read from the image file inside cropImage, before the crop is drawn; undo writes it back
     * over the current image path.
     */
    BufferedImage backupImage;
    ImageContent imageContent;
    /**
     * Crop rectangle in the element's displayed coordinates; cropImage scales it to source pixels.
     */
    Rectangle cropBounds = new Rectangle(0, 0, 0, 0);
    /**
     * Top-left of the policy rectangle at construction time; execute moves the element by
     * dragOffset minus this point.
     */
    Point originalTopLeft;
    Point dragOffset = new Point();
    EVCPoint oldPosition ;
    EVCDimension oldSize;
    String oldRemotePath ="";
    Long oldLastDate ;
    Rectangle oldPolicyBounds;

    /**
     * Here the drag point is supplied separately from the crop origin, and the shift is measured
     * from the policy's imageBounds.
     */
    public CropImageCommand(Compo cropImageEditPolicy, ImageContent imgContent, BufferedImage srcImage,
            int x, int y, int width, int height, int dragX, int dragY) {
        super();
        this.owner = cropImageEditPolicy;
        this.policyBounds = cropImageEditPolicy.imageBounds;
        this.imageContent = imgContent;
        this.sourceImage = srcImage;
        cropBounds.x = x;
        cropBounds.y = y;
        cropBounds.width = width;
        cropBounds.height = height;
        originalTopLeft = cropImageEditPolicy.imageBounds.getTopLeft();
        dragOffset.x = dragX;
        dragOffset.y = dragY;
    }

    /**
     * A crop from an ImageCropEditPolicy: the element moves by the crop's change of top-left.
     */
    public CropImageCommand(ImageCropEditPolicy cropImageEditPolicy, ImageContent imgContent, BufferedImage srcImage,
            int x, int y, int width, int height) {
        super();
        this.owner = null;
        this.policyBounds = cropImageEditPolicy.cropBounds;
        this.imageContent = imgContent;
        this.sourceImage = srcImage;
        cropBounds.x = x;
        cropBounds.y = y;
        cropBounds.width = width;
        cropBounds.height = height;
        originalTopLeft = policyBounds.getTopLeft();
        // Using the crop origin as the drag point makes the element shift by exactly how far the
        // crop's top-left moved from the policy's previous one.
        dragOffset.x = x;
        dragOffset.y = y;
    }

    @Override
    public AbstractModel getModel() {
        return imageContent;
    }

    /**
     * The snapshots come before any change so that undo can restore them; oldPolicyBounds is a
     * copy because policyBounds itself is rewritten below. If cropping or saving throws, the
     * method returns before moving, resizing or recording anything, and super.execute is not
     * called.
     */
    public void execute() {
       
        //Guardo el tamaño que tenia anteriormente:
        oldPosition = new EVCPoint(imageContent.getPosition()); 
        oldSize = new EVCDimension(imageContent.getSize());
        oldRemotePath = this.imageContent.getEVCImage().getRemotePath();
        oldLastDate = this.imageContent.getEVCImage().getLastDate();
        oldPolicyBounds = policyBounds.getCopy();
        try {
           
            BufferedImage bufferImage = cropImage(); //Se cambia la imagen por la cropeada

            File imagesDir = new File(GefUtilities.getAppDataDirectory() + File.separator + "images");
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }
            //Graba la imagen con el nombre original!!!!  
            ImageSaveUtil.saveImage(bufferImage, imagesDir.getPath() + File.separator + imageContent.getEVCImage().getNameOriginal());
            File f = new File(GefUtilities.getAppDataDirectory() + File.separator + "images" + File.separator +
                    imageContent.getEVCImage().getNameOriginal());
            EVCImage evcImage = new EVCImage(f,imageContent.getProject().getFileManager());
            imageContent.setEVCImage(evcImage);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Example: policy top-left (10,20) and drag point (30,25) move the element by (20,5).
        imageContent.setPosition(imageContent.getPosition().x + (dragOffset.x - originalTopLeft.x), imageContent.getPosition().y
                + (dragOffset.y - originalTopLeft.y));
        imageContent.setSize(cropBounds.width, cropBounds.height);

        // Writing into policyBounds instead of replacing it is what lets the owning policy start
        // its next crop from these bounds.
        policyBounds.x = cropBounds.x;
        policyBounds.y = cropBounds.y;
        policyBounds.width = cropBounds.width;
        policyBounds.height = cropBounds.height;
         
        addForwardChange(new PropertyChangeRecord(imageContent, ImageContentEditPart.CROP_IMAGE_PROPERTY));
        super.execute();
    }
    
    @Override
    public void undo() {
        String pathToImage = imageContent.getEVCImage().getPath();
        try {
            ImageSaveUtil.saveImage(backupImage, pathToImage);
            // Remote path and date are restored, and the image marked non-local, only when the
            // original had a non-empty remote path.
            if (this.oldRemotePath != null && !this.oldRemotePath.isEmpty()){ //Volver a poner si formaba parte de un proyecto
            	 imageContent.getEVCImage().setRemotePath(oldRemotePath);
				 imageContent.getEVCImage().setLastDate(oldLastDate);
				 imageContent.getEVCImage().setLocalFile(false);
            }   
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        imageContent.setPosition(oldPosition);
        imageContent.setSize(oldSize);
        // oldPolicyBounds stays null until execute runs, so an undo without a prior execute leaves
        // the policy bounds alone.
        if (oldPolicyBounds != null) {
            policyBounds.setBounds(oldPolicyBounds);
        }
        addReverseChange(new PropertyChangeRecord(imageContent, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        addReverseChange(new PropertyChangeRecord(imageContent, ImageContentEditPart.CROP_IMAGE_PROPERTY));
        
        
        super.undo();
    }

    /**
     * Scales the displayed crop rectangle to source pixels on each axis. With a 400x300 bitmap
     * shown at 200x150, both factors are 2.0, so a crop at (10,5) of 50x40 reads source (20,10) of
     * 100x80. Returns null when no SWT image can be made or when the scaled size is under one
     * pixel.
     */
    private BufferedImage cropImage() throws Exception {
         
    	Image srcSWTImage = FigureStyleUtil.toSwtImage(imageContent.getEVCImage());
        if (srcSWTImage != null) {

            double xFactor = (double) srcSWTImage.getImageData().width / imageContent.getSize().width;
            double yFactor = (double) srcSWTImage.getImageData().height / imageContent.getSize().height;
            // The SWT image is needed only for its size and holds native resources, so it is
            // disposed right away.
            srcSWTImage.dispose();

            backupImage = ImageSaveUtil.readImage(imageContent.getEVCImage().getPath());
            
            int cropX = (int) (cropBounds.x * xFactor);
            int cropY = (int) (cropBounds.y * yFactor);
            int cropWidth = (int) (cropBounds.width * xFactor);
            int cropHeight = (int) (cropBounds.height * yFactor);
            
     
            if (cropWidth < 1 || cropHeight < 1) {
                return null;
            }

            
			BufferedImage newImage = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDefaultConfiguration()
					.createCompatibleImage(cropWidth, cropHeight, sourceImage.getTransparency());
	 
			
			Graphics2D g2d = newImage.createGraphics();

			// Clearing with fully transparent black leaves transparent any part of the target that
			// the source region does not cover.
			java.awt.Color background = new java.awt.Color(0, 0, 0, 0);
			g2d.setBackground(background);
		    g2d.clearRect(0, 0, cropWidth, cropHeight);
			g2d.drawImage(sourceImage, 0, 0, cropWidth, cropHeight, cropX, cropY, cropX
			    + cropWidth, cropY + cropHeight, null);
			g2d.finalize();
			return newImage;
        } else {
            return null;
        }
    }
}
