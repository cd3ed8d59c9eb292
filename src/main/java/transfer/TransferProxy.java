/*
 * Drives a sequence of protocol exchanges with a device through TransferInterface, resending the
 * whole sequence when any step fails. The proxy owns the current packet header in state: every
 * frame is built from it, and every attempt, whether it succeeds or throws, advances it with
 * nextHead. transferWithRetry calls exchange for each Protocol in order. exchange keeps sending
 * frames for one protocol until its reply check passes, then hands the reply to acceptResponse.
 * Sync, loss and head-byte errors end the current pass and lead to a retry, while other exceptions
 * become a CommonError.
 */
package transfer;

import android.os.SystemClock;

import miriren.tnepd.R;
import miriren.tnepd.driver.exception.CancelError;
import miriren.tnepd.driver.exception.CantSyncError;
import miriren.tnepd.driver.exception.CantSyncSeqError;
import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.PacketHeadByteError;
import miriren.tnepd.driver.exception.PacketLossError;
import miriren.tnepd.driver.exception.PwdVerifError;

import command.Protocol;
import packet.Frame;
import packet.HeadData;
import util.Logger;

import java.io.IOException;

/**
 * 说明：设备io代理类
 *      1.发送数据包协议，如果设备能够正确回复期望响应则继续，否则直到超出最大尝试次数或不同步、丢包、包头错误则退出;
 *      2.创建时需传入设备接口对象
 *
 */
public class TransferProxy {
    public TransferInterface device;//设备接口类，用于通信

    /**
     * Header that builds the next frame and decodes its reply. It is replaced after every attempt.
     */
    public  HeadData state;// 当前包头状态值

    /**
     * 重置代理
     */
    public void reset(){
        // exchange dereferences both fields, so they must be set again before further use.
        device = null;
        state = null;
    }

    /**
     * 发送数据包协议，如果设备能够正确回复期望响应则继续，否则直到超出最大尝试次数或不同步、丢包、包头错误则退出
     * @param retryCount    最大尝试次数
     * @param retryInterval 重试间隔，单位毫秒
     * @param protocols     需要进行交互的协议包
     * @return true for finished, false for error.
     * @throws CommonError  交互失败抛出
     */
    public boolean transferWithRetry(int retryCount, long retryInterval, Protocol... protocols) throws CommonError{
        // Counts protocols completed in the current pass. It is cleared before every retry.
        int count = 0;//发送成功的次数
        for (int i = 0; i < retryCount; i++) {
            for (int j = 0; j < protocols.length; j++) {
                Protocol protocol = protocols[j];
                try {
                    // The log line and the resend flag both mark only the first protocol of a
                    // repeated pass.
                    if (i != 0 && j == 0) {
                        Logger.logDebugTagged("EPDTransferProxy", "重发index：" + i);
                    }
                    if (!exchange(protocol,  i != 0&&j == 0)) {
                        // A false result stops this pass. The count then stays below the protocol
                        // count, so the sequence is retried from the first protocol.
                        break;
                    }
                    else {
                        count++;
                    }

                } catch (CantSyncError | PacketLossError | PacketHeadByteError e) {
                    // Ends the pass without throwing, so the outer loop retries.
                    Logger.logDebugTagged("EPDTransferProxy", "发生不同步和包丢失 " + e.message);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure, including a CommonError from exchange, aborts all retries
                    // and is rethrown as a CommonError.
                    throw new CommonError(e.getMessage(), "请移开手机重试", R.string.driver_err_common_suggest);
                }
            }

            // Only a pass in which every protocol succeeded returns true. A retryCount of 0
            // returns false without sending.
            if (count == protocols.length) {
                Logger.logDebugTagged("EPDTransferProxy", "transfer finish");
                return true;
            }


            count = 0;// 重试前 清零
            // The sleep also runs after the last failed pass, before false is returned.
            SystemClock.sleep(retryInterval);
        }

        return false;
    }

    /**
     * 发送并接收协议包数据
     * @param protocol      需要进行交互的协议包
     * @param isResend      是否为重发
     * @return              true表示发送成功，false表示发送失败
     * @throws CancelError  通信被取消异常
     * @throws CantSyncError    不同步异常
     * @throws CantSyncSeqError 序列错误异常
     * @throws CommonError      解析异常
     * @throws PacketHeadByteError  包头错误异常
     * @throws PacketLossError      丢包异常
     * @throws PwdVerifError        密码校验异常
     * @throws IOException          IO异常
     */
    public final boolean exchange(Protocol protocol, boolean isResend) throws CancelError, CantSyncError, CantSyncSeqError,
            CommonError, PacketHeadByteError, PacketLossError, PwdVerifError, IOException {
        protocol.reset();
        byte[] reply;
        do {
            byte[] dataFrame = protocol.nextFrame(120 /* frame length */);

            Frame frameObj;
            try {
                frameObj = new Frame(state, dataFrame, protocol.expectsReply());

                // The reply is decoded with the same header the frame was built from, before that
                // header is advanced.
                reply = this.state.decode(device.exchange(frameObj));
            } catch (Exception e) {
                // The header advances even on failure, and the original exception is rethrown
                // unchanged.
                this.state = this.state.nextHead();
                throw e;
            }

            this.state = this.state.nextHead();
        } while (!protocol.checkReply(reply));
        return protocol.acceptResponse(reply);
    }

    public TransferProxy(TransferInterface device) {
        this.device = device;
        // The first header has sequence 0, sync 1, direction 0 and extend 0.
        this.state = new HeadData.Builder().withSeq(0).withSync(1).withDirection(0).withExtend(0).build();
    }
}
