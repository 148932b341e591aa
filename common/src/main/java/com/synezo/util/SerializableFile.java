package com.synezo.util;

import java.io.File;

/**
 * Keeps a fixed serialVersionUID; changing it breaks reading previously serialized instances.
 */
public class SerializableFile extends File {

  /**
   * For serialization.
   */
  private static final long serialVersionUID = 2318133226875573277L;

  /**
   * Construct a new instance.
   * @param path of the handled file
   * @throws NullPointerException if the {@code path} parameter is
   * {@code null}
   */
  public SerializableFile(String path) {
    super(path);
  }
  
}
