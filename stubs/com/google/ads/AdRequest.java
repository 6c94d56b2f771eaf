// Stand-in for the AdMob SDK's AdRequest: ads are a service that is not rebuilt here.
package com.google.ads;

public class AdRequest {
}
