// Ad-service stand-in: an ad request for com.adx, built by new ads.a().a(); it carries nothing.
package com;

public class ads {
    public static class a {
        public ads a() {
            return new ads();
        }
    }
}
