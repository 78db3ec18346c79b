// Stand-in for kotlinx-coroutines' Delay under the name the copied dispatcher classes use: a dispatcher that can run tasks later.
package coroutines.dispatch;

public interface DelaySupport {
}
