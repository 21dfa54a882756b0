/*
 * SCHEME is "dragon" followed by ApiConfig.getAid(), evaluated once when the interface is
 * initialized.
 */
package com.bytedance.read.route;

import com.bytedance.read.app.ApiConfig;

public interface SchemeConstants {
    String SCHEME = "dragon" + ApiConfig.getAid();
}
