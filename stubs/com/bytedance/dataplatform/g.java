// Stand-in for the AB client's marker config (short name g); the app passes an empty one.
package com.bytedance.dataplatform;

public interface g {
}
