// Stand-in for emoji2's DefaultEmojiCompatConfig helper (signature lookup), which R8 renamed.
package support;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public interface ResourcePool {
    Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException;
}
