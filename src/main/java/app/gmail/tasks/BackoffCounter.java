package app.gmail.tasks;

/**
 * A counter whose fields are volatile for reads; increasing the delay is synchronised
 */
public final class BackoffCounter {
  volatile public boolean active;
  volatile public int delaySeconds;
  volatile public boolean ready;
  volatile public int attempts;

  // Grows the delay by a factor of 1.3 per attempt, for at most nine attempts
  public final synchronized void increaseBackoff() {
    if (this.attempts < 9) {
      // The cast truncates before multiplying: attempt 3 gives (int)2.197*5 = 10, attempt 8 gives
      // (int)8.157*5 = 40.
      this.delaySeconds = (int) Math.pow(1.3, this.attempts++) * 5;
    }
  }
}
