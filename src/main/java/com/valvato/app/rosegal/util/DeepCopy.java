/*
 * Clones a Serializable object by writing it into an in-memory byte array with Java serialization
 * and reading a new graph back. Every reachable object must be serializable, or the exception
 * reaches the caller.
 */
package com.valvato.app.rosegal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies a Serializable object graph by writing it out and reading it back.
 */
public class DeepCopy {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T source) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray is read.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(source);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}
