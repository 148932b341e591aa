package com.swtdesigner;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class for dealing with SWT resources.
 */
public class ResourceManager extends SWTResourceManager {
  ///////////////////////////////////////////////////////////////////////////
  //
  // Dispose
  //
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Dispose all cached resources.
   */
  public static void disposeAll() {
    // Cached images are disposed together with the inherited cleanup steps.
    b();
    e();
    disposeImages();
    f();
  }
  ///////////////////////////////////////////////////////////////////////////
  //
  // Image
  //
  ///////////////////////////////////////////////////////////////////////////
  /**
   * @return the {@link ImageDescriptor} stored in the file at specified path.
   */
  public static ImageDescriptor createImageDescriptor(String path) {
    try {
      File file = new File(path);
      return ImageDescriptor.createFromURL(file.toURL());
    } catch (MalformedURLException e) {
      return null;
    }
  }
  public static ImageDescriptor getImageDescriptor(String path) {
    return createImageDescriptor(path);
  }
  public static ImageDescriptor a_3(String path) {
    return createImageDescriptor(path);
  }
  /**
   * Images are shared by descriptor, so callers must not dispose them; a disposed image would stay
   * cached and be handed out again.
   */
  private static HashMap<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>();
  /**
   * Returns an {@link Image} encoded by specified {@link ImageDescriptor}.
   */
  public static Image getImage(ImageDescriptor descriptor) {
    if (descriptor == null) {
      return null;
    }
    Image image = imageCache.get(descriptor);
    // Each descriptor creates its image once; later calls return the same instance.
    if (image == null) {
      image = descriptor.createImage();
      imageCache.put(descriptor, image);
    }
    return image;
  }
  public static Image a(ImageDescriptor descriptor) {
    return getImage(descriptor);
  }
  /**
   * Returns the cached {@link Font} of the given name, size and style.
   */
  public static Font a(String name, int size, int style) {
    return getFont(name, size, style);
  }
  /**
   * Dispose all of the cached images.
   */
  public static void disposeImages() {
    SWTResourceManager.d();

    for (Image image : imageCache.values()) {
      image.dispose();
    }
    // Clearing after disposal makes the next getImage build fresh images instead of returning
    // disposed ones.
    imageCache.clear();
  }
  /**
   * Returns an {@link Image} stored in the file at the specified path.
   */
  public static Image loadImage(String path) {
    org.eclipse.jface.resource.ImageDescriptor id = EVCPlugin.getImageDescriptor(path);
    // The file path is loaded directly only when no descriptor exists and the workbench is not
    // running.
    if(id==null&&!PlatformUI.isWorkbenchRunning())
    	return SWTResourceManager.a(path);
    else
    	return getImage(id);
  }

  public static Image b_3(String path) {
    return loadImage(path);
  }

/**
	 * In runtime we must obtain the file and get it's absolute path
	 *
	 * @param path
	 *            of the file we want to get
	 * @return the full path of the file
	 */
	public static String getFilePath(final String path) {
		try {
			final File file = EVCPlugin.getFile(path);
			// Outside the workbench, a missing file returns the path unchanged.
			if (file == null && !PlatformUI.isWorkbenchRunning()) {
				return path;
			} else {
				return file.getAbsolutePath();
			}
		} catch (Exception ex) {
			return "";
		}
	}

	public static String c(final String path) {
		return getFilePath(path);
	}
}
