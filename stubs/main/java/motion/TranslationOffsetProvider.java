// Stand-in for a library interface that R8 merged into AndroidHelper; nothing in the app uses it.
package motion;

import android.view.View;
import android.view.ViewGroup;

public interface TranslationOffsetProvider {
    float getTranslationOffset(ViewGroup sourceNestedHierarchy, View currentChild);
}
