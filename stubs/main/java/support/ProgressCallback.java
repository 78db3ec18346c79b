// Stand-in for a library callback type left in AndroidHelper's abstract animate step by R8; nothing uses it.
package support;

public interface ProgressCallback {
}
