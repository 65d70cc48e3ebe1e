package tasks;

/** Stand-in for Play's task type: a task that has already completed. */
public class TaskResult {

    public interface OnCompleteListener {
        void onComplete(TaskResult task);
    }

    private final boolean successful;
    private final Object result;

    public TaskResult(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Object getResult() {
        return result;
    }

    public TaskResult addOnCompleteListener(OnCompleteListener listener) {
        listener.onComplete(this);
        return this;
    }
}
