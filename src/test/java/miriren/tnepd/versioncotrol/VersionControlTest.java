package miriren.tnepd.versioncotrol;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionControlTest {
    @Test
    public void sdkVersion() {
        assertEquals("1.0.4", VersionControl.getSDKVersion());
    }
}
