package errors;

/** The appliance runs a version older than the one a call needs, e.g. "5.2+". */
public class UnsupportedVersionError extends MessageError {
    public final String requiredVersion;

    public UnsupportedVersionError(String requiredVersion) {
        super("Requires appliance version " + requiredVersion);
        this.requiredVersion = requiredVersion;
    }
}
