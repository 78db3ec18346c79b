// Stand-in for androidx.loader Loader with its package-private mStarted / mContentChanged open to the merged observer.
package loader;

public abstract class Loader {
    public boolean started;
    public boolean contentChanged;

    public abstract void forceLoad();
}
