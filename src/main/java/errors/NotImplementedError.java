package errors;

/** A call that the current connection (the IMAP mailbox manager) does not offer. */
public class NotImplementedError extends MessageError {
    public NotImplementedError() {
        super("Not implemented");
    }
}
