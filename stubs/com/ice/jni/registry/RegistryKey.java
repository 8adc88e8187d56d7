/*
 * Stand-in for the JNI Windows registry library, which no registry serves and which needs a
 * Windows DLL. An empty registry: every key is found empty and every value look-up fails.
 */
package com.ice.jni.registry;

public class RegistryKey {

    private final String name;

    RegistryKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return name;
    }

    public RegistryKey openSubKey(String subKey) throws RegistryException {
        throw new RegistryException("no such key: " + name + "\\" + subKey);
    }

    public String getDefaultValue() throws RegistryException {
        throw new RegistryException("no default value in " + name);
    }

    public String getStringValue(String valueName) throws RegistryException {
        throw new RegistryException("no value " + valueName + " in " + name);
    }
}
