// Stand-in for the Pangle (CSJ) ad SDK's TTAdManager: no members, nothing ever fills.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
}
