// Stand-in for the NGA ad SDK's controller of an insert (interstitial) ad.
package cn.sirius.nga.properties;

public interface NGAInsertController extends NGAdController {
    void cancelAd();
}
