/*
 * Runs a job against an NFC tag as an ordered queue of sub-tasks over one NFC connection. start
 * opens the transfer and queues a board firmware read first. The subclass then appends its own
 * sub-tasks through initController, and they run in order with the subclass hooks called around
 * each one. The firmware info from that first read is shared with later steps through
 * getBoardFirmwareInfo. A cancel flag is checked before every sub-task, and cancel, which may come
 * from another thread, uses the current sub-task to stop it.
 */
package miriren.tnepd.task;

import android.nfc.Tag;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;
import miriren.tnepd.task.listener.TaskListener;

import board.BoardFirmwareInfo;

import task.AbsTask;
import task.BoardFirmwareTask;

import transfer.NfcTransfer;
import transfer.TransferInterface;

import util.Logger;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 任务抽象类
 *
 */
public abstract class BaseTask implements Task {
    /**
     * Set by the firmware sub-task during start; it stays null until that sub-task has finished
     * once.
     */
    private BoardFirmwareInfo boardFirmwareInfoBean;
    private final LinkedList<AbsTask> queue = new LinkedList<>();
    /**
     * Reset to false at the start and at the end of every run, so a cancel made before start has
     * no effect.
     */
    private volatile AtomicBoolean isCanceled = new AtomicBoolean(false);
    protected TaskListener listener;
    /**
     * Holds the sub-task being run so cancel can stop it; it is cleared when a run ends.
     */
    private volatile AtomicReference<AbsTask> currentController = new AtomicReference<>(null);

    /**
     * Throws IllegalArgumentException if called before the firmware sub-task has run.
     */
    public BoardFirmwareInfo getBoardFirmwareInfo() {
        if (boardFirmwareInfoBean != null) {
            return boardFirmwareInfoBean;
        }
        throw new IllegalArgumentException("DeviceInfo == NULL");
    }

    public TransferInterface[] getTransferArray() {
        return new TransferInterface[] {nfcTransfer};
    }

    private NfcTransfer nfcTransfer;

    /**
     * Called after the NFC transfer is open and the firmware task is queued; sub-tasks offered
     * here run after the firmware task, in offer order.
     */
    public abstract void initController(NfcTransfer nfcTransfer, Queue<AbsTask> taskQueue);

    public boolean isCanceled() {
        return isCanceled.get();
    }

    public void cancel() {
        try {
            // compareAndSet lets only the first cancel of a run reach the sub-tasks; later calls
            // do nothing until the flag is reset.
            if (isCanceled.compareAndSet(false, true)) {
                AbsTask abstractController = currentController.get();
                if (abstractController != null) {
                    abstractController.cancel();
                }
                for (AbsTask absTask : queue) {
                    absTask.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start(Tag tag) {
        nfcTransfer = null;
        try {
            if (listener != null) {
                listener.onStart();
            }
            isCanceled.set(false);
            nfcTransfer = NfcTransfer.open(tag);
            // A null transfer ends the run as a CommonError, which is reported through onFailTask.
            if (nfcTransfer == null) {
                throw new CommonError("请移开手机重试", R.string.driver_err_common_suggest);
            }
            BoardFirmwareTask boardFirmwareTask = new BoardFirmwareTask();
            queue.offer(boardFirmwareTask);
            initController(nfcTransfer, queue);
            int index = 0;
            AbsTask absTask;
            // The loop walks the list by index instead of polling it, so every task stays in the
            // queue for cancel to reach; it stops once index passes the last element.
            while ((absTask = queue.get(index)) != null) {
                if (isCanceled.get()) {
                    throw new CancelError();
                }
                if (absTask instanceof BoardFirmwareTask) {
                    currentController.set(absTask);
                    Logger.logDebug("nfcTransfer " + nfcTransfer);
                    absTask.transfer(nfcTransfer);
                    absTask.run();
                    // Later hooks read this value through getBoardFirmwareInfo.
                    boardFirmwareInfoBean = ((BoardFirmwareTask) absTask).getBoardFirmwareInfo();
                } else {
                    currentController.set(absTask);
                    // currentController was just set to absTask, so both arguments are the same
                    // task; a false result skips the task and the loop moves on.
                    if (isChildExecuteContinue(currentController.get(), absTask)) {
                        // The NFC transfer is set before onChildExecuteBefore, so that hook can
                        // replace it with another transfer.
                        absTask.transfer(nfcTransfer);
                        onChildExecuteBefore(absTask);
                        absTask.run();
                        onChildExecuteSuccess(absTask, tag);
                    }
                }
                index++;
                if (index >= queue.size()) {
                    break;
                }
            }
            onTaskSuccess();
        } catch (EPDException e) {
            e.printStackTrace();
            // Failures caused by cancelling are not reported. Only EPDException is caught, so
            // other exceptions leave start after the finally block has run.
            if (!isCanceled.get() && !(e instanceof CancelError)) {
                onFailTask(e);
            }
        } finally {
            // Cleanup runs whether the run succeeds, fails or throws. onTaskComplete still sees
            // the listener, which is dropped afterwards, so callers must set a listener again
            // before each start.
            queue.clear();
            currentController.set(null);
            if (nfcTransfer != null) {
                nfcTransfer.close();
            }
            onTaskComplete();
            isCanceled.set(false);
            listener = null;
        }
    }

    public void updateTextProgress(String msg) {
        if (listener != null) {
            listener.onTextProgress(msg);
        }
    }

    public abstract boolean isChildExecuteContinue(AbsTask controller, AbsTask absTask);

    public abstract void onChildExecuteBefore(AbsTask taskController);

    public abstract void onChildExecuteSuccess(AbsTask taskController, Tag tag) throws BleUnableError, CancelError, CommonError;

    public void onFailTask(EPDException epdException) {
        if (listener != null) {
            listener.onFail(epdException);
        }
    }

    public void onTaskComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void onTaskSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
