package com.norritro.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A callable that runs once every dependency added before it was submitted has finished.
 */
abstract class DependentTask<V> implements Callable<V>, Dependency {
    private final List<Dependency> dependencies = new ArrayList<Dependency>();
    private volatile boolean finished;

    void addDependency(Dependency dependency) {
        dependencies.add(dependency);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public final V call() throws Exception {
        for (Dependency dependency : dependencies) {
            while (!dependency.isFinished()) {
                Thread.sleep(10);
            }
        }
        try {
            return run();
        } finally {
            finished = true;
        }
    }

    protected abstract V run() throws Exception;
}
