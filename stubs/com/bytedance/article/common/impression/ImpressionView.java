// Stand-in for the impression SDK's ImpressionView: the type of the views whose showing is tracked.
package com.bytedance.article.common.impression;

public interface ImpressionView {
}
