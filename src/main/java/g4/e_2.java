/*
 * Abstract type with one public Object field and one abstract method.
 */
package g4;

public abstract class e_2 {

    public Object a;

    public abstract void a();
}
