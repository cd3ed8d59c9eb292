// Stand-in for the BLE side of the panel, under Robolectric's Bluetooth shadows: switches the
// adapter on, lets the scan find a "TN" device at the panel's BLE address and plays its GATT peer
// (service 6e400001, write 6e400002, notify 6e400003), answering written frames through Panel.
package panel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.nfc.TagLostException;
import android.os.Handler;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BlePanel {
    /** Frames come in on write (both write types allowed, so the app sets its own), replies go out on notify. */
    public final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("6e400002"),
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("6e400003"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    /** Every frame written to 6e400002, in order. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();

    private final Panel panel;
    private final BluetoothGattService service = new BluetoothGattService(uuid("6e400001"),
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Handler main = new Handler(Looper.getMainLooper());

    private static UUID uuid(String id) {
        return UUID.fromString(id + "-b5a3-f393-e0a9-e50e24dcca9e");
    }

    /** Advertises the address Panel.bleAddress names, byte order reversed as the app reads it. */
    public BlePanel(Panel panel) {
        this.panel = panel;
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        StringBuilder mac = new StringBuilder();
        for (int i = 10; i >= 0; i -= 2) {
            mac.append(panel.bleAddress, i, i + 2).append(i > 0 ? ":" : "");
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac.toString());
        shadowOf(device).setName("TN-PANEL");
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    /** A new GATT client: offer the service, then report the link up. */
    private void connect(BluetoothGatt gatt) {
        shadowOf(gatt).setGattCallback(new Peer(shadowOf(gatt).getGattCallback()));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
    }

    /** The reply to a written frame, or null when none is due. */
    private byte[] reply(byte[] f) {
        if (f.length == 6 && f[2] == 'p' && f[3] == 'i' && f[4] == 'n' && f[5] == 'g') {
            return new byte[] {0x5A, 0, 'p', 'o', 'n', 'g'};
        }
        try {
            byte[] r = panel.answer(f);
            // the data frames of the BLE path get none
            return f[2] == (byte) 0xCD && (f[3] == 0x04 || f[3] == (byte) 0x84) ? null : r;
        } catch (TagLostException e) {
            return null;
        }
    }

    /** Sits between the shadow GATT and the app's callback: the panel's end of the link. */
    private class Peer extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Peer(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A link change arrives later, not inside the connect or disconnect call.
            main.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            app.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            frames.add(frame);
            app.onCharacteristicWrite(gatt, c, status);
            byte[] r = reply(frame);
            if (r != null) {
                notify.setValue(r);
                app.onCharacteristicChanged(gatt, notify);
            }
        }
    }
}
