// Stand-in for the Egret native engine's zip update listener, not the real engine: only what GameActivity calls.
package org.egret.egretframeworknative.engine;

public interface IGameZipUpdateListener {
    void onGameZipUpdateSuccess();

    void onGameZipUpdateError();

    void onGameZipUpdateProgress(float v);
}
