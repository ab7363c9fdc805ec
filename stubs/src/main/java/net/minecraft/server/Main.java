/*
 * Stand-in for the host: the plain server that plays Forge's part here. Like Forge, it reads the mod
 * id from META-INF/mods.toml, constructs the class annotated @Mod with that id from the same class
 * path entry, fires registration on the mod's bus and posts RegisterCommandsEvent; then it takes
 * console commands, one a line, and prints what each answers. It holds no logic of the mod's.
 */
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Main {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();

    private Main(MinecraftServer server) {
        this.server = server;
        this.level = server.overworld();
    }

    /**
     * The server directory is the first argument, or the current directory.
     */
    public static void main(String[] args) throws IOException {
        Main main = start(Path.of(args.length > 0 ? args[0] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && main.execute(line)) {
            System.out.flush();
        }
    }

    public static Main start(Path directory) {
        FMLPaths.loadAbsolutePaths(directory);
        ((EventBus) MinecraftForge.EVENT_BUS).shutdown();
        List<EventBus> modBuses = new ArrayList<>();
        ClassLoader loader = Main.class.getClassLoader();
        try {
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                EventBus modBus = new EventBus();
                FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
                findModClass(loader, modsToml).getConstructor().newInstance();
                FMLJavaModLoadingContext.setCurrent(null);
                modBuses.add(modBus);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (ReflectiveOperationException | URISyntaxException ex) {
            throw new IllegalStateException("Failed to load a mod", ex);
        }
        // Only the sound event registry gets a RegisterEvent here, unlike Forge, which posts one
        // for each registry on every mod bus.
        modBuses.forEach(bus -> bus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS)));
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        return new Main(server);
    }

    private static Class<?> findModClass(ClassLoader loader, URL modsToml) throws IOException, URISyntaxException, ClassNotFoundException {
        String modId;
        try (InputStream in = modsToml.openStream()) {
            List<Config> mods = TomlFormat.instance().createParser().parse(in).get("mods");
            // Only the first [[mods]] entry of each mods.toml is read, unlike Forge, which loads
            // every mod the file lists.
            modId = mods.get(0).get("modId");
        }
        Path root;
        if (modsToml.getProtocol().equals("jar")) {
            Path jar = Path.of(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI());
            root = FileSystems.newFileSystem(jar).getPath("/");
        } else {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        }
        List<String> classNames;
        try (Stream<Path> files = Files.walk(root)) {
            classNames = files.map(path -> root.relativize(path).toString())
                    .filter(name -> name.endsWith(".class") && !name.equals("module-info.class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))
                    .toList();
        }
        for (String name : classNames) {
            Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                return Class.forName(name, true, loader);
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class beside " + modsToml);
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Runs one console line; false once the line is stop.
     */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "", "#" -> {
                }
                case "stop" -> {
                    return false;
                }
                case "join" -> {
                    // Each join gets a random UUID, unlike an offline-mode Minecraft server, which
                    // derives the UUID from the name; here, rejoining under the same name gives a
                    // different UUID.
                    ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), words[1]));
                    place(player, words, 2);
                    players.put(words[1], player);
                    System.out.println(words[1] + " joined as " + player.getId());
                }
                case "op" -> {
                    player(words[1]);
                    ops.add(words[1]);
                    System.out.println("Made " + words[1] + " a server operator");
                }
                case "summon" -> {
                    ResourceLocation id = ResourceLocation.m_135820_(words[1]);
                    EntityType<?> type = id == null ? null : BuiltInRegistries.f_256780_.m_6612_(id).orElse(null);
                    Entity entity = type == null ? null : type.m_20615_(level);
                    if (entity == null) {
                        System.out.println("Cannot summon " + words[1]);
                    } else {
                        place(entity, words, 2);
                        System.out.println("Summoned " + type + " as " + entity.getId());
                    }
                }
                case "ride" -> player(words[1]).startRiding(entity(words[2]));
                case "dismount" -> player(words[1]).stopRiding();
                case "tp" -> entity(words[1]).m_6027_(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "tick" -> {
                    int ticks = Integer.parseInt(words[1]);
                    for (int i = 0; i < ticks; i++) {
                        server.tickServer();
                    }
                }
                case "damage" -> entity(words[1]).m_6469_(words.length > 3
                        ? level.m_269111_().playerAttack(player(words[3]))
                        : level.m_269111_().m_269264_(), Float.parseFloat(words[2]));
                case "kill" -> entity(words[1]).m_6074_();
                case "effect" -> {
                    if (!words[2].equals("mining_fatigue")) {
                        throw new IllegalArgumentException("Unknown effect " + words[2]);
                    }
                    player(words[1]).addEffect(new MobEffectInstance(MobEffects.f_19599_, 6000), words.length > 3 ? entity(words[3]) : null);
                }
                case "difficulty" -> server.m_129827_(Difficulty.valueOf(words[1].toUpperCase(Locale.ROOT)), true);
                case "as" -> dispatch(line.trim().split("\\s+", 3)[2], source(player(words[1])));
                case "suggest" -> System.out.println(String.join(" ", server.getDispatcher()
                        .getCompletionSuggestions(line.stripLeading().substring(7).stripLeading(), server.createCommandSourceStack())
                        .join().getList()));
                case "list" -> level.getEntities().forEach(entity -> System.out.println(describe(entity)));
                default -> dispatch(line.trim(), server.createCommandSourceStack());
            }
        } catch (RuntimeException ex) {
            System.out.println("Error: " + ex);
        }
        return true;
    }

    private void place(Entity entity, String[] words, int from) {
        entity.m_6027_(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
        level.m_7967_(entity);
    }

    private void dispatch(String command, CommandSourceStack source) {
        try {
            server.getDispatcher().execute(command, source);
        } catch (CommandSyntaxException ex) {
            System.out.println(ex.getMessage());
        }
    }

    private CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(server, level, player.m_20182_(), player, ops.contains(player.getName()) ? 4 : 0);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    /**
     * A number names an entity of the level, anything else a player.
     */
    public Entity entity(String who) {
        if (!who.matches("\\d+")) {
            return player(who);
        }
        return level.getEntities().stream().filter(entity -> entity.getId() == Integer.parseInt(who)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity " + who));
    }

    private static String describe(Entity entity) {
        StringBuilder line = new StringBuilder()
                .append(entity.getId()).append(' ').append(entity.getType())
                .append(" name=").append(entity.getName())
                .append(" pos=").append(entity.m_20182_());
        if (entity instanceof LivingEntity living) {
            line.append(" health=").append(living.m_21223_())
                    .append(" effects=").append(living.getActiveEffects().keySet());
        }
        line.append(" tags=").append(entity.m_19880_().stream().sorted().collect(Collectors.joining(",", "[", "]")));
        if (entity instanceof Mob mob) {
            line.append(" noAi=").append(mob.m_21525_());
        }
        return line.append(" alive=").append(entity.m_6084_()).toString();
    }
}
