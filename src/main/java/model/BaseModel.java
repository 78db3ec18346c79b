/*
 * Holds an id and a value that concrete selector models set once, through the protected
 * constructor.
 */
package model;

/**
 * Base of the selector models: an id and the object the model stands for.
 */
public abstract class BaseModel {

    public final long id;
    public final Object value;

    protected BaseModel(long id, Object value) {
        this.id = id;
        this.value = value;
    }
}
