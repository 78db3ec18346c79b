// Stand-in for Fresco's PriorityThreadFactory under an obfuscated name (priority = the thread priority it sets).
package threading;

public class PriorityHolder {
    public final int priority;

    public PriorityHolder(int priority) {
        this.priority = priority;
    }
}
