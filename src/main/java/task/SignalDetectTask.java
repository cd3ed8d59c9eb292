/*
 * Takes three status readings 100 ms apart and passes each signal byte and charge byte to the
 * listener, if one is set. With strict checking on, a signal under 30 ends the run with a
 * CommonError carrying the weak-signal string. A failed transfer returns false at once.
 */
package task;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.CommonError;

import command.Commands;
import command.ResponseCommand;

/**
 * Reads the field signal and the stored charge a few times and reports each reading.
 */
public class SignalDetectTask extends DeviceTask {
    public interface SignalListener {
        void update(int signal, int value);
    }

    private static final int READINGS = 3;
    private static final int WEAK_SIGNAL = 30;

    private SignalListener signalListener;
    private boolean strictCheck;

    public SignalDetectTask() {
        super("检测信号");
    }

    public void setSignalListener(SignalListener signalListener) {
        this.signalListener = signalListener;
    }

    public void setStrictCheck(boolean strictCheck) {
        this.strictCheck = strictCheck;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean execute() throws CommonError {
        for (int i = 0; i < READINGS; i++) {
            // The pause comes only between readings, so three readings add about 200 ms of sleep.
            if (i > 0) {
                SystemClock.sleep(100);
            }
            if (!transfer(Commands.statusRequest)) {
                return false;
            }
            // reply: signal, charge
            byte[] reply = ((ResponseCommand) Commands.statusRequest).getResponse();
            int signal = reply[0] & 0xff;
            if (signalListener != null) {
                signalListener.update(signal, reply[1] & 0xff);
            }
            // The listener sees a weak reading before the throw. For example, signal 25 is
            // reported first and then fails strict mode.
            if (strictCheck && signal < WEAK_SIGNAL) {
                throw new CommonError("weak signal " + signal, R.string.app_measure_signal_weak);
            }
        }
        return true;
    }
}
