package command;

/**
 * Common base of the commands; each subclass implements the Protocol methods it needs.
 */
public abstract class Command implements Protocol {
}
