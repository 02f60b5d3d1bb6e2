// Stand-in for the part of the appkit library (me.grishka.appkit, not served by the package
// registries) that this app uses. It lives in src/main/java because the app's own code compiles
// against it.
package me.grishka.appkit.preloading;

/**
 * An adapter that tells the texts of its rows ahead of their display.
 */
public interface PrefetchInfoProvider {
    String getItemText(int position, int textIndex);
}
