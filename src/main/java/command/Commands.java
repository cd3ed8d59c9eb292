/*
 * Holds shared command instances as constants; because ResponseCommand stores its last reply,
 * every user of one constant shares that stored response.
 */
package command;

public abstract class Commands {
    public static final Protocol statusRequest     = new StatusCommand(new byte[] {(byte)0xcd, 0x01});
    public static final Protocol versionRequest    = new StatusCommand(new byte[] {(byte)0xcd, 0x02});
    /**
     * Both sequence requests send the same bytes and differ only in the reply prefix that
     * ResponseCommand matches.
     */
    public static final Protocol sequenceRequestA  = new ResponseCommand(new byte[] {(byte) 0xcd, 0x08}, new byte[] {0x11, 0x11});
    public static final Protocol sequenceRequestB  = new ResponseCommand(new byte[]{(byte)0xcd, 0x08}, new byte[] {0x22, 0x22});
}
