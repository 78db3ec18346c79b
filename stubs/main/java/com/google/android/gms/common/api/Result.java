// Stand-in for play-services' Result, the return type of an abstract await left in AppUtils.
package com.google.android.gms.common.api;

public interface Result {
}
