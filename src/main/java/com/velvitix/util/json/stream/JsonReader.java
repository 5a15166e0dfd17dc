package com.velvitix.util.json.stream;

import java.io.IOException;
import java.io.Reader;

import com.velvitix.util.json.internal.JsonReaderInternalAccess;

/** Gson's streaming JSON reader under the framework's name. */
public class JsonReader extends com.google.gson.stream.JsonReader {

	static {
		JsonReaderInternalAccess.INSTANCE = new JsonReaderInternalAccess() {
			@Override
			public void promoteNameToValue(JsonReader in) throws IOException {
				com.google.gson.internal.JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
			}
		};
	}

	public JsonReader(Reader in) {
		super(in);
	}
}
