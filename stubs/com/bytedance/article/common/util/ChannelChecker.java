// Stand-in for the channel checker under its other package; see channel.ChannelChecker.
package com.bytedance.article.common.util;

public class ChannelChecker extends com.bytedance.article.common.channel.ChannelChecker {
}
