// Stands in for Fabric's Kit (a service that Fabric.with starts); no service runs here.
package io.fabric.sdk.android;

public abstract class Kit {
}
