package errors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Several errors from sources that were combined (CombinedResult); getErrors holds plain errors. */
public class CompositeError extends MessageError {
    private final List<ApiError> errors;

    public CompositeError(List<? extends ApiError> errors) {
        super(errors.size() + " errors: " + errors);
        this.errors = Collections.unmodifiableList(new ArrayList<>(errors));
    }

    public List<ApiError> getErrors() {
        return errors;
    }
}
