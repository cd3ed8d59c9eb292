/*
 * Sends a verification frame made of 0xFD followed by the bytes decoded from the hex password,
 * paired with the expected reply 0xFD 0x01. The task succeeds when transfer reports success.
 */
package task;

import miriren.tnepd.driver.exception.CommonError;

import command.ResponseCommand;

import util.ByteUtil;

public class PasswordVerifyTask extends DeviceTask {
    public final String password;
    public ResponseCommand verifyFrame;

    public PasswordVerifyTask(String password) {
        super("校验密码");
        this.password = password;
    }

    @Override
    public void prepare() {
        byte[] pwdBytes = ByteUtil.hexToBytes(password);
        // The frame is one byte longer than the decoded password, to make room for the 0xFD lead
        // byte.
        byte[] frame = new byte[1 + pwdBytes.length];
        frame[0] = (byte) 0xFD;
        System.arraycopy(pwdBytes, 0, frame, 1, pwdBytes.length);
        verifyFrame = new ResponseCommand(frame, new byte[]{(byte) 0xFD, 0x01});
    }

    @Override
    public void release() {
    }

    @Override
    public boolean execute() throws CommonError {
        // Uses the default of three attempts of 200 ms each.
        return transfer(verifyFrame);
    }
}
