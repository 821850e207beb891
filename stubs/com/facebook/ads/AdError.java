// Ad-service stand-in: the ad SDK is not rebuilt here. The reason handed to onError: no ad to show.
package com.facebook.ads;

public class AdError {
}
