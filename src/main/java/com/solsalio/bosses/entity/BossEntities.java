/*
 * Declares the mod's entity types in one DeferredRegister that SolsalioBosses attaches to the mod
 * bus. The four guardian types come from the guardian() helper as 1.8 by 3.2 MONSTER entities; the
 * pedestal medal display is a 0.6 cube MISC entity. Each holder only names its type: the builder
 * supplier runs, and get() gives a value, once the entity-type registry event has fired.
 */
package com.solsalio.bosses.entity;

import com.solsalio.bosses.SolsalioBosses;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BossEntities {
    /**
     * Declared first because the holder initialisers below register into it, and static fields
     * initialise in source order.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, SolsalioBosses.MOD_ID);

    public static final DeferredHolder<EntityType<?>, EntityType<SurfaceGuardian>> SURFACE_GUARDIAN =
            guardian("surface_guardian", SurfaceGuardian::new);
    public static final DeferredHolder<EntityType<?>, EntityType<DragonGuardian>> DRAGON_GUARDIAN =
            guardian("dragon_guardian", DragonGuardian::new);
    public static final DeferredHolder<EntityType<?>, EntityType<NetherGuardian>> NETHER_GUARDIAN =
            guardian("nether_guardian", NetherGuardian::new);
    public static final DeferredHolder<EntityType<?>, EntityType<VoidGuardian>> VOID_GUARDIAN =
            guardian("void_guardian", VoidGuardian::new);
    public static final DeferredHolder<EntityType<?>, EntityType<PedestalMedalDisplayEntity>> PEDESTAL_MEDAL_DISPLAY =
            ENTITY_TYPES.register("pedestal_medal_display", () -> EntityType.Builder
                    .of(PedestalMedalDisplayEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.6F)
                    .build("pedestal_medal_display"));

    private BossEntities() {
    }

    /**
     * Each call registers its own supplier capturing name and factory, and passes the same name to
     * build as the registry path.
     */
    private static <T extends GuardianEntity> DeferredHolder<EntityType<?>, EntityType<T>> guardian(
            String name, EntityType.EntityFactory<T> factory) {
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.of(factory, MobCategory.MONSTER)
                .sized(1.8F, 3.2F)
                .build(name));
    }
}
