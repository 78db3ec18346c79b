// Stand-in for kotlinx-coroutines' Delay: a dispatcher that can run tasks later.
package coroutines.dispatch;

public interface Delay {
}
