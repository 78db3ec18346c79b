/*
 * Reports fragment reuse against a strict-mode policy. reportFragmentReuse builds a
 * FragmentReuseViolation, passes it to logViolation, gets the policy from policyFor, and calls
 * handle only if the policy has DETECT_FRAGMENT_REUSE and shouldReportViolation finds the
 * violation not allowed for the fragment's class. handle acts only on PENALTY_DEATH, by running a
 * PairTask. policyFor returns DEFAULT_POLICY, which is built with an empty flag set, so neither
 * flag check passes for it.
 */
package strictmode;

import android.os.Handler;
import android.util.Log;
import android.os.Looper;

import tasks.PairTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.strictmode.FragmentReuseViolation;
import androidx.fragment.app.strictmode.FragmentStrictMode.Flag;
import androidx.fragment.app.strictmode.Violation;

import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentStrictMode {
    public static final FragmentStrictModePolicy DEFAULT_POLICY = FragmentStrictModePolicy.DEFAULT;

    public static void logViolation(Violation violation) {
        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            violation.getFragment().getClass();
        }
    }

    /**
     * The walk goes up the parent fragments from the fragment and checks each added fragment's
     * parent manager along the way. The result is DEFAULT_POLICY regardless of the chain.
     */
    public static FragmentStrictModePolicy policyFor(Fragment fragment) {
        Fragment current = fragment;
        while (current != null) {
            if (current.isAdded()) {
                Intrinsics.checkNotNullExpressionValue(current.getParentFragmentManager(), "declaringFragment.parentFragmentManager");
            }
            current = current.getParentFragment();
        }
        return DEFAULT_POLICY;
    }

    /**
     * For an added fragment, the task runs at once when the caller is already on the host
     * handler's looper and is posted to that handler otherwise; a fragment that is not added has
     * its task run on the calling thread.
     */
    public static void handle(FragmentStrictModePolicy policy, Violation violation) {
        Fragment fragment = violation.getFragment();
        String name = fragment.getClass().getName();
        // The log penalty is only queried, it has no effect here
        policy.flags.contains(Flag.PENALTY_LOG);
        if (policy.flags.contains(Flag.PENALTY_DEATH)) {
            PairTask task = new PairTask(4, name, violation);
            if (fragment.isAdded()) {
                // Run the penalty on the thread of the fragment host's handler
                Handler handler = fragment.getParentFragmentManager().getHost().getHandler();
                Intrinsics.checkNotNullExpressionValue(handler, "fragment.parentFragmentManager.host.handler");
                if (Intrinsics.areEqual(handler.getLooper(), Looper.myLooper())) {
                    task.run();
                } else {
                    handler.post(task);
                }
                return;
            }
            task.run();
        }
    }

    public static final void reportFragmentReuse(Fragment fragment, String previousFragmentId) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(previousFragmentId, "previousFragmentId");
        FragmentReuseViolation violation = new FragmentReuseViolation(fragment, previousFragmentId);
        logViolation(violation);
        FragmentStrictModePolicy policy = policyFor(fragment);
        if (policy.flags.contains(Flag.DETECT_FRAGMENT_REUSE)
                && shouldReportViolation(policy, fragment.getClass(), FragmentReuseViolation.class)) {
            handle(policy, violation);
        }
    }

    /**
     * With no allowed set for the fragment's class name, every violation is reported. Otherwise a
     * violation is dropped if its class is allowed, or if its direct superclass is allowed and is
     * not Violation itself; e.g. for B extends A extends Violation, allowing A or B drops B, while
     * allowing only Violation drops nothing.
     */
    public static boolean shouldReportViolation(FragmentStrictModePolicy policy, Class cls, Class cls2) {
        Set set = (Set) policy.allowedViolations.get(cls.getName());
        if (set == null) {
            return true;
        }
        if (!Intrinsics.areEqual(cls2.getSuperclass(), Violation.class) && CollectionsKt.contains(set, cls2.getSuperclass())) {
            return false;
        }
        return !set.contains(cls2);
    }
}
