/*
 * Runs only on the client dist. Its constructor puts SurfaceGuardianCinematicClient's static
 * handlers on the game bus. On the mod bus's renderer event, it binds each entity type to a
 * GeckoLib renderer whose assets are looked up under MOD_ID through id().
 */
package com.solsalio.bosses.client;

import com.solsalio.bosses.SolsalioBosses;
import com.solsalio.bosses.client.cinematic.SurfaceGuardianCinematicClient;
import com.solsalio.bosses.entity.BossEntities;
import com.solsalio.bosses.entity.GuardianEntity;
import com.solsalio.bosses.entity.PedestalMedalDisplayEntity;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Client entry: listens for the cinematic's game events and gives every entity type its renderer.
 */
@Mod(value = SolsalioBosses.MOD_ID, dist = Dist.CLIENT)
public final class SolsalioBossesClient {
    public SolsalioBossesClient(IEventBus modBus) {
        // Passing the class rather than an instance subscribes only its static handler methods.
        NeoForge.EVENT_BUS.register(SurfaceGuardianCinematicClient.class);
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, SolsalioBossesClient::registerRenderers);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The four guardians share one model, animation file and texture.
        for (EntityType<? extends GuardianEntity> guardian : List.of(BossEntities.SURFACE_GUARDIAN.get(),
                BossEntities.DRAGON_GUARDIAN.get(), BossEntities.NETHER_GUARDIAN.get(), BossEntities.VOID_GUARDIAN.get())) {
            // DefaultedEntityGeoModel derives the geometry, animation and texture locations from
            // this one id, so all four guardian types need only the guardian assets.
            event.registerEntityRenderer(guardian, context -> new GeoEntityRenderer<>(context, new DefaultedEntityGeoModel<>(id("guardian"))));
        }
        event.registerEntityRenderer(BossEntities.PEDESTAL_MEDAL_DISPLAY.get(), context -> new GeoEntityRenderer<>(context,
                new DefaultedEntityGeoModel<PedestalMedalDisplayEntity>(id("pedestal_medal")) {
                    @Override
                    public ResourceLocation getTextureResource(PedestalMedalDisplayEntity medal) {
                        // Only the texture varies per medal: a variantPath of
                        // emerald_bastion_medal gives
                        // arlightbosses:textures/entity/emerald_bastion_medal.png, while geometry
                        // and animation still come from pedestal_medal.
                        return id("textures/entity/" + medal.variantPath() + ".png");
                    }
                }));
    }

    /**
     * Every asset location lives in the MOD_ID namespace, so assets must sit in that namespace's
     * folder.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SolsalioBosses.MOD_ID, path);
    }
}
