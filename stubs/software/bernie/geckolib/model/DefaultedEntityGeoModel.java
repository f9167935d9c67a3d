// GeckoLib stand-in: an entity model at GeckoLib's default paths for a name, under geo/entity/,
// textures/entity/ and animations/entity/.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation assetSubpath;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        this.assetSubpath = assetSubpath;
    }

    private ResourceLocation asset(String folder, String suffix) {
        return ResourceLocation.fromNamespaceAndPath(assetSubpath.namespace(), folder + "/entity/" + assetSubpath.path() + suffix);
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return asset("geo", ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return asset("textures", ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return asset("animations", ".animation.json");
    }
}
