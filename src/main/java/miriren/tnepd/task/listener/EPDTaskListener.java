/*
 * Adds numeric progress and signal-strength updates to the base task callbacks.
 */
package miriren.tnepd.task.listener;

public interface EPDTaskListener extends TaskListener {

  void onNumberProgress(int progress);

  void onSignalUpdate(int current, int max);
}
