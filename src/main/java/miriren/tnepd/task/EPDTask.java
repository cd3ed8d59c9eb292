/*
 * Refreshes an e-paper display reached by an NFC tap. After the base firmware read it queues
 * signal detection, password check, BLE address read and the display write. The firmware info
 * decides whether the signal and BLE steps run and whether the display task writes over BLE
 * instead of NFC. The BLE connect is posted to a Handler while start blocks on a latch until a
 * callback reports the outcome. Progress codes from the display task become text and number
 * updates for the listener. setDeviceInfo must precede setBitmap and start, and the password and
 * bitmap are cleared after each run.
 */
package miriren.tnepd.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.nfc.Tag;
import android.os.Handler;
import android.os.SystemClock;

import miriren.tnepd.ImageProcess.Util;
import miriren.tnepd.R;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.task.listener.EPDTaskListener;
import miriren.tnepd.task.listener.TaskListener;

import listener.ProgressListener;

import task.AbsTask;
import task.BleAddressTask;
import task.EpdDisplayTask;
import task.PasswordVerifyTask;
import task.SignalDetectTask;

import transfer.BleTransfer;
import transfer.NfcTransfer;
import transfer.TransferInterface;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * Epd Drive Task
 *
 */
public class EPDTask extends BaseTask {
    /**
     * Holds the display sub-task of the latest run so onTaskComplete can detach its progress
     * listener.
     */
    private EpdDisplayTask epdController;

    public void setListener(EPDTaskListener listener) {
        this.listener = listener;
    }

    /**
     * The cast makes this call resolve to the EPDTaskListener overload rather than to itself; any
     * other listener type throws ClassCastException.
     */
    public void setListener(TaskListener listener) {
        setListener((EPDTaskListener) listener);
    }

    /**
     * Fetched from BleTransfer.getInstance in the constructor and again in every initController;
     * onTaskComplete closes it and sets it to null.
     */
    private BleTransfer bleTransfer;
    private final String textBleConnecting;
    private final String textPwdChecking;
    private final String textBaseInfoReading;
    private String textRefreshing;
    private String textEnergyEnough;
    /**
     * Password for PasswordVerifyTask; it is reset to this default after each run, so setPassword
     * must be called again before every start.
     */
    private String pwd = "000000000000000000000000000000";
    private Bitmap bitmap;
    protected DeviceInfo deviceInfo;
    private Context context;
    /**
     * Bound to the constructing thread's Looper, so EPDTask must be built on a Looper thread.
     * start must run on a different thread, because it blocks while waiting for work posted to
     * this Handler.
     */
    private final Handler handler;

    /**
     * Code passed to setWriteTypeCode before connecting: 1 by default, and 2 when
     * setBleWriteType(true) has been applied.
     */
    private int writeType = 1;

    public EPDTask(Context context) {
        bleTransfer = BleTransfer.getInstance(context);
        textBleConnecting = context.getString(R.string.driver_ble_connecting);
        textPwdChecking = context.getString(R.string.driver_pwd_checking);
        textBaseInfoReading = context.getString(R.string.driver_base_info_reading);
        textRefreshing = context.getString(R.string.driver_screen_refreshing);
        textEnergyEnough = context.getString(R.string.driver_energy_enough);
        this.context = context;
        handler = new Handler();
    }

    private EPDTask setBleWriteType(boolean withoutRespond) {
        writeType = withoutRespond ? 2 : 1;
        return this;
    }

    /**
     * Reads deviceInfo, so setDeviceInfo must be called first; the bitmap is kept until
     * onTaskComplete clears it.
     */
    public EPDTask setBitmap(Bitmap bitmap) {
        this.bitmap = Bitmap.createBitmap(bitmap);
        if ("E040A01_A0".equals(deviceInfo.epdInfo.model)) {
            this.bitmap = Util.makeRotate(this.bitmap, 270);
        }
        return this;
    }

    public EPDTask setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public EPDTask setPassword(String password) {
        this.pwd = password;
        return this;
    }

    @Override
    public void cancel() {
        // Closes BLE only on the first cancel of a run, before the base class sets the cancel flag
        // and cancels the sub-tasks.
        if (!isCanceled()) {
            if (bleTransfer != null) {
                bleTransfer.close();
            }
        }
        super.cancel();
    }

    /**
     * Forwards signal and battery readings from the signal sub-task to the EPD listener.
     */
    private final SignalDetectTask.SignalListener signalListener = (signal, batteryLevel) -> {
        if (listener != null) {
            ((EPDTaskListener) listener).onSignalUpdate(signal, batteryLevel);
        }
    };

    @Override
    public void initController(NfcTransfer nfcTransfer, Queue<AbsTask> taskQueue) {
        // onTaskComplete closes and drops the BLE transfer, so each run takes the shared one anew.
        bleTransfer = BleTransfer.getInstance(context);

        SignalDetectTask signalDetectTask = new SignalDetectTask();
        signalDetectTask.setSignalListener(this.signalListener);
        signalDetectTask.setStrictCheck(true);
        taskQueue.offer(signalDetectTask);

        PasswordVerifyTask passwordVerifyTask = new PasswordVerifyTask(pwd);
        taskQueue.offer(passwordVerifyTask);

        BleAddressTask bleAddressTask = new BleAddressTask();
        taskQueue.offer(bleAddressTask);

        epdController = new EpdDisplayTask(deviceInfo);
        epdController.setProgressListener(epdListener);
        // The display sub-task takes the bitmap and device info as they are at this point, so both
        // must be set before start.
        epdController.setBitmap(bitmap);
        taskQueue.offer(epdController);
    }

    @Override
    public TransferInterface[] getTransferArray() {
        // NFC comes first, then BLE; the BLE entry is null from the end of one run until the next
        // initController.
        return new TransferInterface[] {super.getTransferArray()[0], bleTransfer};
    }

    @Override
    public boolean isChildExecuteContinue(AbsTask task, AbsTask childTask) {
        // Without BLE the address step is skipped, so no BLE connection is made and the display
        // task keeps the NFC transfer.
        if (childTask instanceof BleAddressTask) {
            return getBoardFirmwareInfo().isBleRequired();
        }
        if (childTask instanceof SignalDetectTask) {
            // Attached before the check, so the device info carries the firmware info even when
            // the signal step is skipped.
            deviceInfo.setBoardFirmwareInfo(getBoardFirmwareInfo());
            return getBoardFirmwareInfo().isSignalValid();
        }
        return true;
    }

    @Override
    public void onChildExecuteBefore(AbsTask task) {
        if (task instanceof PasswordVerifyTask) {
            updateTextProgress(textPwdChecking);
        } else if (task instanceof BleAddressTask) {
            updateTextProgress(textBaseInfoReading);
        } else if (task instanceof EpdDisplayTask) {
            // BaseTask has already set the NFC transfer; this replaces it with BLE, which the
            // address step's success hook connected earlier.
            if (getBoardFirmwareInfo().isBleRequired()) {
                task.transfer(bleTransfer);
            }
        } else if (task instanceof SignalDetectTask) {
            deviceInfo.setBoardFirmwareInfo(getBoardFirmwareInfo());
            ((SignalDetectTask) task).setDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void onChildExecuteSuccess(AbsTask task, Tag tag) throws BleUnableError, CancelError, CommonError {
        if (task instanceof BleAddressTask) {
            String bleAddress = ((BleAddressTask) task).getMacAddress();
            if (bleAddress == null) {
                throw new BleUnableError("获取基础数据失败", R.string.driver_err_ble_init_address_get_fail);
            }
            if (bleTransfer == null) {
                throw new CommonError("bleTransfer == null", R.string.driver_err_ble_init_fail);
            }
            updateTextProgress(textBleConnecting);
            bleTransfer.setWriteTypeCode(writeType);
            // The connect runs on the Handler thread. The latch blocks this thread until a
            // callback in BleConnectRunnable counts it down, which also makes the result visible
            // here.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            BleConnectRunnable bleConnectRunnable = new BleConnectRunnable(bleAddress, bleTransfer, countDownLatch);
            handler.post(bleConnectRunnable);
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                throw new CommonError(e.getMessage(), "请重试", R.string.driver_err_common_suggest);
            }
            int result = bleConnectRunnable.getResult();
            // Once the task is cancelled the connect result is ignored, and the base loop throws
            // CancelError before the next sub-task; result 1 lets the run continue.
            if (!isCanceled()) {
                if (result == 2) {
                    throw new CommonError("蓝牙搜索或连接失败", "设备准备失败，请重试", R.string.driver_err_ble_init_fail);
                }
                if (result == 3) {
                    throw new CancelError();
                }
            }
        } else if (task instanceof SignalDetectTask) {
            // Pauses one second after signal detection before the next sub-task starts.
            SystemClock.sleep(1000);
        }
    }

    @Override
    public void onTaskComplete() {
        // Called from the base finally block after every run, so the bitmap, password and BLE
        // connection never carry over to the next start.
        bitmap = null;
        if (epdController != null) {
            epdController.setProgressListener(null);
        }
        pwd = "000000000000000000000000000000";
        if (bleTransfer != null) {
            bleTransfer.close();
        }
        bleTransfer = null;
        super.onTaskComplete();
    }

    @Override
    public void onTaskSuccess() {
        super.onTaskSuccess();
    }

    /**
     * Last numeric progress shown; it lets 99 and 100 reach the number listener only once each.
     */
    private int lastProgress = 0;

    private final ProgressListener epdListener = (progress, progressStringId) -> {
        // A nonzero string id means a text message, and the progress number is then ignored.
        if (progressStringId != 0) {
            if (listener != null) {
                listener.onTextProgress(context.getString(progressStringId));
            }
            return;
        }

        // The text is repeated on every 99, but the number is sent only when it changes.
        if (progress == 99) {//wait charge.
            if (progress != lastProgress) {
                if (listener != null) {
                    ((EPDTaskListener) listener).onNumberProgress(progress);
                }
            }
            lastProgress = progress;
            if (listener != null) {
                listener.onTextProgress("等待充电完成...");
            }
        } else if (progress == 100) {//Refreshing
            // The first 100 also pauses the callback thread for 500 ms.
            if (progress != lastProgress) {
                if (listener != null) {
                    ((EPDTaskListener) listener).onNumberProgress(progress);
                }
                lastProgress = progress;
                SystemClock.sleep(500);
            }
            lastProgress = progress;
            if (listener != null) {
                listener.onTextProgress(textRefreshing);
            }
        } else if (progress == 101) {
            if (listener != null) {
                listener.onTextProgress(textEnergyEnough);
            }
        } else if (progress >= 200) {//charging
            if (listener != null) {
                listener.onTextProgress(textRefreshing + " 能量：" + (progress - 200) + "%");
            }
        } else {//Update
            lastProgress = progress;
            if (listener != null) {
                ((EPDTaskListener) listener).onNumberProgress(progress);
            }
        }
    };

    /**
     * Connects BLE to one address and records the outcome: 0 before any callback, 1 ready, 2
     * failed, 3 cancelled.
     */
    public static class BleConnectRunnable implements Runnable {

        private int result;

        public int getResult() {
            return result;
        }

        public final CountDownLatch latch;

        public String address;

        public BleTransfer transfer;

        public BleConnectRunnable(String address, BleTransfer transfer, CountDownLatch latch) {
            this.address = address;
            this.transfer = transfer;
            this.result = 0;
            this.latch = latch;
        }

        /**
         * Counting down wakes the thread waiting in onChildExecuteSuccess; each runnable gets a
         * fresh latch of count 1, so the first callback releases it.
         */
        private void releaseResources() {
            transfer = null;
            address = null;
            latch.countDown();
        }

        @Override
        public void run() {
            result = 0;
            // If no callback ever fires, the task thread waiting on the latch stays blocked.
            transfer.connect(address, new BleTransfer.TransferCallback() {
                @Override
                public void onFailed() {
                    result = 2;
                    releaseResources();
                }

                @Override
                public void onCancelled() {
                    result = 3;
                    releaseResources();
                }

                @Override
                public void onReady() {
                    result = 1;
                    releaseResources();
                }
            });
        }
    }
}
