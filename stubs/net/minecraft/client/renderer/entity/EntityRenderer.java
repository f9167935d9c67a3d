// Game stand-in: draws one entity a frame. The base draws nothing, as the stand-in
// game has no vanilla models.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void render(T entity, float partialTick) {
    }
}
