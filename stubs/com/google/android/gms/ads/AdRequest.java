/* Stand-in for an ad request: carries nothing (stubs/, not the real SDK). */
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
