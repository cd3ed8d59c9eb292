/*
 * Reads only the board's signal readings over NFC. After the base firmware read it runs one signal
 * detection sub-task and passes each reading to a SignalTaskListener. The device info for that
 * sub-task is built just before it runs, from the firmware info just read and the hardware and EPD
 * info given to the constructor.
 */
package miriren.tnepd.task;

import android.nfc.Tag;

import board.BoardHardwareInfo;

import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.task.listener.SignalTaskListener;
import miriren.tnepd.task.listener.TaskListener;

import task.AbsTask;
import task.SignalDetectTask;

import transfer.NfcTransfer;

import java.util.Queue;

public class SignalTask extends BaseTask implements SignalDetectTask.SignalListener {
    public void setListener(SignalTaskListener listener) {
        this.listener = listener;
    }

    /**
     * The cast resolves to the SignalTaskListener overload; any other listener type throws
     * ClassCastException.
     */
    public void setListener(TaskListener listener) {
        setListener((SignalTaskListener) listener);
    }

    private BoardHardwareInfo board;
    private EPDInfo epdInfo;

    public SignalTask(BoardHardwareInfo board, EPDInfo epdInfo) {
        this.board = board;
        this.epdInfo = epdInfo;
    }

    @Override
    public void initController(NfcTransfer nfcTransfer, Queue<AbsTask> taskQueue) {
        SignalDetectTask signalDetectTask = new SignalDetectTask();
        // BaseTask sets the NFC transfer on this sub-task again before running it.
        signalDetectTask.transfer(nfcTransfer);
        signalDetectTask.setSignalListener(this);
        taskQueue.offer(signalDetectTask);
    }

    @Override
    public boolean isChildExecuteContinue(AbsTask task, AbsTask childTask) {
        return true;
    }

    @Override
    public void onChildExecuteBefore(AbsTask task) {
        if (task instanceof SignalDetectTask) {
            DeviceInfo info = new DeviceInfo(getBoardFirmwareInfo(), board, epdInfo);
            ((SignalDetectTask) task).setDeviceInfo(info);
        }
    }

    @Override
    public void onChildExecuteSuccess(AbsTask task, Tag tag) {

    }

    /**
     * Called by the signal sub-task for each reading; both values are passed on unchanged.
     */
    @Override
    public void update(int signal, int value) {
        if (listener != null) {
            ((SignalTaskListener) listener).onSignalUpdate(signal, value);
        }
    }
}
