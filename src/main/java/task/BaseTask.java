/*
 * Runs a device task that sends Protocol commands over an attached transfer and turns every
 * failure into an EPDException subtype. A caller calls attachTransfer and then run(), which calls
 * prepare, resets the transfer, calls execute, and always resets the proxy and calls release in
 * finally. The atomic flags running and cancelled are shared with cancel(), so another thread can
 * stop a running task by closing its transfer. Every transfer helper goes through the
 * TransferProxy, using 200 ms per attempt except in transferRetries.
 */
package task;

import android.nfc.TagLostException;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;
import miriren.tnepd.driver.exception.IOError;
import miriren.tnepd.driver.exception.TagLossError;

import command.Protocol;

import java.io.IOException;

import transfer.TransferInterface;
import transfer.TransferProxy;

import util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask {

    /**
     * This name is used in log lines and in failure messages.
     */
    public String taskName;

    /**
     * 传输接口
     */
    public TransferInterface transferInterface;

    /**
     * Created by attachTransfer around the same interface that is stored in transferInterface.
     */
    public TransferProxy transferProxy;

    /**
     * 任务是否运行
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 任务是否取消
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * 取消任务，同时会回收任务资源
     */
    public void cancel() {
        // compareAndSet makes only the first cancel of a running task close the transfer and release
        // resources.
        if (isRunning() && cancelled.compareAndSet(false, true)) {
            if (transferInterface != null) {
                transferInterface.close();
            }
            // After a cancel, run() reaches reset() with a null transfer, so attachTransfer must
            // be called again before the task is rerun.
            transferInterface = null;
            // release() runs here and again in run()'s finally block, so subclasses must tolerate
            // repeated calls.
            release();
        }
    }

    public void log(String content) {
        Logger.logDebugTagged("Controller", content);
    }

    /**
     * 传输数据
     *
     * @param timeOut  超时时间
     * @param requests 请求的命令
     * @throws CommonError
     */
    public boolean transferRetries(int n, long timeOut, Protocol... requests) throws CommonError {
        if (transferProxy == null) {
            throw new IllegalArgumentException("transferProxy == null");
        }
        // Throws IllegalArgumentException if attachTransfer was never called.
        return transferProxy.transferWithRetry(n, timeOut, requests);
    }

    public boolean transferWithTimeout(long timeOut, Protocol... requests) throws CommonError {
        if (transferProxy == null) {
            throw new IllegalArgumentException("transferProxy == null");
        }

        // The number of attempts is timeOut / 200 + 1, each lasting 200 ms. For example, 1000 ms
        // gives 6 attempts, and both 150 ms and 0 ms give 1.
        return transferRetries((int) (timeOut / 200 + 1), 200, requests);
    }

    public boolean transfer(Protocol... requests) throws CommonError {
        // Makes three attempts of 200 ms each.
        return transferRetries(3, 200, requests);
    }

    public void attachTransfer(TransferInterface transferInterface) {
        transferProxy = new TransferProxy(transferInterface);
        this.transferInterface = transferInterface;
    }

    public BaseTask(String name) {
        taskName = name;
    }

    /**
     * 是否任务取消
     */
    public boolean isAborted() {
        // This is true only once running is false and a cancel was recorded. Because cancel()
        // requires a running task and run() clears the flag at the start, it reflects a cancel
        // made during the last run.
        return !running.get() && cancelled.get();
    }

    /**
     * 是否任务在运行中
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * 任务开始前的准备（必须）
     */
    public abstract void prepare();

    /**
     * 执行任务（必须）
     */
    public abstract boolean execute() throws BleUnableError, CommonError;

    /**
     * 回收任务资源（必须）
     */
    public abstract void release();

    /**
     * 运行任务
     *
     * @throws EPDException
     */
    public void run() throws EPDException {
        // A second call while the task is running returns without doing anything.
        if (running.compareAndSet(false, true)) {
            try {
                log(taskName + ".start");
                // Clears any cancel left over from an earlier run, so the checks below refer to
                // this run only.
                cancelled.set(false);
                prepare();
                // attachTransfer must have been called first; the transfer is dereferenced without a
                // null check.
                transferInterface.reset();
                boolean ret = execute();
                // This is checked before ret, so a cancelled run reports CancelError even when
                // execute returned false.
                if (cancelled.get()) { //任务被取消了
                    throw new CancelError();
                }
                if (!ret) { //任务执行失败
                    throw new CommonError(taskName + "失败，请重试", R.string.driver_err_common_suggest);
                }
            } catch (Exception e) {
                // Cancellation takes priority over whatever exception closing the transfer caused
                // inside execute.
                if (cancelled.get()) {
                    throw new CancelError();
                }
                // TagLostException extends IOException, so it must be tested first to map to
                // TagLossError. The CancelError and CommonError thrown above fall into the
                // EPDException branch and are rethrown unchanged.
                if (e instanceof TagLostException) {
                    throw new TagLossError();
                } else if (e instanceof IOException) {
                    throw new IOError();
                } else if (e instanceof EPDException) {
                    throw (EPDException) e;
                } else {
                    e.printStackTrace();
                    String msg = e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage();
                    throw new CommonError(msg, taskName + "失败，请重试", R.string.driver_err_common_suggest);
                }
            } finally {
                // Runs on success and on failure alike. Clearing running here lets the same task
                // be run again.
                running.set(false);
                if (transferProxy != null) {
                    transferProxy.reset();
                }
                release();
            }
        }
    }

}
