// Stand-in for play-services' Result (obfuscated as h_2), the return type of an abstract await left in AppUtils.
package com.google.android.gms.common.api;

public interface h_2 {
}
