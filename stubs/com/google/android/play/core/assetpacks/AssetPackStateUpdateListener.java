/*
 * Stand-in for Play Asset Delivery: the listener for pack state changes.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
