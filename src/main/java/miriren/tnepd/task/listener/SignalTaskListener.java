/*
 * Adds signal-strength updates, given with their maximum, to the base task callbacks.
 */
package miriren.tnepd.task.listener;

/**
 * Signal Listener
 */
public interface SignalTaskListener extends TaskListener {

  void onSignalUpdate(int signal, int max);
}
