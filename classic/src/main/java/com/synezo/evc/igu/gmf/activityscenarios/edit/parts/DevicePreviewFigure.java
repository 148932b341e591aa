/*
 * Draws a device preview: a device frame scaled to fit the figure, with a screen thumbnail placed
 * inside it. setSettings stores device, orientation and size. When any of these change, it reloads
 * frame data into an IOSData or CustomDeviceData holder and rebuilds the clipped thumbnail;
 * setScreenCompleteThumbnail rebuilds it for a new screen image. The sizes computed there
 * (deviceSize, thumbnailSize) are shared state read by paintFigure, which fits deviceSize into the
 * bounds, paints the frame, then paints the thumbnail at the scaled screen offset. iOS devices use
 * one whole frame image, Android and custom devices use eight border pieces, and other devices
 * show only the thumbnail.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.gef.generalUtilities.DeviceFrameUtils;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.io.IOException;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class DevicePreviewFigure extends Figure{

 	/**
 	 * Full screen image as pixel data, kept so the clipped image can be rebuilt whenever the
 	 * device settings change.
 	 */
 	private ImageData screenFullThumbnail;
 	/**
 	 * SWT image cut to thumbnailSize; this figure disposes it before each rebuild and in dispose.
 	 */
 	private Image clippedThumbnail;
	
	private SimulationDevice currentDevice;
	private Orientation currentOrientation;
	private int currentWidth;
    private int currentHeight;
	/**
	 * Size of the whole device frame, recomputed in clipThumbnailToDeviceArea; zero in either
	 * dimension makes paintFigure draw nothing but the background.
	 */
	private Dimension deviceSize = new Dimension(0,0);
	/**
	 * Size of the screen area, updated only while a full screen image is set; zero in either
	 * dimension stops paintFigure after the frame.
	 */
	private Dimension thumbnailSize = new Dimension(0,0);
	private IOSData iOSData;
	private CustomDeviceData customData;
	private boolean showDevice = true;

    /**
     * Frame data for iOS devices: one whole-device image plus the offset of the screen inside it.
     */
    static class IOSData {
        
        float dataScaleRatio;
        Image deviceImage;
        Point displayOffset;
        
        final DevicePreviewFigure figure;
        
        IOSData(DevicePreviewFigure figure){
            this.figure = figure;
            dataScaleRatio = 1;
            displayOffset = new Point(0,0);
        }
        
        protected void updateDeviceData(SimulationDevice device, Orientation orientation){  
            try {                    
                this.deviceImage = DeviceFrameUtils.loadDeviceImage(device, orientation);
            } catch (IOException e) {
                e.printStackTrace();
                deviceImage = null;
            }
            this.displayOffset = DeviceFrameUtils.getDeviceOffset(DeviceFrameUtils.toDeviceData(device), orientation);
            
           // Ratio of the loaded image width to the portrait image bounds width; e.g. a 1000-pixel
           // image over 500-pixel bounds gives 2. It falls back to 1 when loading failed.
           this.dataScaleRatio = (deviceImage == null) ? 1 : 
                    (float)deviceImage.getBounds().width/DeviceFrameUtils.getImageBounds(DeviceFrameUtils.toDeviceData(device), Orientation.PORTRAIT).width;        
        }          
    }

    /**
     * Frame data for Android and custom devices: eight border pieces drawn around the screen, plus
     * the screen offset, which also sets the corner size when painting.
     */
    static class CustomDeviceData {
        Point displayOffset;   
        Image topLeftImage;
        Image topImage;
        Image topRightImage;
        Image middleLeftImage;
        Image middleRightImage;
        Image bottomLeftImage;
        Image bottomImage;
        Image bottomRightImage;
        
        final DevicePreviewFigure figure;
        
        CustomDeviceData(DevicePreviewFigure figure){
            this.figure = figure;
            displayOffset = new Point(0,0);
        }
        
        protected void updateDeviceData(com.synezo.prototyper.api.ui.simulation.SimulationDevice d, Orientation o){            
           
            try {                
                // Frame part codes: 1 top, 4 bottom, 8 left, 16 right; corners combine them
                this.topLeftImage = DeviceFrameUtils.loadFrameImage(d, o, 9);
                this.topImage = DeviceFrameUtils.loadFrameImage(d, o, 1);
                this.topRightImage = DeviceFrameUtils.loadFrameImage(d, o, 17);
                this.middleLeftImage = DeviceFrameUtils.loadFrameImage(d, o, 8);
                this.middleRightImage = DeviceFrameUtils.loadFrameImage(d, o, 16);
                this.bottomLeftImage = DeviceFrameUtils.loadFrameImage(d, o, 12);
                this.bottomImage = DeviceFrameUtils.loadFrameImage(d, o, 4);
                this.bottomRightImage = DeviceFrameUtils.loadFrameImage(d, o, 20);
                
            } catch (IOException e) {
                // A failure on any piece clears all eight, so paintCustomDevice, which checks only
                // topLeftImage, skips the frame instead of drawing part of it.
                e.printStackTrace();
                topLeftImage = null;
                topImage = null;
                topRightImage = null;
                middleLeftImage = null;
                middleRightImage = null;
                bottomLeftImage = null;
                bottomImage = null;
                bottomRightImage = null;
            }
            this.displayOffset = DeviceFrameUtils.getDeviceOffset(DeviceFrameUtils.toDeviceData(d), o);
        }
        
        /**
         * Releases each piece that is present and not yet disposed; the fields keep their
         * references.
         */
        protected void disposeImages() {
            if(topLeftImage != null && !topLeftImage.isDisposed()){
                topLeftImage.dispose();
            }
            if(topImage != null && !topImage.isDisposed()){
                topImage.dispose();
            }
            if(topRightImage != null && !topRightImage.isDisposed()){
                topRightImage.dispose();
            }
            if(middleLeftImage != null && !middleLeftImage.isDisposed()){
                middleLeftImage.dispose();
            }
            if(middleRightImage != null && !middleRightImage.isDisposed()){
                middleRightImage.dispose();
            }
            if(bottomLeftImage != null && !bottomLeftImage.isDisposed()){
                bottomLeftImage.dispose();
            }
            if(bottomImage != null && !bottomImage.isDisposed()){
                bottomImage.dispose();
            }
            if(bottomRightImage != null && !bottomRightImage.isDisposed()){
                bottomRightImage.dispose();
            }
        }
    }
    
    /**
     * Reports a change when no device or orientation is stored yet, or when device, orientation,
     * width or height differ from the stored values; device and orientation are compared by
     * identity.
     */
    private boolean isDeviceUpdatePending(SimulationDevice d, Orientation o, int w, int h){
        if(currentDevice == null || currentOrientation == null){
            return true;
        }
        if(d != currentDevice){
            return true;
        }
        if(o != currentOrientation){
            return true;
        }
        if(w != currentWidth || h != currentHeight){
            return true;
        }
        return false;
    }
    
    /**
     * Android devices and MOBILECUSTOM share the piece-based frame.
     */
    private boolean isCustom(SimulationDevice device){
        if (SimulationDevice.isAndroidDevice(device) ||
                        (device == SimulationDevice.MOBILECUSTOM)){
            return true;
        }
        return false;
    }
    
    /**
     * Loads frame data for the stored device into the matching holder, creating the holder on
     * first use and reusing it afterwards; a device that is neither iOS nor custom loads nothing.
     */
    private void updateData(){
        
        if(SimulationDevice.isIOSDevice(currentDevice)){
            if(iOSData == null){
                iOSData = new IOSData(this);
            }    
            iOSData.updateDeviceData(currentDevice, currentOrientation);
            
        } else if(isCustom(currentDevice)
        ){
            
            if(customData == null){
                customData = new CustomDeviceData(this);
            }
            customData.updateDeviceData(currentDevice, currentOrientation);
            
        }
    }
    
	public void setSettings(SimulationDevice currentDevice, Orientation currentOrientation, int width, int height){
	    
	    // Computed before the fields are overwritten, because the check compares against the
	    // previous settings.
	    boolean needsUpdate = isDeviceUpdatePending(currentDevice, currentOrientation, width, height);
	
	    this.currentDevice = currentDevice;
	    this.currentOrientation = currentOrientation;
	    this.currentWidth = width;
	    this.currentHeight = height;
	    
	    if(needsUpdate){
	        updateData();
    		// Frame and thumbnail sizes depend on the new device, so the clipped image is rebuilt
    		// after the data.
    		clipThumbnailToDeviceArea();
	    }
	}
		
	
	private void disposeThumbnailImage(){
		if(clippedThumbnail != null && !clippedThumbnail.isDisposed()){
			clippedThumbnail.dispose();
		}
		clippedThumbnail = null;
	}
	
	public void setScreenCompleteThumbnail(ImageData imageData){
		this.screenFullThumbnail = imageData;
		clipThumbnailToDeviceArea();		
	}

	/**
	 * deviceSize is refreshed even without a screen image, so the frame can paint before any
	 * thumbnail arrives. The full image is drawn at 0,0 into a blank image of thumbnailSize, so
	 * anything past that width or height is cut off; e.g. a 1080x2400 screen in a 1080x1920 area
	 * loses its bottom 480 rows.
	 */
	private void clipThumbnailToDeviceArea(){
		disposeThumbnailImage();
		deviceSize = getDeviceImageSize();
		if(screenFullThumbnail != null){
			thumbnailSize = getThumbnailImageSize();
			// An empty area leaves clippedThumbnail null, so no thumbnail is painted.
			if(thumbnailSize.width <=0 || thumbnailSize.height <= 0){
				return;
			}
			Image completeImage = new Image(Display.getDefault(), screenFullThumbnail);
			clippedThumbnail = new Image(Display.getDefault(), thumbnailSize.width, thumbnailSize.height);
			GC imageGC= new GC(clippedThumbnail);
			imageGC.drawImage(completeImage,0,0);
			// Both the GC and the temporary full image are released here; only clippedThumbnail
			// outlives the method.
			imageGC.dispose();
			completeImage.dispose();
		}
	}

	/**
	 * iOS uses the frame image bounds for the orientation, custom devices pad the stored width and
	 * height, and other devices take the screen image size; with none of these the result is 0x0.
	 */
	private Dimension getDeviceImageSize(){
		int deviceImageWidth = 0;
		int deviceImageHeight = 0;
		Dimension size = new Dimension(0,0);
	    if (SimulationDevice.isIOSDevice(currentDevice)){
			Rectangle imageBounds = DeviceFrameUtils.getImageBounds(DeviceFrameUtils.toDeviceData(currentDevice), currentOrientation);
			deviceImageWidth = imageBounds.width;
			deviceImageHeight = imageBounds.height;
		} else if (isCustom(currentDevice)){
			Rectangle deviceBounds = DeviceFrameUtils.getPaddedBounds(DeviceFrameUtils.toDeviceData(currentDevice), currentWidth, currentHeight, currentOrientation);
			deviceImageWidth = deviceBounds.width;
			deviceImageHeight = deviceBounds.height;
		}else if(screenFullThumbnail != null){
			deviceImageWidth = screenFullThumbnail.width;
			deviceImageHeight = screenFullThumbnail.height;
		}
		size.width = deviceImageWidth;
		size.height = deviceImageHeight;
		return size;
	}

	private Dimension getThumbnailImageSize(){
		int thumbImageWidth = 0;
		int thumbImageHeight = 0;
		Dimension size = new Dimension(0,0);		
		if (SimulationDevice.isIOSDevice(currentDevice)){
		    Rectangle deviceBounds = DeviceFrameUtils.getDeviceBounds(DeviceFrameUtils.toDeviceData(currentDevice), currentOrientation);
			thumbImageWidth = deviceBounds.width;
			thumbImageHeight = deviceBounds.height;
		} else if (isCustom(currentDevice)){
			// Width and height are used as stored for PORTRAIT and swapped for any other
			// orientation; e.g. 360x640 in landscape yields 640x360.
			thumbImageWidth = (currentOrientation==Orientation.PORTRAIT)? currentWidth: currentHeight;
			thumbImageHeight = (currentOrientation==Orientation.PORTRAIT)? currentHeight : currentWidth;	
		}else if(screenFullThumbnail != null){
			thumbImageWidth = screenFullThumbnail.width;
			thumbImageHeight = screenFullThumbnail.height;
		}
		size.width = thumbImageWidth;
		size.height = thumbImageHeight;
		return size;
	}
	
	/**
	 * Frame width over height, e.g. 400x800 gives 0.5; stays 0 until both dimensions are positive.
	 */
	public float getDeviceWidthRatio(){
		float result = 0;
		if(deviceSize.width > 0 && deviceSize.height > 0){
			result = (float)deviceSize.width/(float)deviceSize.height;
		}
		return result;
	}
	
	
	protected void paintIOSDevice(Graphics g, Rectangle figureArea){

        if(iOSData == null){
            return;
        }
        Image deviceImage = iOSData.deviceImage;
        if(deviceImage != null && !deviceImage.isDisposed()){
            // Stretches the whole frame image over the target area.
            g.drawImage(deviceImage, 
                    0,
                    0,
                    deviceImage.getBounds().width, 
                    deviceImage.getBounds().height, 
                    figureArea.x,
                    figureArea.y, 
                    figureArea.width, 
                    figureArea.height
            );
        }
	}
	
	protected void paintCustomDevice(Graphics g, Rectangle figureArea, float scale){
		
	    // topLeftImage stands for the whole set, since a failed load clears all the pieces
	    // together.
	    if(customData == null || customData.topLeftImage == null){
	        return;
	    }
	    
	    // All four corners share one size: the screen offset times the paint scale, e.g. offset
	    // 20,40 at scale 0.5 gives 10x20 corners.
	    int topLeftW = (int)(scale * customData.displayOffset.x);
	    int topLeftH = (int)(scale * customData.displayOffset.y);
	    
	    int bottomRightW = topLeftW;
	    int bottomRightH = topLeftH;
	    
	    int topRightW = topLeftW;
	    int topRightH = topLeftH;
	    
	    int bottomLeftW = topLeftW;
	    int bottomLeftH = topLeftH;
	   
	 
	    // The edges fill what the corners leave; e.g. a 200-wide area with 10-wide corners leaves
	    // 180.
	    int midW = figureArea.width - topLeftW - bottomRightW;
        int midH = figureArea.height - topLeftH - topRightH;
        
	    //Corners
		g.drawImage(customData.topLeftImage, 
				0, 
				0, 
				customData.topLeftImage.getBounds().width, 
				customData.topLeftImage.getBounds().height, 
				figureArea.x, 
				figureArea.y,
				topLeftW, 
				topLeftH
				
			);
		g.drawImage(customData.topRightImage, 
				0, 
				0, 
				customData.topRightImage.getBounds().width, 
				customData.topRightImage.getBounds().height, 
				
			    figureArea.x+topLeftW+midW, 
			    figureArea.y, 
				topRightW, 
				topRightH
			);
		g.drawImage(customData.bottomLeftImage, 
				0, 
				0, 
				customData.bottomLeftImage.getBounds().width, 
				customData.bottomLeftImage.getBounds().height, 
				figureArea.x,
				figureArea.y+topLeftH+midH,
				bottomLeftW, 
				bottomLeftH
			);
		g.drawImage(customData.bottomRightImage, 
				0, 
				0, 
				customData.bottomRightImage.getBounds().width, 
				customData.bottomRightImage.getBounds().height, 
				figureArea.x+topLeftW+midW, 
				figureArea.y+topLeftH+midH, 
				bottomRightW, 
				bottomRightH
			);
			
		//Borders
		g.drawImage(customData.topImage, 
				0, 
				0, 
				Math.min(customData.topImage.getBounds().width, midW), 
				customData.topImage.getBounds().height, 
				figureArea.x+topLeftW, 
				figureArea.y, 
				midW, 
				topLeftH
			);
		g.drawImage(customData.bottomImage, 
				0, 
				0, 
				Math.min(customData.bottomImage.getBounds().width, midW), 
				customData.bottomImage.getBounds().height, 
				figureArea.x+topLeftW, 
				figureArea.y+topLeftH+midH, 
				midW, 
				bottomRightH
			);
			g.drawImage(customData.middleLeftImage, 
					0, 
					0, 
					customData.middleLeftImage.getBounds().width, 
					Math.min(customData.middleLeftImage.getBounds().height, midH), 
					figureArea.x, 
					figureArea.y+topLeftH, 
					topLeftW, 
					midH
			);
			g.drawImage(customData.middleRightImage, 
					0, 
					0, 
					customData.middleRightImage.getBounds().width, 
					Math.min(customData.middleRightImage.getBounds().height, midH), 
					figureArea.x+topLeftW+midW, 
					figureArea.y+topLeftH, 
					bottomRightW, 
					midH
			);
	}

	/**
	 * setShowDevice can turn the frame off; the thumbnail is still painted.
	 */
	protected void paintDevice(Graphics g, Rectangle figureArea, float scale){
	    if(showDevice){
	        if (SimulationDevice.isIOSDevice(currentDevice)){
	            paintIOSDevice(g,figureArea);
	        }else if (isCustom(currentDevice)
	        		){
	            paintCustomDevice(g,figureArea,scale);
	        }
	    }
	}
	
	protected void paintThumbnail(Graphics graph, Rectangle destSize){
		if(clippedThumbnail!=null && !clippedThumbnail.isDisposed()){
			graph.drawImage(clippedThumbnail,
			    0,
			    0,
			    clippedThumbnail.getBounds().width, 
			    clippedThumbnail.getBounds().height, 
			
				destSize.x,
				destSize.y,
				destSize.width,
				destSize.height				
				);
		}	
	}
	
	@Override
    protected void paintFigure(Graphics graphics) {
		
		super.paintFigure(graphics);
		// With no known frame size there is nothing to fit, so only the background is painted.
		if(deviceSize.width <= 0 || deviceSize.height <= 0){
			return;
		} else {
			try{
				// High-quality interpolation for the scaled images.
				graphics.setInterpolation(SWT.HIGH);
			}catch (RuntimeException ex){
				// not every Graphics supports interpolation
			}
		}
        // Leaves a 5-pixel margin on each side.
        Rectangle drawRect = getBounds().getCopy().shrink(5, 5);
        int vertOffset = 0;
        int horOffset = 0;
        float scale = 1;
        Dimension adjustedSize = new Dimension(0,0);
        adjustedSize.width = Math.min(drawRect.width, deviceSize.width);
        adjustedSize.height = Math.min(drawRect.height, deviceSize.height);
		// Fits the frame without ever enlarging it, and the smaller ratio keeps the aspect. E.g. a
		// 400x800 frame in a 300x300 area gives min(0.75, 0.375) = 0.375, so it is drawn at
		// 150x300.
		float adjustedRatio = Math.min((float)adjustedSize.width/(float)deviceSize.width, (float)adjustedSize.height/(float)deviceSize.height);
		adjustedSize.width = (int)(adjustedRatio*deviceSize.width);
		adjustedSize.height = (int)(adjustedRatio*deviceSize.height);
		scale = adjustedRatio;
		//Translate
		horOffset = (drawRect.width-adjustedSize.width)/2;
		vertOffset = (drawRect.height-adjustedSize.height)/2;
		
		Rectangle destRect = new Rectangle(
				drawRect.x + horOffset, drawRect.y + vertOffset, adjustedSize.width, adjustedSize.height);
		
		paintDevice(graphics, destRect, scale);
		
		// With no screen area, only the frame is shown.
		if(thumbnailSize.width <= 0 || thumbnailSize.height <= 0){
			return;
		}
		
		if(clippedThumbnail!=null){
			int thumbW = clippedThumbnail.getBounds().width;
			int thumbH = clippedThumbnail.getBounds().height;
			Point offset = new Point(0,0);
			Dimension thumbSize = new Dimension(0,0);
			// The thumbnail uses the same scale as the frame, so it lines up with the screen
			// opening.
			thumbSize.width = (int)(scale*thumbW); 
			thumbSize.height = (int)(scale*thumbH);
			if (SimulationDevice.isIOSDevice(currentDevice) && iOSData != null){
				thumbW = (int)(scale*thumbW);
				thumbH = (int)(scale*thumbH);
				offset.x = (int)(scale*iOSData.displayOffset.x);
				offset.y = (int)(scale*iOSData.displayOffset.y);
			} else if (isCustom(currentDevice) && customData != null){
				offset.x = (int)(scale*customData.displayOffset.x);
				offset.y = (int)(scale*customData.displayOffset.y);
			}
			// Placed at the fitted frame's corner plus the scaled screen offset; a device without
			// frame data keeps offset 0,0.
			destRect = new Rectangle(destRect.x + offset.x, destRect.y + offset.y, 
					thumbSize.width, thumbSize.height);
			paintThumbnail(graphics,destRect);
		}		
		return;
	}
	
	public boolean isShowDevice() {
		return showDevice;
	}

	public void setShowDevice(boolean showDevice) {
		this.showDevice = showDevice;
		// Repaints at once so the frame appears or disappears.
		repaint();
	}

	/**
	 * Releases the clipped image and drops the screen data and the iOS frame data.
	 */
	public void dispose(){
	    disposeThumbnailImage();
	    screenFullThumbnail = null;
	    iOSData = null;
	}
 }
