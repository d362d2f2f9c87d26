// Stand-in for the Fabric SDK (not served here; the service is retired): the base of a Fabric kit.
package io.fabric.sdk.android;

/**
 * Declares nothing, unlike the real Kit, which has abstract getVersion and getIdentifier.
 */
public abstract class Kit<Result> {
}
