/*
 * Stand-in for the JNI Windows registry library (see RegistryKey): a failed look-up.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception {

    public RegistryException(String message) {
        super(message);
    }
}
