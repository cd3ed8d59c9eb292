/*
 * Maps each ScreenType to an EPDInfo with its width, height and two palettes built from the same
 * colour ids: one from PURE and one from SOFT. palette looks up each id's colour in the given
 * table and keeps the id beside it. As a result, position k in the colour list matches position k
 * in the index list.
 */
package miriren.tnepd.entities;

import miriren.tnepd.ImageProcess.DitherPalette;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;

import java.util.ArrayList;
import java.util.List;

/**
 * The supported panels. Colour tables are indexed by colour id: 0 black, 1 white, 2 yellow,
 * 3 red, 5 blue, 6 green (4 unused).
 */
public class EPDs {
  // Pure colours.
  private static final int[] PURE = {0x000000, 0xFFFFFF, 0xFFFF00, 0xFF0000, 0, 0x0000FF, 0x00FF00};
  // Muted colours, close to what the panel shows.
  private static final int[] SOFT = {0x202020, 0xE6E6DC, 0xDCBE28, 0xB4322D, 0, 0x32509B, 0x3C7846};

  public static EPDInfo getEPDInfo(ScreenType type) {
    switch (type) {
      case YS4370JS0C2:
        // Ids 0, 1 and 3 give a three-colour palette: black, white and red from the chosen table.
        return info(type, 240, 416, 2, 0, 1, 3);
      case E037A49:
        return info(type, 240, 416, 2, 0, 1, 2, 3);
      case SE0400NW08TNGA0:
        return info(type, 400, 600, 2, 0, 1, 3);
      case E040A01_A0:
        return info(type, 600, 400, 2, 0, 1, 2, 3);
      default:
        // EL040 is the only model that reaches the default branch. It gets 4 bits per pixel for
        // six colours, while the others use 2 bits for three or four.
        return info(type, 400, 600, 4, 0, 1, 2, 3, 5, 6);
    }
  }

  private static EPDInfo info(ScreenType type, int width, int height, int bits, int... ids) {
    List<DitherPalette> palettes = new ArrayList<>();
    palettes.add(palette("标准", PURE, ids, bits));
    palettes.add(palette("柔和", SOFT, ids, bits));
    return new EPDInfo(type.getTypeName(), width, height, palettes);
  }

  private static DitherPalette palette(String name, int[] table, int[] ids, int bits) {
    ArrayList<Integer> colors = new ArrayList<>();
    ArrayList<Integer> index = new ArrayList<>();
    for (int id : ids) {
      colors.add(table[id]);
      index.add(id);
    }
    return new DitherPalette(name, colors, index, bits);
  }
}
