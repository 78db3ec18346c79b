// Stand-in for play-services LifecycleCallback with the lifecycle calls the copied code replays (onCreate, onStart, onResume, onStop).
package com.google.android.gms.common.api.internal;

public class LifecycleCallback {
    public void onCreate(android.os.Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
