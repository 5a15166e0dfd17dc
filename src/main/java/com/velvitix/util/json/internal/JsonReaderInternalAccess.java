package com.velvitix.util.json.internal;

import com.velvitix.util.json.stream.JsonReader;

import java.io.IOException;

/** Access to package-private JsonReader methods. */
public abstract class JsonReaderInternalAccess {
	 
	  /**
	   * Must be assigned before use; calling through it while it is still null throws
	   * NullPointerException.
	   */
	  public static JsonReaderInternalAccess INSTANCE;
	 
	  /**
	   * Changes the type of the current object from NAME to STRING.
	   *
	   * @param in 待处理的JsonReader。
	   */
	  public abstract void promoteNameToValue(JsonReader in) throws IOException;
	}
