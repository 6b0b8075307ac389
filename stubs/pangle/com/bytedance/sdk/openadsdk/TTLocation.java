// Stand-in for the Pangle (CSJ) ad SDK's TTLocation (empty: no location is ever handed over).
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
