// Stand-in for the Hytale server: orders a system after the others; the stand-in runs systems in
// the order they were registered.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

public final class RootDependency<ECS> implements Dependency<ECS> {

    public static <ECS> Set<Dependency<ECS>> lastSet() {
        return Set.of(new RootDependency<>());
    }
}
