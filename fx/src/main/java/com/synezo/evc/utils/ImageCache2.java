/*
 * Keeps decoded JavaFX images in two static insertion-ordered maps, one for full images and one
 * for images loaded at a requested size. Both maps are keyed by a fingerprint of the file, so
 * files with the same length and the same first and last bytes share an entry. Every insert adds
 * an estimated cost to usedBytes and then drops the oldest entries while usedBytes exceeds
 * maxBytes, and every removal subtracts the same estimate. All state is static, so every instance,
 * including the one from getInstance, works on the same maps and counters.
 */
package com.synezo.evc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javafx.geometry.Point2D;
import javafx.scene.image.Image;

import org.apache.commons.collections4.map.LinkedMap;

public class ImageCache2 {

    /**
     * Estimated budget for imageCache and sizedImageCache. The constructor overwrites it, and since the field is
     * static, every new instance resets it for all callers.
     */
    private static long maxBytes = 1024*1024;
    /**
     * Sum of the estimated costs of the entries in both maps; only cacheImage, removeImage,
     * evictIfNeeded and clear change it.
     */
    private static long usedBytes = 0;

    private static LinkedMap<String, Image> imageCache = new LinkedMap<String, Image>();
    private static LinkedMap<String, Image> sizedImageCache = new LinkedMap<String, Image>();

    protected static ImageCache2 instance = null;

    /**
     * Creates the shared instance on the first call, which runs the constructor and so sets
     * maxBytes.
     */
    public static ImageCache2 getInstance() {
        if (instance == null) {
            instance = new ImageCache2();
        }

        return instance;
    }

    public ImageCache2() {
        try {
            // Total physical memory in whole GiB, truncated, so 15.9 GiB gives 15; if the cast or
            // call throws, the empty catch leaves maxBytes at its previous value.
            long GBytes = ((com.sun.management.OperatingSystemMXBean)java.lang.management.ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / (1024 * 1024 * 1024);

            if(GBytes<8){
                GBytes=8;
            }

            // The budget is 1024*1024 per GiB divided by 8, so 16 GiB gives 2,097,152, and
            // anything under 8 GiB is raised to 8, which gives the floor of 1,048,576.
            maxBytes = (int)((1024*1024 * GBytes) / 8);
        } catch (Exception e) {}
    }

    public void clear(){
        imageCache.clear();
        sizedImageCache.clear();
        usedBytes = 0;
    }

    public Image loadImage(String path){
        String ckey = computeCacheKey(path);
        // A hit does not move the entry, so eviction order stays by insertion time, not by use.
        if(imageCache.get(ckey)!=null) return imageCache.get(ckey);

        // A null load is returned as is and not stored, so the next call tries again.
        return cacheImage(ckey, ThreadUtils.loadImage(path), imageCache);
    }

    public Image loadSizedImage(String path, Point2D size){
        // The key ignores size, so a later call with another size returns the image cached by the
        // first call.
        String ckey = computeCacheKey(path);

        // If the image is in cache, return it
        if (sizedImageCache.get(ckey) != null)
            return sizedImageCache.get(ckey);

        // Add it if it wasn't in cache
        Image image = ThreadUtils.loadSizedImage(path, size, true);

        // Counted in usedBytes and trimmed by evictIfNeeded, like entries in imageCache.
        return cacheImage(ckey, image, sizedImageCache);
    }

    // Key built from the file length and an MD5 of its first and last chunks
    private String computeCacheKey(String path){
        	//SVG no key
        	if(path.endsWith(".svg")) return path;
        	
        	try {
        		File f = new File(path);
        		long len = f.length();
        		
        		  MessageDigest md = MessageDigest.getInstance("MD5");
        		  FileInputStream fis = new FileInputStream(f);
        		  byte[] dataBytes = new byte[1024];

        		  fis.read(dataBytes, 0, dataBytes.length);
        		  md.update(dataBytes, 0, dataBytes.length); 
        		   
        		  // For a 10,000-byte file the first read covers bytes 0..1023, the skip of 7,952
        		  // bytes lands at 8,976, and the second read covers the last 1,024 bytes; files
        		  // of 2,048 bytes or less skip nothing.
        		  if((len-(2*1024))>0) fis.skip(len-(2*1024));
        		  
        		  fis.read(dataBytes, 0, dataBytes.length);
        		  md.update(dataBytes, 0, dataBytes.length); 
        		  
        		  fis.close();

        		  byte[] mdbytes = md.digest();
        		  StringBuilder sb = new StringBuilder();
        		  for (byte b : mdbytes) {
        		    sb.append(String.format("%02x", b));
        		  }
        		  // The key is the length, a dash and 32 hex digits; any exception, such as a
        		  // missing file, falls back to the raw path.
        		  return len+"-"+sb.toString();
        	} catch (Exception e) {
        		return path;
        	}
    }

    public Image reloadImage(String path) {
        // Removing first subtracts the old entry's cost, so the reloaded image is not counted
        // twice.
        removeImage(path);
        return cacheImage(computeCacheKey(path), ThreadUtils.loadImage(path), imageCache);
    }

    private Image cacheImage(String ckey, Image img, LinkedMap<String, Image> cache){
    	if(img != null){
    		// A 100x50 image counts as 100*50*4/1000 = 20; the same formula is used wherever
    		// usedBytes changes.
    		long bytes = (long)(img.getWidth() * img.getHeight() * 4 / 1000.0);
    		usedBytes += bytes;
    		cache.put(ckey, img);
    		evictIfNeeded();
    	}
        return img;
    }
    
    /**
     * The same key is removed from both maps, because full and sized loads of one file share it.
     */
    public void removeImage(String path) {
        String ckey = computeCacheKey(path);
        Image image = imageCache.get(ckey);
        if(image != null){
        	long bytes = (long)(image.getWidth() * image.getHeight() * 4 / 1000.0);
            usedBytes -= bytes;
        }
        
        imageCache.remove(ckey);

        image = sizedImageCache.get(ckey);
        if(image != null){
        	long bytes = (long)(image.getWidth() * image.getHeight() * 4 / 1000.0);
            usedBytes -= bytes;
        }
        sizedImageCache.remove(ckey);
    }

    private void evictIfNeeded(){
    	if (usedBytes > maxBytes)
    	{
    		// Remove up to ten of the first (oldest) items from cache while it is over the limit and not empty
    		for(int i = 0; i < 10; i++){
    			// imageCache is emptied first, and sizedImageCache loses entries only once
    			// imageCache is empty; at most ten entries go per call, so usedBytes can stay
    			// above maxBytes until later inserts trim more.
    			LinkedMap<String, Image> cache = !imageCache.isEmpty() ? imageCache : sizedImageCache;
    			if (usedBytes > maxBytes && !cache.isEmpty())
    			{
    				// LinkedMap keeps insertion order, so firstKey is the oldest entry still in
    				// that map.
    				String firstKey = cache.firstKey();
    				Image img = cache.get(firstKey);

                    if(img != null){
                        long bytes = (long)(img.getWidth() * img.getHeight() * 4 / 1000.0);
                        usedBytes -= bytes;
    				}

                    cache.remove(firstKey);
    			}
    		}
    	}
    }

}
