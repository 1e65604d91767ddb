/*
 * Each constant names a folder that DirectoryManager creates under the constant's lowercased name.
 */
package storage;

public enum DirectoryType {
    MBRIDGE_OTHER
}
