/*
 * Lifecycle callbacks for a task: start, text progress, success or failure, and completion.
 */
package miriren.tnepd.task.listener;

import miriren.tnepd.driver.exception.EPDException;

public interface TaskListener {

  void onStart();

  void onComplete();

  void onSuccess();

  void onTextProgress(String msg);

  void onFail(EPDException e);
}
