// Stand-in for the bridge SDK's method base under its other name; see BridgeMethod.
package com.bytedance.hybrid.bridge.method;

public abstract class BaseBridgeMethod<R, P> extends BridgeMethod<R, P> {
}
