// Stand-in for the kotlin.sequences facade part (SequencesKt__SequencesJVMKt) that the copied sequence classes extend.
package a6;

public abstract class a_2 {
}
