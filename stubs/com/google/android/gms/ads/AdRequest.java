/*
 * Stand-in for the mobile ads SDK's AdRequest, which no registry serves in a form that fits this
 * app. The ad service is not rebuilt: a request carries nothing, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
