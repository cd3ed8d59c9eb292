package miriren.tnepd.versioncotrol;

/**
 * SDK current version information control.
 */
public class VersionControl {

  /**
   * SDK version, the format is :{@code verMajor.verMinor.verPatch}.
   */
  private static final String version = "1.0.4";

  /**
   * SDK version number
   *
   * @return version
   */
  public static String getSDKVersion() {
    // Fixed SDK version string, given as major.minor.patch.
    return version;
  }
}
