/*
 * Stand-in for the Mintegral ad SDK's frame of native ads (see MIntegralSDK); this stand-in loads
 * none.
 */
package com.mintegral.msdk.out;

public class Frame {
}
