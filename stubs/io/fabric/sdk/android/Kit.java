// Stand-in of Fabric's Kit: a kit that Fabric.with is handed; there is no service to reach here.
package io.fabric.sdk.android;

public abstract class Kit {
}
