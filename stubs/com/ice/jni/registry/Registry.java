/*
 * Stand-in for the JNI Windows registry library (see RegistryKey): the top-level keys exist and
 * hold nothing.
 */
package com.ice.jni.registry;

public class Registry {

    public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT");
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");

    public static RegistryKey getTopLevelKey(String name) {
        if (HKEY_CLASSES_ROOT.getName().equals(name)) {
            return HKEY_CLASSES_ROOT;
        }
        if (HKEY_LOCAL_MACHINE.getName().equals(name)) {
            return HKEY_LOCAL_MACHINE;
        }
        return null;
    }

    /**
     * Every subkey look-up fails in this stub, whereas the real library opens existing keys from
     * the Windows registry.
     */
    public static RegistryKey openSubkey(RegistryKey topKey, String keyName, int access) throws RegistryException {
        throw new RegistryException("no such key: " + (topKey == null ? "" : topKey.getName()) + "\\" + keyName);
    }
}
