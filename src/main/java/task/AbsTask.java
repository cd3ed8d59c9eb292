package task;

import transfer.TransferInterface;

/**
 * A step of a run; the run hands it the link to use before running it.
 */
public abstract class AbsTask extends BaseTask {
    public AbsTask(String name) {
        super(name);
    }

    public void transfer(TransferInterface transferInterface) {
        // Must run before execute, which sends through the attached link.
        attachTransfer(transferInterface);
    }
}
