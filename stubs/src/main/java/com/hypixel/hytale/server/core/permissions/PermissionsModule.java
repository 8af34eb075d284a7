// Stand-in for the Hytale server: the permissions each player holds; "*" grants every permission.
package com.hypixel.hytale.server.core.permissions;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionsModule {
    private static final PermissionsModule INSTANCE = new PermissionsModule();

    private final Map<UUID, Set<String>> permissions = new ConcurrentHashMap<>();

    public static PermissionsModule get() {
        return INSTANCE;
    }

    public boolean hasPermission(UUID uuid, String permission) {
        Set<String> held = permissions.getOrDefault(uuid, Set.of());
        return held.contains("*") || held.contains(permission);
    }

    public void addPermission(UUID uuid, String permission) {
        permissions.computeIfAbsent(uuid, u -> ConcurrentHashMap.newKeySet()).add(permission);
    }

    public void removePermission(UUID uuid, String permission) {
        permissions.getOrDefault(uuid, Set.of()).remove(permission);
    }
}
