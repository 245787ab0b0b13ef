// Stand-in for the NGA ad SDK's controller of a readied ad.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();

    void closeAd();
}
