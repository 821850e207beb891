// Ad-service stand-in: the ad SDK is not rebuilt here. An ad that listeners are told about.
package com.facebook.ads;

public interface Ad {
}
