/*
 * Checked exception, raised by Deployer.getBoolProperty when a property is unset.
 */
package com.alee.tools.runtime;

public class DeploymentException extends Exception {
    public DeploymentException() {
        super();
    }

    public DeploymentException(String message) {
        super(message);
    }
}
