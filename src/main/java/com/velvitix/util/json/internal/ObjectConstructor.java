package com.velvitix.util.json.internal;

/**
 * Construct an object. Used with collection deserializers to allocate a backing data structure.
 */
public interface ObjectConstructor<T> {
  /**
   * Takes no arguments, so the implementation must fix any element type or initial size.
   */
  public T construct();
}
