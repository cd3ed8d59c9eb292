/*
 * Holds one shared hardware description preset, built from fixed numeric parameters.
 */
package miriren.tnepd.entities;

import board.BoardHardwareInfo;

public class Boards {
  public static BoardHardwareInfo boardHardwareInfoTNEPDV3 =
      new BoardHardwareInfo(
          0.0066, 5.0, 2.0, 0.8, 0.0, 0.002, 0);
}
