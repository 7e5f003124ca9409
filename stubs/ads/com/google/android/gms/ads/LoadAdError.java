// Stand-in for the ads SDK (play-services-ads), which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

public class LoadAdError {
}
