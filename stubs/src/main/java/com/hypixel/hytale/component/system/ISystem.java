// Stand-in for the Hytale server: a system registered on a store.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.query.Query;

public interface ISystem<ECS> {

    Query<ECS> getQuery();
}
