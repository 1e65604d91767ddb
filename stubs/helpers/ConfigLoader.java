// Stand-in for the app's remote ad configuration loader: ads are not served here, nothing to load.
package helpers;

public class ConfigLoader {
    public void load() {
    }
}
