/*
 * Sends the shared version request over the attached link. On success, it wraps the reply in a
 * BoardFirmwareInfo, which getBoardFirmwareInfo returns. Until execute succeeds, that value is
 * null.
 */
package task;

import miriren.tnepd.driver.exception.CommonError;

import board.BoardFirmwareInfo;

import command.Commands;
import command.ResponseCommand;

/**
 * Reads the firmware version and feature flags.
 */
public class BoardFirmwareTask extends AbsTask {
    private BoardFirmwareInfo boardFirmwareInfo;

    public BoardFirmwareTask() {
        super("读取固件信息");
    }

    public BoardFirmwareInfo getBoardFirmwareInfo() {
        return boardFirmwareInfo;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean execute() throws CommonError {
        if (!transfer(Commands.versionRequest)) {
            return false;
        }
        // The reply is taken from the shared command object once transfer has returned true.
        boardFirmwareInfo = new BoardFirmwareInfo(((ResponseCommand) Commands.versionRequest).getResponse());
        return true;
    }
}
