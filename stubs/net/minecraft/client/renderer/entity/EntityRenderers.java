// Game stand-in: renderer providers by entity type; a registered type without one fails, as in the game.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    static {
        // Both types get the base renderer, which draws nothing, where the game uses a dedicated
        // armor stand renderer and player renderer.
        register(EntityType.ARMOR_STAND, EntityRenderer::new);
        register(EntityType.PLAYER, EntityRenderer::new);
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            EntityRendererProvider<?> provider = PROVIDERS.get(type);
            if (provider == null) {
                throw new IllegalStateException("No entity renderer registered for " + type);
            }
            renderers.put(type, provider.create(context));
        }
        return renderers;
    }
}
