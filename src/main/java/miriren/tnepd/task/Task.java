/*
 * Contract for jobs that start from a scanned NFC tag and can be cancelled.
 */
package miriren.tnepd.task;

import android.nfc.Tag;

public interface Task {
    void start(Tag tag);

    void cancel();
}
