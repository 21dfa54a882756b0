/*
 * Opens a native page that a web page picks through the router. handle prefixes the type with "//"
 * to form the route and adds each args entry as a route parameter. It opens the route with the
 * context of the bridge's view and answers true as soon as open returns.
 */
package com.bytedance.read.hybrid.bridge.methods.router;

import com.bytedance.hybrid.bridge.BridgeUtils;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.router.RouteBuilder;
import com.bytedance.router.RouteNavigator;

import io.reactivex.Single;

import java.util.Map;

/**
 * 根据 type 拼出路由地址并带上 args 中的参数打开页面
 */
public class RouterMethod extends BaseBridgeMethod<Boolean, RouterParams> {

    @Override
    protected Single<Boolean> handle(BridgeContext crossPlatformCallBack, RouterParams routerParams) {
        // For example, type "reader" with args {"bookId":"42"} builds the route "//reader" with
        // parameter bookId=42.
        String type = "//" + routerParams.type;
        RouteBuilder route = RouteNavigator.buildRoute(BridgeUtils.getContext(crossPlatformCallBack.getView()), type);
        // A null or empty args map opens the route with no parameters.
        if (routerParams.args != null && !routerParams.args.isEmpty()) {
            for (Map.Entry<String, String> param : routerParams.args.entrySet()) {
                route.withParam(param.getKey(), param.getValue());
            }
        }

        route.open();

        return Single.just(true);
    }
}
