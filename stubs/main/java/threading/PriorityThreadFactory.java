// Stand-in for Fresco's PriorityThreadFactory with its thread priority, which Fresco keeps private.
package threading;

public class PriorityThreadFactory {
    public final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }
}
