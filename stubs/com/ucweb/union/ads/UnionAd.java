// Stand-in for the Union ads SDK's UnionAd: marker for the ad objects passed to AdListener.
package com.ucweb.union.ads;

public interface UnionAd {
}
