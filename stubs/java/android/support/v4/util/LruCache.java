// Stand-in for the old support library's android.support.v4.util.LruCache (not in the build):
// android-maps-utils 0.4.4's KmlRenderer constructor creates one; the platform LruCache does the work.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
