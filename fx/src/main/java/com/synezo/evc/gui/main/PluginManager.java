/*
 * Finds, loads and installs plugin jars and keeps the loaded plugins keyed by jar file name, in
 * the order they were added. Loading opens a jar, walks its entries, loads each class through a
 * URLClassLoader over that jar and creates the first class that implements IPlugin with its
 * no-argument constructor. Installing closes the class loader of any plugin already loaded under
 * the same file name, copies the jar into the user_plugins folder under the install path, and then
 * loads it from that copy. canLoad tests a file by loading it once and closing its loader straight
 * away, and loadPlugins loads every jar already in the plugins folder.
 */
package com.synezo.evc.gui.main;

import com.synezo.AppPaths;
import com.synezo.prototyper.api.plugins.IPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class that manages plugin loading/unloading
 */
public class PluginManager
{
  private final String pluginDirName = "user_plugins";
  private final String classSuffix = ".class";
  
  /**
   * Keyed by jar file name, so installing a jar whose name is already present replaces the entry,
   * and getPluginList follows insertion order.
   */
  private LinkedHashMap<String, IPlugin> plugins;
  
  /**
   * Constructor
   */
  public PluginManager()
  {
    super();
    
    this.plugins = new LinkedHashMap<String, IPlugin>();
  }

  /**
   * Getter for @plugins
   */
  public LinkedHashMap<String, IPlugin> getPlugins()
  {
    return plugins;
  }
  
  /**
   * Getter for @plugins as a list
   */
  public List<IPlugin> getPluginList()
  {
    // A new list built from the values, so adding to or removing from it leaves the map unchanged.
    return new ArrayList<IPlugin>(plugins.values());
  }
  
  /**
   * Returns installation path for plugins according to system
   */
  private String getPluginsPath() throws IOException
  {
    return AppPaths.getInstallPath() + File.separator + pluginDirName + File.separator;
  }
  
  /**
   * Removes a plugin from memory and unlocks file
   */
  private void unloadPlugin(IPlugin plugin)
  {
    try
    {
      // The cast holds because loadPlugin loads each plugin class through its own URLClassLoader,
      // and closing that loader closes the jar it opened.
      URLClassLoader cl = (URLClassLoader) plugin.getClass().getClassLoader();
      cl.close();
    }
    catch (IOException e)
    {
      
    }
  }

  /**
   * Tests whether a file is a valid plugin or not
   */
  public boolean canLoad(File file)
  {
    if (file != null && file.exists())
    {
      IPlugin canLoadTest = null;
      
      try 
      {
        canLoadTest = loadPlugin(file);
        if (canLoadTest != null)
        {
          unloadPlugin(canLoadTest);
        }
      }
      catch (Exception e) 
      {
        return canLoadTest != null;  
      }
      catch(Error e)
      {
        return canLoadTest != null;  
      }
      
      return canLoadTest != null;
    }
    
    return false;
  }
  
  /**
   * Installs a plugin file: loads it to memory and copies jar file to plugins subfolder
   */
  public IPlugin installPlugin(final File source)
  {
    // Looked up by file name, the same key under which the copied jar is stored once it is loaded.
    IPlugin oldVersion = plugins.get(source.getName());
    if (oldVersion != null)
    {
      unloadPlugin(oldVersion);
    }

    boolean fileMoveCompleted = false;
    File currentFile = null;
    IPlugin installed = null;
    
    try
    {
      File destinationFile = new File(getPluginsPath() + source.getName());
      destinationFile.mkdirs ();

      // REPLACE_EXISTING overwrites an earlier jar of the same name; an IOException leaves
      // fileMoveCompleted false, so nothing is loaded and null is returned.
      Files.copy(source.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      
      fileMoveCompleted = destinationFile.exists();
      currentFile = destinationFile;
    }
    catch (IOException e) { }
    
    if (fileMoveCompleted) 
    {
      // Loaded from the copy in the plugins folder, so its class loader reads classes from that
      // file and not from the source.
      installed = loadPlugin(currentFile);
      if (installed != null)
      {
        plugins.put(currentFile.getName(), installed);
      }
    }
    
    return installed;
  }
  
  /**
   * Loads a plugin from a jar file
   */
  private IPlugin loadPlugin(File file)
  {
    IPlugin plugin = null;
    JarFile jarFile;
    URLClassLoader cl = null;

    if (file.canRead())
    {
      jarFile = null;
      
      try 
      {
        jarFile = new JarFile(file);
        Enumeration<JarEntry> e = jarFile.entries();
        // The parent is this class's own loader, so IPlugin inside the plugin resolves to the same
        // class and the isAssignableFrom check below can match.
        cl = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        while (e.hasMoreElements())
        {
          JarEntry je = e.nextElement();
          if (je.getName().endsWith(classSuffix))
          {
            Class<?> potentialPlugin =
                Class.forName(je.getName().substring(0, je.getName().length() - classSuffix.length()).replaceAll("/|\\\\", "\\."), true, cl);
            if (IPlugin.class.isAssignableFrom(potentialPlugin))
            {
              plugin = (IPlugin) potentialPlugin.getDeclaredConstructor().newInstance();
              // Only the first implementing class in entry order is created; any later ones in the
              // jar are ignored.
              break;
            }
          }
        }
      }
      catch (Exception | Error e)
      {
        // Errors are caught as well, such as NoClassDefFoundError when a plugin needs an absent
        // dependency, so such a jar simply counts as having no plugin.
        plugin = null;
      }
      finally 
      {
        // The class loader stays open when a plugin was loaded, because the plugin's classes
        // still need it; otherwise it is closed too.
        if (plugin == null && cl != null)
        {
          try
          {
            cl.close();
          }
          catch (IOException e)
          {
          }
        }
        if (jarFile != null)
        {
          try 
          {
            jarFile.close();
          } 
          catch (IOException e) 
          {
          }
        }
      }
    }
    
    return plugin;
  }
  
  /**
   * Loads all plugins contained in plugins subfolder (jar files)
   */
  public void loadPlugins()
  {
    File rootDir = null;
    try 
    {
      rootDir = new File(getPluginsPath());
    }
    catch (IOException e1) 
    {
      rootDir = null;
      return;
    }
    
    // listFiles returns null when the folder does not exist or cannot be read, and the check below
    // then skips loading.
    File[] files = rootDir.listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        return name.endsWith(".jar"); 
      }
    });
    
    if (files != null)
    {
      IPlugin current = null;
      for (File file : files)
      {
        current = loadPlugin(file);
        if (current != null)
        {
          // A jar that yields no plugin is skipped silently and leaves the map unchanged.
          plugins.put(file.getName(), current);
        }
        
        current = null;
      }
    }
  }
  
  /**
   * Getter for a plugin in @plugins
   */
  public IPlugin getPlugin(String id)
  {
    // The id is the jar file name the plugin was stored under; the result is null when no plugin
    // is loaded under it.
    return plugins.get(id);
  }
}
