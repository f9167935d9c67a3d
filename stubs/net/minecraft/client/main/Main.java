// Game stand-in (Minecraft with NeoForge): single-player in one process. It loads the @Mod classes that
// neoforge.mods.toml declares, posts the mod-bus events, makes the overworld and "Player" at 0 64 0, then runs
// commands from standard input, one a line, printing what happens.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.solsalio.bosses.integration.BingoRuntimeBridge;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    private static Map<EntityType<?>, EntityRenderer<?>> renderers;
    /**
     * Server and client live in this one object and are advanced in turn on the calling thread; in
     * the game, the single-player server runs on its own thread.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel overworld = server.overworld();
    private final Minecraft minecraft = new Minecraft();
    private final ServerPlayer player;
    private final Map<String, String> clientState = new HashMap<>();
    private int forcedChunks;

    public Main() {
        // Static, so mods load and the registry events fire once per JVM, and every later Main
        // reuses these renderers.
        if (renderers == null) {
            renderers = loadMods();
        }
        player = join("Player", 0, 64, 0);
        minecraft.level = new ClientLevel(overworld);
        minecraft.player = new LocalPlayer(minecraft.level, "Player");
        minecraft.player.setPos(0, 64, 0);
        minecraft.setCameraEntity(minecraft.player);
        render();
    }

    public static void main(String[] args) throws IOException {
        Main game = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (game.command(line == null ? "stop" : line.trim()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerPlayer player() {
        return player;
    }

    private static Map<EntityType<?>, EntityRenderer<?>> loadMods() {
        IEventBus modBus = BusBuilder.builder().build();
        try {
            Path toml = Path.of(Main.class.getResource("/META-INF/neoforge.mods.toml").toURI());
            Set<String> declared = Pattern.compile("\\[\\[mods]]\\s+modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml))
                    .results().map(result -> result.group(1)).collect(Collectors.toSet());
            Path root = toml.getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace('/', '.').replace(".class", "");
                    Mod mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(Mod.class);
                    if (mod != null && List.of(mod.dist()).contains(FMLEnvironment.dist)) {
                        if (!declared.contains(mod.value())) {
                            throw new IllegalStateException("Mod " + mod.value() + " is not declared in neoforge.mods.toml");
                        }
                        Class.forName(name).getConstructor(IEventBus.class).newInstance(modBus);
                        System.out.println("loaded mod " + mod.value() + ": " + name);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod loading failed", exception);
        }
        // Only the entity-type registry gets a RegisterEvent here; NeoForge posts one per
        // registry.
        modBus.post(new RegisterEvent(BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        return EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
    }

    /** Runs one command; false once the game has stopped. */
    public boolean command(String line) {
        System.out.println("> " + line);
        // Splits on spaces into at most six parts, so summon NBT containing spaces stays whole in
        // args[5]; the game parses commands with Brigadier instead.
        String[] args = line.split(" +", 6);
        try {
            switch (args[0]) {
                case "summon" -> summon(args);
                // Only tag=... is taken from the selector, where vanilla kill evaluates the whole
                // selector; a line without tag= leaves the whole line as the tag.
                case "kill" -> kill(line.replaceAll(".*tag=([^\\]]+)].*", "$1"));
                case "join" -> join(args[1], number(args[2]), number(args[3]), number(args[4]));
                case "tp" -> overworld.players().stream().filter(p -> p.getScoreboardName().equals(args[1]))
                        .forEach(p -> p.moveTo(number(args[2]), number(args[3]), number(args[4]), p.getYRot(), 0.0F));
                case "tick" -> {
                    for (int i = Integer.parseInt(args[1]); i > 0; i--) {
                        tick();
                    }
                }
                case "key" -> key(Integer.parseInt(args[1]));
                case "list" -> overworld.getAllEntities().forEach(entity -> System.out.println(describe(entity)));
                case "bridge" -> bridge(line.split(" +"));
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> System.out.println("Unknown command: " + args[0]);
            }
        } catch (RuntimeException exception) {
            System.out.println("error: " + exception);
        }
        return true;
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private void summon(String[] args) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(args[1]));
        Entity entity = type == null ? null : type.create(overworld);
        if (entity != null && args.length > 5) {
            entity.load(TagParser.parseTag(args[5]));
        }
        if (entity != null) {
            entity.moveTo(number(args[2]), number(args[3]), number(args[4]), entity.getYRot(), 0.0F);
        }
        if (entity == null || !overworld.addFreshEntity(entity)) {
            System.out.println("Unable to summon entity");
        }
    }

    private void kill(String tag) {
        int killed = 0;
        for (Entity entity : overworld.getAllEntities()) {
            if (entity.getTags().contains(tag)) {
                entity.kill();
                killed++;
            }
        }
        System.out.println("Killed " + killed + " entities");
    }

    private ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer joined = new ServerPlayer(overworld, name);
        joined.moveTo(x, y, z, 0.0F, 0.0F);
        overworld.addFreshEntity(joined);
        return joined;
    }

    // Calls the bridge as the Bingo mod does: spawn <overworld|null> x y z [tag] [tag], or has|remove <tag> x y z r.
    private void bridge(String[] args) {
        double x = number(args[3]);
        double y = number(args[4]);
        double z = number(args[5]);
        Object level = args[2].equals("overworld") ? overworld : args[2].equals("null") ? null : args[2];
        Object result = switch (args[1]) {
            case "spawn" -> BingoRuntimeBridge.spawnSurfaceGuardian(level, x, y, z, args.length > 6 ? args[6] : null,
                    args.length > 7 ? args[7] : null);
            case "has" -> BingoRuntimeBridge.hasTagged(overworld, args[2], x, y, z, number(args[6]));
            default -> BingoRuntimeBridge.removeTagged(overworld, args[2], x, y, z, number(args[6]));
        };
        System.out.println("bridge " + args[1] + ": " + result + "; lastError: " + BingoRuntimeBridge.lastError());
    }

    private static String describe(Entity entity) {
        String text = String.format("%s at %.2f %.2f %.2f yaw %.1f tags %s invulnerable=%b glowing=%b", entity,
                entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getTags(),
                entity.isInvulnerable(), entity.hasGlowingTag());
        if (entity instanceof Mob mob) {
            text += " noAi=" + mob.isNoAi();
        }
        if (entity instanceof LivingEntity living) {
            text += " health=" + living.getHealth();
        }
        CompoundTag data = entity.saveWithoutId(new CompoundTag());
        return data.isEmpty() ? text : text + " data " + data;
    }

    private void tick() {
        server.tickServer();
        if (overworld.getForcedChunks().size() != forcedChunks) {
            forcedChunks = overworld.getForcedChunks().size();
            System.out.println("forced chunks: " + forcedChunks);
        }
        // Payloads sent during the server tick are decoded, and their client work is run, within
        // this same tick; in the game they travel through the connection and are handled later.
        deliverPayloads();
        minecraft.runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        minecraft.player.setPos(player.getX(), player.getY(), player.getZ());
        render();
    }

    // Prints each payload; the local player's go through their codec to the registered handler.
    private void deliverPayloads() {
        for (Map.Entry<ServerPlayer, CustomPacketPayload> sent; (sent = PacketDistributor.SENT.poll()) != null; ) {
            System.out.println("payload to " + sent.getKey() + ": " + sent.getValue());
            if (sent.getKey() == player) {
                receive(PayloadRegistrar.PLAY_TO_CLIENT.get(sent.getValue().type().id()), sent.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void receive(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload) {
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        // Tasks the handler schedules go to minecraft::execute, so they run at runAllTasks, and a
        // failure is printed rather than thrown.
        registration.handler().handle(registration.codec().decode(buffer),
                task -> CompletableFuture.runAsync(task, minecraft::execute).exceptionally(failure -> {
                    System.out.println("error: payload task failed: " + failure.getCause());
                    return null;
                }));
    }

    private void key(int keyCode) {
        Screen screen = minecraft.screen;
        System.out.println("key " + keyCode + (screen == null ? ": no screen open" : (screen.keyPressed(keyCode, 0, 0)
                ? " taken by " : " ignored by ") + screen.getClass().getSimpleName()));
        render();
    }

    // One frame: the entities in render distance of the camera, the hand, the screen; then what changed.
    private void render() {
        Entity camera = minecraft.getCameraEntity();
        for (Entity entity : overworld.getAllEntities()) {
            // Distance alone decides what renders, with no view frustum as in the game; level is
            // checked first, so after stop, with no camera, distanceToSqr is never called.
            if (minecraft.level != null && entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camera))) {
                render(renderers.get(entity.getType()), entity);
            }
        }
        boolean handHidden = NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
        GuiGraphics graphics = new GuiGraphics(427, 240);
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, 0, 0, 1.0F);
        }
        show("screen", minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName());
        show("hideGui", String.valueOf(minecraft.options.hideGui));
        show("camera", String.valueOf(camera));
        show("hand", handHidden ? "hidden" : "shown");
        show("text", String.join(" | ", graphics.drawnText()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> void render(EntityRenderer<T> renderer, Entity entity) {
        renderer.render((T) entity, 1.0F);
    }

    private void show(String key, String value) {
        // Prints a state only when it differs from the last printed value, so transcripts and
        // tests see one line per change.
        if (!value.equals(clientState.put(key, value))) {
            System.out.println(key + ": " + value);
        }
    }

    // The server stops, its last payloads arrive, then the client leaves the world.
    private void stop() {
        server.stopServer();
        deliverPayloads();
        minecraft.runAllTasks();
        minecraft.level = null;
        minecraft.player = null;
        minecraft.setCameraEntity(null);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        render();
        System.out.println("server stopped");
    }
}
