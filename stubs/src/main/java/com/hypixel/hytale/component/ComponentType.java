// Stand-in for the Hytale server: one kind of component; as a query it matches the entities that hold it.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

public final class ComponentType<ECS, T> implements Query<ECS> {

    @Override
    public boolean test(Archetype<ECS> archetype) {
        return archetype.contains(this);
    }
}
