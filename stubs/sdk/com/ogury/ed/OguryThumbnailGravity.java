// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.ed;

/** The screen corner a thumbnail is placed in. */
public enum OguryThumbnailGravity {
    BOTTOM_LEFT
}
