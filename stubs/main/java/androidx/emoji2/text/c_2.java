// Stand-in for emoji2's DefaultEmojiCompatConfig the helper before API 28 (obfuscated as c_2).
package androidx.emoji2.text;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import support.ResourcePool;

public class c_2 implements ResourcePool {
    @Override
    @SuppressWarnings("deprecation")
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
