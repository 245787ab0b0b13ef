// Stand-in for the NGA ad SDK's controller of a video ad.
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
}
