/*
 * Stand-in for Fabric's kit type (crash reporting can't be had here): something Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
