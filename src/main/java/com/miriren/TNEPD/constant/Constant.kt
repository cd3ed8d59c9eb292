/*
 * Holds two lookup tables: the first two characters of a serial number map to a screen model, and
 * each model maps to a display name.
 */
package com.miriren.TNEPD.constant

object Constant {
    /** Key: SN前两位  Value:型号  */
    val SCREEN_COMPARISON_TABLE = mutableMapOf<String, String>()
    /** Key：型号  Value:名称  */
    val SCREEN_NAME = mutableMapOf<String, String>()

    /**
     * The tables are filled once, on first access to the object, and each prefix key has a
     * matching SCREEN_NAME entry; for example, "24" gives "E037A49", which gives "3.7吋 四色屏".
     */
    init {
        SCREEN_COMPARISON_TABLE["23"] = "YS4370JS0C2"
        SCREEN_COMPARISON_TABLE["24"] = "E037A49"
        SCREEN_COMPARISON_TABLE["33"] = "SE0400NW08TNGA0"
        SCREEN_COMPARISON_TABLE["34"] = "E040A01_A0"
        SCREEN_COMPARISON_TABLE["35"] = "EL040"

        SCREEN_NAME["YS4370JS0C2"] = "3.7吋 三色屏"
        SCREEN_NAME["E037A49"] = "3.7吋 四色屏"

        SCREEN_NAME["SE0400NW08TNGA0"] = "4.0吋 三色屏"
        SCREEN_NAME["E040A01_A0"] = "4.0吋 四色屏"
        SCREEN_NAME["EL040"] = "4.0吋 六色屏"
    }
}
