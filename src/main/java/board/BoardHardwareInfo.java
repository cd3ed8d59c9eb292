package board;

/**
 * Fixed electrical parameters of a board model, kept in the order the caller passes them.
 */
public class BoardHardwareInfo {
    public final double[] params;
    public final int type;

    public BoardHardwareInfo(double p0, double p1, double p2, double p3, double p4, double p5, int type) {
        // Always six entries, params[0] is p0 through params[5] is p5.
        this.params = new double[] {p0, p1, p2, p3, p4, p5};
        this.type = type;
    }
}
