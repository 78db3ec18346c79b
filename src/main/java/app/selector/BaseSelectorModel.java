package app.selector;

import model.BaseModel;

/**
 * Abstract base model of the selector.
 */
public abstract class BaseSelectorModel extends BaseModel {

    /**
     * Default constructor.
     */
    protected BaseSelectorModel() {
        // Subclasses cannot choose these arguments; every selector model is built with 0L and
        // null.
        super(0L, null);
    }
}
