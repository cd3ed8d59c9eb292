/*
 * Drives one Bluetooth LE link to a device. connect scans for the target address and opens GATT,
 * then sets the MTU and PHY, discovers services, enables notifications and runs a ping handshake;
 * only after that may exchange send frames. Bluetooth callbacks arrive on stack threads and posted
 * runnables run on the main looper, while exchange, writeChunk and waitMessage block their caller
 * by sleeping. Notifications land in the single-slot received field, which waitMessage drains. The
 * working flag gates every stage and close clears it, so late callbacks disconnect instead of
 * going on, and the TransferCallback gets at most one of onReady, onFailed or onCancelled per
 * connect.
 */
package transfer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import miriren.tnepd.constant.DriverConstant;
import miriren.tnepd.driver.exception.CancelError;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import packet.Frame;
import packet.HeadData;
import util.ByteUtil;
import util.Logger;

public class BleTransfer extends TransferInterface {
  public static final int phyDelayMs = DriverConstant.getBleDelaySetPhy();
  public static final int discoverDelayMs = DriverConstant.getBleDelayDiscoverServer();

  public interface TransferCallback {
    void onReady();

    void onFailed();

    void onCancelled();
  }

  /**
   * Double-checked singleton: volatile makes a fully built instance visible to other threads, and
   * close sets it back to null so the next getInstance builds a fresh one.
   */
  public static volatile BleTransfer instance = null;

  /**
   * Holds only the latest notification value; a newer one overwrites a value not yet taken, and
   * readers empty the slot with getAndSet(null).
   */
  public final AtomicReference<byte[]> received = new AtomicReference<>();
  /**
   * Set by connect and cleared by close; scan, GATT and handshake callbacks check it before
   * acting.
   */
  public final AtomicBoolean working = new AtomicBoolean(false);
  /**
   * Set only by onBleReady after a successful ping and cleared by close; exchange refuses to run
   * without it.
   */
  public boolean ready = false;

  public Context context;
  public Handler handler;
  public final BluetoothAdapter adapter;
  public BluetoothLeScanner scanner;
  public BluetoothDevice device;
  public boolean scanning;
  public String targetAddress;
  public BluetoothGattCharacteristic writeCharacteristic;
  public BluetoothGattCharacteristic notifyCharacteristic;

  /**
   * Listener for the connect in progress; it is nulled as soon as one outcome has been delivered.
   */
  public TransferCallback callback;
  public BluetoothGatt gatt;
  /**
   * Applied to the write characteristic only in onServicesDiscovered, so changing it after
   * discovery does not affect the current link.
   */
  public int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;

  public boolean isReady() {
    return ready;
  }

  public final boolean isWorking() {
    return working.get();
  }

  public static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  /**
   * Returns null without caching anything when there is no adapter or Bluetooth is off, so a later
   * call tries again.
   */
  public static BleTransfer getInstance(final Context context) {
    if (instance == null) {
      synchronized (BleTransfer.class) {
        if (instance == null) {
          BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
          BluetoothAdapter adapter = bluetoothManager.getAdapter();
          if (adapter == null || !adapter.isEnabled())
            return null;
          instance = new BleTransfer(context.getApplicationContext(), adapter);
        }
      }
    }
    return instance;
  }

  /**
   * The three notifiers share the class lock and null the callback after calling it, so only the
   * first of them reaches the caller.
   */
  public final void cancelPending() {
    synchronized (BleTransfer.class) {
      if (callback != null) {
        callback.onCancelled();
        callback = null;
      }
    }
  }

  public final void notifyFailed() {
    synchronized (BleTransfer.class) {
      if (callback != null) {
        callback.onFailed();
        callback = null;
      }
    }
  }

  public final void onBleReady() {
    Log.i("EPDBle", "onBleReady");
    synchronized (BleTransfer.class) {
      ready = true;
      if (callback != null) {
        callback.onReady();
        callback = null;
      }
      // Removing handshakeTimeout stops the reconnect cycle that scanCallback armed.
      handler.removeCallbacks(handshakeTimeout);
    }
  }


  /**
   * Switches local notification delivery and writes ENABLE or DISABLE to the characteristic's
   * configuration descriptor. Returns false when that descriptor is absent, otherwise whether the
   * descriptor write was started.
   */
  public boolean enableNotification(BluetoothGatt bleGatt, BluetoothGattCharacteristic bleCharacteristic, boolean enable) {
    BluetoothGattDescriptor clientConfig = bleCharacteristic.getDescriptor(descriptorUuid);
    if (clientConfig == null)
      return false;
    bleGatt.setCharacteristicNotification(bleCharacteristic, enable);
    clientConfig.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    return bleGatt.writeDescriptor(clientConfig);
  }

  public void setWriteType(int writeType) {
    this.writeType = writeType;
  }

  // The caller's codes: 1 writes with response, 2 without.
  public void setWriteTypeCode(int type) {
    setWriteType(type == 1 ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
  }

  public BleTransfer(Context context, BluetoothAdapter adapter) {
    this.context = context;
    this.adapter = adapter;
    this.handler = new Handler(Looper.getMainLooper());
    this.scanner = adapter.getBluetoothLeScanner();
  }

  /**
   * A frame that expects a reply gets up to three rounds of write plus a 500 ms wait. The result
   * of writeWithResponse is not checked there, so a refused write simply shows up as a timed-out
   * round. A frame without a reply runs one round, and its write must succeed.
   */
  @Override
  public byte[] exchange(Frame frame) throws CancelError, IOException {
    if (!isReady())
      throw new IllegalStateException("Ble not ready");
    if (!isWorking())
      throw new CancelError();
    // Emptying the slot first keeps a stale notification from being taken as this frame's reply.
    received.getAndSet(null);
    byte[] response = null;
    int retryCount = 0;
    do {
      if (frame.needsResponse()) {
        writeWithResponse(frame.toBytes());
      } else if (!writeNoResponse(frame.toBytes())) {
        throw new IOException("writeCharacteristic fail");
      }
      if (frame.needsResponse()) {
        response = waitMessage(500);
      }
      retryCount++;
      if (frame.needsResponse()) {
        if (response == null) {
          Log.w("EPDBle", "transfer retrying=" + retryCount);
        }
      }
    } while (frame.needsResponse() && response == null && retryCount < 3);
    if (frame.needsResponse()) {
      if (response == null) {
        Log.w("EPDBle", "transfer failed");
      }
    }
    // Null means either no reply was expected or all three attempts timed out; a frame without
    // reply that could not be written throws instead.
    return response;
  }

  @Override
  public void reset() {

  }

  /**
   * Stops any scan and reports onCancelled to a caller still waiting. It then clears working so
   * in-flight callbacks back off, and finally disconnects and closes the GATT under the lock.
   * Afterwards the object is detached from the singleton and its context.
   */
  @Override
  public void close() {
    if (scanning)
      scanDevice(false);
    cancelPending();
    working.set(false);
    synchronized (BleTransfer.class) {
      Logger.logInfoTagged("EPDBle","ble destroy connection  ");
      ready = false;
      if (gatt != null) {
        Logger.logInfoTagged("EPDBle","gatt.disconnect");
        gatt.disconnect();
        try {
          gatt.close();
        } catch (Exception ignored) {
        }
        gatt = null;
      }
      notifyCharacteristic = null;
      writeCharacteristic = null;
      instance = null;
      context = null;
    }
  }

  /**
   * The compareAndSet lets only one connection attempt through; a caller arriving while working is
   * true gets onFailed at once. Otherwise the result comes later through cb.
   */
  public void connect(final String address, final TransferCallback cb) {
    if (working.compareAndSet(false, true)) {
      if (scanning) {
        cb.onFailed();
        return;
      }
      this.targetAddress = address;
      this.callback = cb;
      scanDevice(true);
      return;
    }
    cb.onFailed();
  }

  /**
   * Fires 15 s after the scan starts unless scanDevice(false) removed it. notifyFailed runs before
   * close, so the caller sees onFailed rather than the onCancelled that close would send.
   */
  public final Runnable scanTimeout = new Runnable() {
    @Override
    public void run() {
      if (isWorking()) {
        Logger.logInfoTagged("EPDBle","scanDevice timeout");
        scanning = false;
        scanner.stopScan(scanCallback);
        notifyFailed();
        close();
      }

    }
  };

  public final ScanCallback scanCallback = new ScanCallback() {
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      super.onScanResult(callbackType, result);
      BluetoothDevice scannedDevice = result.getDevice();
      Logger.logDebug(scannedDevice.getAddress());
      String address = scannedDevice.getAddress();
      if (isWorking()) {
        String deviceName = scannedDevice.getName();
        // A result is taken only if its advertised name starts with "TN" and its address equals
        // targetAddress; unnamed and other devices are skipped while the scan continues.
        if (deviceName != null && deviceName.startsWith("TN") && address.equals(targetAddress)) {
          device = scannedDevice;
          scanDevice(false);
          Logger.logInfoTagged("EPDBle","find device: " + deviceName);
          BluetoothGatt bluetoothGatt = device.connectGatt(context, false, gattCallback);
          // Arms handshakeTimeout for 3 s with this connection's GATT; unless onBleReady removes
          // it first, it reconnects.
          handshakeTimeout.retarget(bluetoothGatt);
          handler.postDelayed(handshakeTimeout, 3000);
        }
      }

    }
  };

  /**
   * With enable true but working false, this stops the scan instead of starting it; every stop
   * also cancels scanTimeout.
   */
  public final void scanDevice(boolean enable) {
    Logger.logInfoTagged("EPDBle","scanDevice. enable=" + enable);
    if (enable) {
      if (isWorking()) {
        handler.postDelayed(scanTimeout, 15000);
        scanning = true;
        scanner.startScan(scanCallback);
      } else {
        handler.removeCallbacks(scanTimeout);
        scanning = false;
        scanner.stopScan(scanCallback);
      }
    } else {
      handler.removeCallbacks(scanTimeout);
      scanning = false;
      scanner.stopScan(scanCallback);
    }
  }

  /**
   * Runnable that remembers which GATT it retries and how often; retarget resets the count for a
   * new connection.
   */
  public static abstract class ReconnectTask implements Runnable {
    public BluetoothGatt gatt;
    public int retryCount = 0;

    public void retarget(BluetoothGatt connectedGatt) {
      this.gatt = connectedGatt;
      retryCount = 0;
    }
  }

  public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt currentGatt, int status, int newState) {
      super.onConnectionStateChange(currentGatt, status, newState);
      // After connecting: request a 247-byte MTU, then, from API 26, ask for 2M PHY after a delay;
      // service discovery follows in onPhyUpdate, or after discoverDelayMs below API 26.
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        Logger.logInfoTagged("EPDBle","Connected to GATT server.");
        if (isWorking()) {
          // Storing the handle here lets close reach it before services are discovered.
          gatt = currentGatt;
          Logger.logInfoTagged("EPDBle","Attempting requestMtu:" + gatt.requestMtu(247));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.logInfoTagged("EPDBle","Attempting to set 2M Phy.");
            // Falls back to 1M when the adapter lacks 2M; the same mask is used for both transmit
            // and receive.
            final int modePhy = adapter.isLe2MPhySupported() ? BluetoothDevice.PHY_LE_2M_MASK : BluetoothDevice.PHY_LE_1M_MASK;
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                currentGatt.setPreferredPhy(modePhy, modePhy, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
              }
            }, phyDelayMs);
            Logger.logInfoTagged("EPDBle","Set Phy to " + modePhy + "M.");
          } else {
            handler.postDelayed(() -> Logger.logInfoTagged("EPDBle","Attempting to start service discovery:" + currentGatt.discoverServices()), discoverDelayMs);
          }
        } else {
          Logger.logInfoTagged("EPDBle","isWorking == false . Gatt.disconnect");
          currentGatt.disconnect();
        }

      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        // The handle is stored first so that close disconnects and closes this same GATT; close
        // also sends onCancelled to a caller still waiting.
        Logger.logInfoTagged("EPDBle","DISCONNECTED to GATT server.");
        gatt = currentGatt;
        close();
        device = null;
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      super.onServicesDiscovered(gatt, status);
      Logger.logInfoTagged("EPDBle","onServicesDiscovered.");
      if (isWorking()) {
        BleTransfer.this.gatt = gatt;
        // The write and notify characteristics come from one fixed service; the notify one feeds
        // received through onCharacteristicChanged.
        BluetoothGattService service = BleTransfer.this.gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
        writeCharacteristic = service.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
        notifyCharacteristic = service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
        writeCharacteristic.setWriteType(writeType);
        Logger.logInfoTagged("EPDBle","find service." + service.getUuid());

        boolean txSuccess = enableNotification(BleTransfer.this.gatt, notifyCharacteristic, true);

        Logger.logInfoTagged("EPDBle","tx setCharacteristicNotification." + txSuccess);
        Logger.logInfoTagged("EPDBle","writeType : " + (writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE ? "WRITE_TYPE_NO_RESPONSE" : "WRITE_TYPE_DEFAULT"));
        // If no pong arrives, nothing here retries; handshakeTimeout handles the reconnect.
        startHandshake();
      }else {
        Logger.logInfoTagged("EPDBle","isWorking == false . Gatt.disconnect");
        gatt.disconnect();
      }

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      super.onCharacteristicWrite(gatt, characteristic, status);
      Logger.logInfoTagged("EPDBle","onCharacteristicWrite.");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      super.onCharacteristicChanged(gatt, characteristic);
      if (isWorking()) {
        byte[] value = characteristic.getValue();
        Logger.logWarn("EPDBle","onCharacteristicChanged." + Arrays.toString(value));
        // A two-byte value of -1, -1 is logged and dropped, so a waiting waitMessage keeps polling
        // instead of returning it.
        byte[] corrupted = new byte[]{-1, -1};
        if (Arrays.equals(value, corrupted)) {
          Logger.logDebugTagged("EPDBle","Fatal error revived.");
          return;
        }
        received.getAndSet(value);
      } else {
        Logger.logInfoTagged("EPDBle","isWorking == false . Gatt.disconnect");
        gatt.disconnect();
      }

    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      super.onPhyRead(gatt, txPhy, rxPhy, status);
      Logger.logInfoTagged("EPDBle","onPhyRead." + txPhy + ", " + rxPhy);

    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      super.onPhyUpdate(gatt, txPhy, rxPhy, status);
      Logger.logInfoTagged("EPDBle","onPhyUpdate." + txPhy + ", " + rxPhy);
      if (isWorking()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // readPhy only reports back through onPhyRead, which just logs the values.
          gatt.readPhy();
        }
        // Discovery is delayed by discoverDelayMs after the PHY change.
        handler.postDelayed(() -> Logger.logInfoTagged("EPDBle","Attempting to start service discovery:" + gatt.discoverServices()), discoverDelayMs);
      } else {
        Logger.logInfoTagged("EPDBle","isWorking == false . Gatt.disconnect");
        gatt.disconnect();
      }

    }

    // Runs 200 ms later on the main looper. It sends "ping" wrapped by HeadData (seq 0, sync 1,
    // direction 0, extend 0) and waits up to 1500 ms for a reply. Only a decoded body starting
    // with 'p' marks the link ready. Any exception is swallowed, including an empty body failing
    // at body[0], which leaves handshakeTimeout to retry.
    public final void startHandshake() {
      handler.postDelayed(() -> {
        Logger.logDebug("handshake " + Thread.currentThread().getName());
        try {
          HeadData headData = new HeadData.Builder()
                  .withSeq(0)
                  .withSync(1)
                  .withDirection(0)
                  .withExtend(0)
                  .build();
          String request = "ping";
          byte[] body;
          if (writeChunk(headData.encode(request.getBytes()))) {
            body = headData.decode(waitMessage(1500));
            if (body != null && body[0] == 'p') {
              onBleReady();
            }
          } else {
            body = null;
          }
          Logger.logInfoTagged("EPDBle","Ping-pong Success=" + (body != null));
        } catch (Exception e) {
        }
      }, 200);
    }

  };
  /**
   * Inside run, gatt means the ReconnectTask field set by retarget, not the outer one. The outer
   * handle is disconnected and closed, then a new connectGatt goes to the retargeted device. The
   * delay is 3000 + 1000·n capped at 5000, giving 4000, 5000 and 5000 ms; on the fourth firing it
   * gives up with onFailed and close.
   */
  public final ReconnectTask handshakeTimeout = new ReconnectTask() {
    @Override
    public void run() {
      if (isWorking()) {
        if (retryCount < 3) {
          Logger.logDebugTagged("EPDBle","重新连接...");
          retryCount++;
          try {
            BleTransfer.this.gatt.disconnect();
            BleTransfer.this.gatt.close();
          } catch (Exception ignored) {
          }
          gatt.getDevice().connectGatt(context, false, gattCallback);
          long delay = 3000 + retryCount * 1000;
          delay = delay > 5000 ? 5000 : delay;
          handler.postDelayed(handshakeTimeout, delay);
        } else {
          Logger.logError("EPDBle","onBleHandshakeTimeout");
          retryCount = 0;
          gatt = null;
          notifyFailed();
          close();
        }
      }

    }
  };

  /**
   * Both write methods go through writeChunk; what reaches the device depends on the write type
   * set on writeCharacteristic, not on which method was called.
   */
  public final boolean writeNoResponse(byte[] data) throws IOException {
    return writeChunk(data);
  }

  public final boolean writeWithResponse(byte[] data) throws IOException {
    Logger.logVerbose("EPDBle","writeWithResponse -> " + ByteUtil.bytesToHex(data));
    return writeChunk(data);
  }

  /**
   * Sets the value once, then repeats writeCharacteristic while the stack refuses it, sleeping 6,
   * 12, 18 ms and so on for about 2 s. For example, 25 refusals sleep 6·(1+…+25) = 1950 ms. gatt
   * is re-read each round, so a close during the wait ends in IOException.
   */
  public final boolean writeChunk(byte[] chunk) throws IOException {
    if (gatt == null || writeCharacteristic == null)
      throw new IOException("Interface not ready");
    int waitCycle = 0;
    long start = System.currentTimeMillis();
    boolean sent;
    writeCharacteristic.setValue(chunk);
    do {
      BluetoothGatt thisGatt = gatt;
      if (thisGatt == null)
        throw new IOException("ble not read");
      sent = thisGatt.writeCharacteristic(writeCharacteristic);
      waitCycle++;
      if (!sent) {
        SystemClock.sleep(6 * waitCycle);
      }
    } while (!sent && System.currentTimeMillis() - start < 2000);
    if (!sent) {
      Logger.logError("EPDTransferInterfaceBle", "writeCharacteristic fail");
    }
    return sent;
  }

  /**
   * Polls received with sleeps of 6, 12, 18 ms and so on; a 500 ms timeout gives about 13 polls
   * (6·91 = 546 ms). Each read clears the slot. It returns null at once if gatt is already null
   * and stops early once close clears it.
   */
  public final byte[] waitMessage(long timeoutMs) {
    long start = System.currentTimeMillis();
    byte[] reply = null;
    int waitCycle = 0;
    while (gatt != null) {
      waitCycle++;
      SystemClock.sleep(waitCycle * 6);
      reply = received.getAndSet(null);
      if (reply != null || System.currentTimeMillis() - start >= timeoutMs) {
        break;
      }
    }
    Logger.logVerbose("EPDBle","waitMessage <- " + ByteUtil.bytesToHex(reply));
    return reply;
  }
}
