// Stand-in for the ad-removal stub com.PinkiePie: marks where an ad was once loaded or shown, and does nothing.
package com;

public class PinkiePie {

    public static void DianePie() {
    }
}
