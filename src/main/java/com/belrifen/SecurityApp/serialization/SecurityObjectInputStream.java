/*
 * Reads Java-serialized objects; the constructor hands the stream to ObjectInputStream, which
 * reads its header immediately.
 */
package com.belrifen.SecurityApp.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SecurityObjectInputStream extends ObjectInputStream {

    public SecurityObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
