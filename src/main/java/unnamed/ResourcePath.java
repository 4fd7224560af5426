package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * ResourcePath stores a list of directories searched
 * for resources, caches loaded images and keeps
 * configurations stored under names.
 * 
 */
public final class ResourcePath
{
  /** Resource directory paths to search file at. */
  private SortableVector pathList = null;

  /** Cached images: path names as keys, PixelBuffers as values. */
  private Hashtable imageCache = null;

  /** Configurations stored under upper-cased keys. */
  private Hashtable properties = new Hashtable();

  /**
   * Creates and initializes a new resource path.
   */
  public ResourcePath()
  {
        imageCache = new Hashtable();
        pathList = new SortableVector();
  }
  
  /**
   * Only the path list is copied. The image cache and stored configurations start empty.
   */
  private ResourcePath(ResourcePath another) {
      this();
      SortableVector paths = pathList;
      Vector elements = another.pathList;
      for (int i = 0; i < elements.size(); i++)
          paths.add(elements.elementAt(i));
  }

  public ResourcePath(String path) {
      this();
      pathList.add(path);
  }

  /**
   * Opens a resource at a given path.
   *
   * @param pathname path and name of the file to open
   *
   * @return an opened stream or null if none could be found at this path.
   */
  private static ResourceStream openFile(String pathname)
  {
  	return PlatformHolder.getInstance().openFile(pathname);
  }

  /**
   * Tries to open an image resource.
   *
   * @return the image or <code>null</code> if it was not found.
   */
  private static PixelBuffer openImage(String pathname)
  {
  	return PlatformHolder.getInstance().loadImage(pathname);
  }

  /**
   * Clears the cache of used images.
   * Also clears the list of used paths.
   */
  public final void clear()
  {
        imageCache.clear();
        pathList.clear();
  }

  /**
   * Adds a string path to the front of the list of paths
   * used to search for resources on, unless it is already there.
   *
   * @param path path to the resources that are available.
   */
  public final void addPath(String path)
  {
        // New paths go to the front, so the latest added path is searched first. Duplicates are
        // ignored.
        if (!pathList.contains(path))
          pathList.insertElementAt(path, 0);
  }

  /**
   * Stores a configuration under an upper-cased key.
   *
   * @param key resource key, class name for example.
   * @param value configuration associated with this key.
   */
  public final void putProperty(String key, Config value)
  {
        // Keys are upper-cased on both store and fetch, so lookups ignore case.
        properties.put(key.toUpperCase(), value);
  }

    /**
     * Returns the configuration stored under a key.
     *
     * @param key key name to fetch properties for, class name for example.
     * @return the stored configuration or null.
     */
    public final Config getProperty(String key)
    {
      return (Config)properties.get(key.toUpperCase());
    }

  /**
   * Tries to open an image, searching the path list first,
   * and caches it.
   *
   * @return the image or <code>null</code> if it was not found.
   */
  public final PixelBuffer getImage(String pathname)
  {
    // The cache key is the requested name, not the resolved path.
    PixelBuffer image = (PixelBuffer)imageCache.get(pathname);
    if (image == null) {
          String path = null;
          // Each directory is tried in list order before the bare name.
          for (int i = 0; i < pathList.size(); i++) {
            path = (String)pathList.get(i);
                image = openImage(path + "/" + pathname);
                if (image != null) {
                  imageCache.put(pathname, image);
                  return image;
                }
          }
          if (image == null)
            image = openImage(pathname);

          if (image != null) {
            imageCache.put(pathname, image);
            return image;
          }

      // failure, repeat the loop to print paths.
          String searchPaths = null;
          for (int i = 0; i < pathList.size(); i++) {
              path = (String)pathList.get(i);
                if (searchPaths != null)
                    searchPaths += " ; " + path;
                else
                    searchPaths = path;
          }
          // Misses are not cached, so a missing image is searched and logged again on every call.
          Logger2.logWarning(
            this, "image " + pathname + " not found on path: " + searchPaths);
    }
    return image;
  }

    /**
     * Tries to open a file using the path list and then the name alone.
     *
     * @param filename file name to open
     *
     * @return stream representing the requested file or null if not found.
     */
  public final ResourceStream getFile(String filename)
  {
        ResourceStream stream = null;

    // The first directory that yields a stream wins; the bare name is tried last.
    for (int i = 0; i < pathList.size(); i++) {
          String path = (String)pathList.get(i);
          stream = openFile(path + "/" + filename);
          if (stream != null) {
            return stream;
          }
    }
    if (stream == null)
    {
        stream = openFile(filename);
    }

    // failure, repeat the loop to print paths.
    if (stream == null) {
          String searchPaths = null;
          for (int i = 0; i < pathList.size(); i++) {
              String path = (String)pathList.get(i);
                if (searchPaths != null)
                    searchPaths += " ; " + path;
                else
                    searchPaths = path;
          }
          Logger2.logWarning(
            this, "file " + filename + " not found on path: " + searchPaths);
    }
        return stream;
  }

    public final Object clone()
    {
        // A separate path list is built, so adding paths to the clone leaves this one unchanged.
        return new ResourcePath(this);
    }
}
