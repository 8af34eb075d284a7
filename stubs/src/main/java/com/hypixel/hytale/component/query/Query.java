// Stand-in for the Hytale server: selects the entities a system runs on.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.Archetype;

public interface Query<ECS> {

    boolean test(Archetype<ECS> archetype);

    @SafeVarargs
    static <ECS> Query<ECS> and(Query<ECS>... queries) {
        return archetype -> {
            for (Query<ECS> q : queries) {
                if (!q.test(archetype)) {
                    return false;
                }
            }
            return true;
        };
    }
}
