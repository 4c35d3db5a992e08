package com.welriren.tenderimages.exceptions;

import com.google.gson.JsonParseException;

/**
 * Checked wrapper for Gson's unchecked parse error, so callers must handle bad JSON.
 */
public class GsonParseException extends Exception {
    public GsonParseException(JsonParseException cause) {
        super(cause);
    }
}
