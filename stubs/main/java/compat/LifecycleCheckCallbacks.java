// Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks (package-private there): the activity being recreated.
package compat;

import android.app.Application;

public abstract class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object activity;
}
