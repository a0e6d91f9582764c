package task;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that waits for the home screen: run at once when it exists, else when it is created.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final List<Runnable> pending = new ArrayList<>();
    private boolean homeCreated;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void runOnHome(Runnable task) {
        synchronized (pending) {
            if (!homeCreated) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    public void onHomeCreated() {
        List<Runnable> tasks;
        synchronized (pending) {
            homeCreated = true;
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
