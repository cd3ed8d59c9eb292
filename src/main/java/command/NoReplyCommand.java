/*
 * Base for commands whose acceptResponse accepts every reply, null included.
 */
package command;

public abstract class NoReplyCommand extends Command {
    @Override
    public boolean acceptResponse(byte[] bytes){
        return true;
    }

}
