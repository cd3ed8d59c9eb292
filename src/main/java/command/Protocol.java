/*
 * Operations every command exposes: building frames, saying whether a reply is awaited, accepting
 * and checking replies, and resetting.
 */
package command;

import miriren.tnepd.driver.exception.CommonError;

public interface  Protocol{
    boolean expectsReply();
    boolean checkReply(byte[] bytes) throws CommonError;
    byte[] nextFrame(int packageSize) ;
    void reset();
    boolean acceptResponse(byte[] bytes);
}
