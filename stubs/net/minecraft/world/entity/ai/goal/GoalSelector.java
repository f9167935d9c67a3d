// Game stand-in: a mob's goals. Each tick every goal that can be used runs, in the order added; the game's
// priorities and flags are left out.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(goal);
    }

    public void tick() {
        for (Goal goal : goals) {
            if (goal.canUse()) {
                goal.tick();
            }
        }
    }
}
