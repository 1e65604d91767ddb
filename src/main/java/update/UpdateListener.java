/*
 * Receives UpdateChecker's answer once per check.
 */
package update;

import java.util.ArrayList;

public interface UpdateListener {
    /** data[0] is the latest version code, data[1] "yes" when the upgrade is forced; null on failure. */
    void onResult(ArrayList<String> data);
}
