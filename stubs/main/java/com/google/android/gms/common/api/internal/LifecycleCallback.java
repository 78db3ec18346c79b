// Stand-in for play-services LifecycleCallback under its obfuscated member names (c onCreate, f onStart, d onResume, g onStop).
package com.google.android.gms.common.api.internal;

public class LifecycleCallback {
    public void c(android.os.Bundle savedInstanceState) {
    }

    public void f() {
    }

    public void d() {
    }

    public void g() {
    }
}
