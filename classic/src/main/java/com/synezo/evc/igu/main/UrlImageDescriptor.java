package com.synezo.evc.igu.main;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.synezo.evc.gui.ImageUtils;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.internal.InternalPolicy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * An image descriptor to load images from a URL.
 */
class UrlImageDescriptor extends ImageDescriptor {

  /**
   * The URL.
   */
    private URL url;
    private String label;

    /**
     * Creates an image descriptor for the given URL.
     * @param url The URL
     * @param label The label
     */
    UrlImageDescriptor(final URL url, final String label) {
      super();
      this.url = url;
      this.label = label;
    }
    
  /*
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    // Equality ignores the label. Two descriptors are equal whenever their URLs have the same
    // external form, which keeps equals consistent with hashCode.
    if (!(obj instanceof UrlImageDescriptor)) {
			return false;
		}
    UrlImageDescriptor other = (UrlImageDescriptor)obj;
    // This compares strings rather than using URL.equals, which can resolve host names over the
    // network.
    return other.url.toExternalForm().equals(url.toExternalForm());
  }
  
  /*
   * @see ImageDescriptor#getImageData()
   * 
   */
  @Override
  public ImageData getImageData() {
    // The result stays null when the stream cannot be opened or the data is not a valid image.
    ImageData data = null;
    InputStream stream = openStream();
    if (stream != null) {
      try {
        data = new ImageData(stream);
      } catch (SWTException exception) {
        // Only an undecodable image is turned into a null result. Every other SWT error reaches
        // the caller.
        if (exception.code != SWT.ERROR_INVALID_IMAGE) {
					throw exception;
				}
      } finally {
        // The stream is closed whether decoding succeeded or failed. A failure to close is only
        // logged.
        try {
          stream.close();
        } catch (IOException e) {
          Policy.getLog().log(new Status(IStatus.ERROR, Policy.JFACE, e.getLocalizedMessage(),e));
        }
      }        
    }
    return data;
  }
  
  /**
   * Opens a InputStream on the URL.
   * <p>
   * The caller is responsible for closing the stream when finished.
   * </p>
   * <p>
   * This implementation simply opens the stream directly on the 
   * URL itself.  By overriding this method, you can do such things
   * as resolving the URL to another URL (and from there open the stream), 
   * perform some post processing on the URL, pick a URL based on
   * the current locale, etc.
   * </p>
   *
   * @return the InputStream with the contents of the URL.
   */
  protected InputStream openStream() {
      try {
          return new BufferedInputStream(url.openStream());
      } catch (IOException e) {
          // Null means the URL could not be opened, and getImageData then returns null.
          return null;
      }
  }

  /*
   * @see java.lang.Object#hashCode()
   * 
   */
  @Override
  public int hashCode() {
    return url.toExternalForm().hashCode();
  }
  
  /*
   * @see java.lang.Object#toString()
   * 
   */
  @Override
  public String toString() {
    return "URLImageDescriptor(" + url + ")"; //$NON-NLS-1$ //$NON-NLS-2$
  }
    
    private static final String FILE_PROTOCOL = "file";

    /**
     * Returns a local file system path for the URL, or null when the URL does not resolve to a
     * file or resolving it fails.
     */
    private String getOsPath() {
        try {
            if (!InternalPolicy.OSGI_AVAILABLE) {
                // if OSGi is not available, try simple URL to file
                // conversion
                if (FILE_PROTOCOL.equalsIgnoreCase(url.getProtocol())) {
                    return new Path(url.getFile()).toOSString();
                }
                return null;
            }

            // FileLocator turns bundle URLs into file URLs where it can. A result that is still
            // not a file URL counts as non-local.
            URL fileUrl = FileLocator.toFileURL(url);
            if (!FILE_PROTOCOL.equalsIgnoreCase(fileUrl.getProtocol())) {
                return null;
            }
            return new Path(fileUrl.getPath()).toOSString();
        } catch (IOException e) {
            Policy.logException(e);
            return null;
        }
    }

    /*
     * @see ImageDescriptor#createImage(boolean, Device)
     */
    @Override
    public Image createImage(boolean returnMissingImageOnError,
            Device device) {
        // Local files are loaded by path so that a retina representation can be added from the
        // same path. Anything else goes through the stream-based loading of the superclass.
        String osPath = getOsPath();

        if (osPath == null) {
            return super.createImage(returnMissingImageOnError, device);
        }

        try {
            Image image = new Image(device, osPath);
            ImageUtils.addRetinaRepresentation(image, osPath);
            return image;
        } catch (SWTException exception) {
            // If SWT cannot load the file, the stream-based path is tried, and it honours
            // returnMissingImageOnError.
            return super.createImage(returnMissingImageOnError, device);
        }
    }

}
