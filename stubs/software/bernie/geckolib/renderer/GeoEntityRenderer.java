// GeckoLib stand-in: loads an entity's model, animations and texture, runs its controllers each frame, and
// prints the texture and animations when they change, with an error line for a missing resource or animation.
package software.bernie.geckolib.renderer;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private static final Map<ResourceLocation, Map<String, Integer>> LENGTHS = new HashMap<>();
    private final GeoModel<T> model;
    private final Map<Integer, Set<String>> shown = new HashMap<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public void render(T entity, float partialTick) {
        Set<String> lines = new LinkedHashSet<>();
        ResourceLocation texture = model.getTextureResource(entity);
        ResourceLocation animations = model.getAnimationResource(entity);
        lines.add("texture " + texture);
        for (ResourceLocation resource : new ResourceLocation[] {model.getModelResource(entity), texture, animations}) {
            if (Minecraft.getResource(resource) == null) {
                lines.add("error: missing resource " + resource);
            }
        }
        Map<String, Integer> lengths = LENGTHS.computeIfAbsent(animations, GeoEntityRenderer::lengths);
        // Moving means any change in x or z since the last tick, not GeckoLib's limb-swing
        // threshold.
        boolean moving = entity.getX() != entity.xo || entity.getZ() != entity.zo;
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManagerForId(entity.getId())
                .getAnimationControllers().values()) {
            String playing = controller.process(entity.tickCount, moving, lengths);
            lines.add("animation " + controller.getName() + " " + playing);
            if (playing != null && !lengths.containsKey(playing)) {
                lines.add("error: no animation " + playing + " in " + animations);
            }
        }
        Set<String> before = shown.put(entity.getId(), lines);
        for (String line : lines) {
            if (before == null || !before.contains(line)) {
                System.out.println(entity + " " + line);
            }
        }
    }

    // Each animation's length in ticks, from animation_length in seconds; a file is read once.
    private static Map<String, Integer> lengths(ResourceLocation animations) {
        Map<String, Integer> lengths = new HashMap<>();
        JsonObject file = Minecraft.readJson(animations);
        if (file != null) {
            for (Map.Entry<String, JsonElement> entry : file.getAsJsonObject("animations").entrySet()) {
                JsonElement length = entry.getValue().getAsJsonObject().get("animation_length");
                lengths.put(entry.getKey(), length == null ? 0 : (int) Math.ceil(length.getAsDouble() * 20.0));
            }
        }
        return lengths;
    }
}
