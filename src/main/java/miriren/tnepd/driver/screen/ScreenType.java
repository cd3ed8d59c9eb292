/*
 * Panel model ids; getTypeName gives the constant's name, which becomes EPDInfo.model.
 */
package miriren.tnepd.driver.screen;

public enum ScreenType {
    YS4370JS0C2, E037A49, SE0400NW08TNGA0, E040A01_A0, EL040;

    public String getTypeName() {
        return name();
    }
}
