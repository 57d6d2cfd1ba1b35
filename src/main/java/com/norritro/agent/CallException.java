/*
 * Checked exception with no message; ManagementClient throws it when the provider call fails with
 * IllegalArgumentException.
 */
package com.norritro.agent;

public class CallException extends Exception {
}
