/*
 * Holds an app's shown name and package name, both fixed at construction.
 */
package model;

/** One app of the app grid: its name and its store package. */
public class AppItem {
    private final String name;
    private final String packageName;

    public AppItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
