/*
 * Runs device tasks straight against a simulated Panel over NFC. run attaches a transfer opened on
 * the panel's tag, runs the task on the calling thread and returns it so that results can be read.
 */
package task;

import static org.junit.Assert.*;

import android.nfc.TagLostException;

import miriren.tnepd.driver.exception.BleUnableError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import panel.Panel;
import transfer.NfcTransfer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTasksTest {
    private static <T extends AbsTask> T run(Panel p, T t) throws EPDException {
        t.transfer(NfcTransfer.open(p.tag()));
        t.run();
        return t;
    }

    @Test
    public void passwordVerify() throws Exception {
        Panel p = new Panel();
        run(p, new PasswordVerifyTask(p.password));
        // The panel's password now starts with "11" while the task sends "00" with the same rest,
        // so only the first two characters differ.
        p.password = "11" + p.password.substring(2);
        assertThrows(CommonError.class, () -> run(p, new PasswordVerifyTask("00" + p.password.substring(2))));
        // a wrong password is not retried
        assertEquals(2, p.exchanges);
    }

    @Test
    public void bleAddress() throws Exception {
        Panel p = new Panel() {
            @Override
            public byte[] answer(byte[] f) throws TagLostException {
                byte[] r = super.answer(f);
                bleAddress = "112233445566";
                return r;
            }
        };
        p.bleAddress = "000000000000";
        // The address bytes come back reversed and colon-separated: 11 22 33 44 55 66 gives
        // 66:55:44:33:22:11.
        assertEquals("66:55:44:33:22:11", run(p, new BleAddressTask()).getMacAddress());
        assertEquals(2, p.exchanges);
        assertThrows(BleUnableError.class, () -> run(new Panel(), new BleAddressTask()));
        // unrecognized replies count toward the limit of 20
        Panel q = new Panel();
        q.bleAddress = "1234";
        q.lostAfter = 30;
        assertThrows(CommonError.class, () -> run(q, new BleAddressTask()));
        assertEquals(21, q.exchanges);
    }
}
