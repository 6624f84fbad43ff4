// Stand-in for the Paper API's BukkitScheduler: repeating tasks run by the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long period, long next) {
            this.runnable = runnable;
            this.period = period;
            this.next = next;
        }
    }

    private final List<Task> tasks = new ArrayList<>();

    // A task started at tick T runs at T + delay, then every period ticks.
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, period, Bukkit.getCurrentTick() + delay));
    }

    public void runDue(int tick) {
        for (Task task : List.copyOf(tasks)) {
            if (task.next != tick) continue;
            task.next += task.period;
            task.runnable.run();
        }
    }
}
