// Stand-in for the legacy ad SDK's ad request: it carries nothing, as the game sets no targeting.
package com.google.ads;

public class AdRequest {
}
