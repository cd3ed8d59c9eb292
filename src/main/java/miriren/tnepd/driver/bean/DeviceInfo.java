package miriren.tnepd.driver.bean;

import board.BoardFirmwareInfo;
import board.BoardHardwareInfo;

/**
 * Board and panel of the device being driven; the firmware part is known only after it is read.
 */
public class DeviceInfo {
    public BoardFirmwareInfo boardFirmwareInfo;
    public BoardHardwareInfo boardHardwareInfo;
    /**
     * epdInfo's palettes decide how EpdDisplayTask packs pixels.
     */
    public EPDInfo epdInfo;

    public DeviceInfo(BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        // boardFirmwareInfo stays null until setBoardFirmwareInfo is called, so readers must check
        // it first.
        this(null, boardHardwareInfo, epdInfo);
    }

    public DeviceInfo(BoardFirmwareInfo boardFirmwareInfo, BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        this.boardFirmwareInfo = boardFirmwareInfo;
        this.boardHardwareInfo = boardHardwareInfo;
        this.epdInfo = epdInfo;
    }

    public void setBoardFirmwareInfo(BoardFirmwareInfo boardFirmwareInfo) {
        this.boardFirmwareInfo = boardFirmwareInfo;
    }
}
