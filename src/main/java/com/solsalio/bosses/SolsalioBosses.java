/*
 * Sets the mod up on both sides from the constructor the loader calls with the mod event bus. The
 * entity-type register, the shared guardian attributes and BossNetworking's payload registration
 * go on that bus. The game bus runs SurfaceGuardianEncounterManager over every server level after
 * each server tick, and once more when the server stops. These listeners must be added here,
 * before the loader posts the mod-bus events.
 */
package com.solsalio.bosses;

import com.solsalio.bosses.entity.BossEntities;
import com.solsalio.bosses.entity.GuardianEntity;
import com.solsalio.bosses.integration.SurfaceGuardianEncounterManager;
import com.solsalio.bosses.network.BossNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(SolsalioBosses.MOD_ID)
public final class SolsalioBosses {
    public static final String MOD_ID = "arlightbosses";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public SolsalioBosses(IEventBus modBus) {
        // Until this register is attached, the BossEntities holders stay unbound, and their get()
        // calls in registerAttributes would fail.
        BossEntities.ENTITY_TYPES.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class, SolsalioBosses::registerAttributes);
        modBus.addListener(RegisterPayloadHandlersEvent.class, BossNetworking::register);
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class,
                event -> SurfaceGuardianEncounterManager.tick(event.getServer().getAllLevels()));
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class,
                event -> SurfaceGuardianEncounterManager.stopAll(event.getServer().getAllLevels()));
    }

    private static void registerAttributes(EntityAttributeCreationEvent event) {
        AttributeSupplier attributes = GuardianEntity.createAttributes().build();
        event.put(BossEntities.SURFACE_GUARDIAN.get(), attributes);
        event.put(BossEntities.DRAGON_GUARDIAN.get(), attributes);
        event.put(BossEntities.NETHER_GUARDIAN.get(), attributes);
        event.put(BossEntities.VOID_GUARDIAN.get(), attributes);
    }
}
