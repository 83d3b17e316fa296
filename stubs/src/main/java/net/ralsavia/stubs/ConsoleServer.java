// Stand-in for a Minecraft server, not a real one: it loads one plug-in the way a Bukkit server does
// (plugin.yml, main class, data folder plugins/<name>/) and reads players' actions from lines of text.
package net.ralsavia.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {

    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console;
    private final World world;
    private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private JavaPlugin plugin;

    // Usage: java -jar bukkit-stub-1.21.jar <plug-in jar>; the plug-in's data goes to plugins/<name>/ here.
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public ConsoleServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.console = message -> out.println("[console] " + message);
        this.world = (particle, location, count) -> out.println("[world] particle " + particle + " x" + count);
        Bukkit.setServer(this);
    }

    // Reads plugin.yml from the loader, creates the main class and enables it.
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((name, entry) -> {
            PluginCommand command = new PluginCommand(name, (String) entry.get("usage"));
            commands.put(name.toLowerCase(), command);
            for (String alias : (List<String>) entry.getOrDefault("aliases", List.of())) {
                commands.put(alias.toLowerCase(), command);
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    // Takes lines until "stop" or the end of input, then disables the plug-in; after each line, this main thread
    // runs the tasks that were handed to the scheduler.
    public void run(BufferedReader in) throws Exception {
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            handle(line);
            for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
                task.run();
            }
        }
        plugin.onDisable();
    }

    private void handle(String line) throws InterruptedException {
        String[] words = line.split(" ", 3);
        int colon = line.indexOf(": ");
        OnlinePlayer player = online.get((colon > 0 ? line.substring(0, colon) : words.length > 1 ? words[1] : "").toLowerCase());
        if (words[0].equals("join") && words.length == 2) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
            // No PlayerJoinEvent is fired here, unlike Bukkit.
            online.put(words[1].toLowerCase(), new OnlinePlayer(words[1], id));
            names.put(id, words[1]);
        } else if (player == null || colon < 0 && !words[0].matches("quit|op|tab")) {
            out.println("[console] not understood, or the player is not online: " + line);
        } else if (colon > 0 && line.startsWith("/", colon + 2)) {
            String[] parts = line.substring(colon + 3).split(" ");
            PluginCommand command = commands.get(parts[0].toLowerCase());
            if (command == null) {
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            } else {
                command.execute(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
        } else if (colon > 0) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.substring(colon + 2));
            // As on a real server, chat events come on a thread other than the main one
            Thread chat = new Thread(() -> pluginManager.callEvent(event));
            chat.start();
            chat.join();
            if (!event.isCancelled()) {
                online.values().forEach(p -> p.sendMessage("<" + player.name + "> " + event.getMessage()));
            }
        } else if (words[0].equals("quit")) {
            // The player is only removed, with no PlayerQuitEvent, unlike Bukkit.
            online.remove(player.name.toLowerCase());
        } else if (words[0].equals("op")) {
            player.op = true;
        } else {
            // tab NAME /label arg...: the args keep a trailing empty one, as the game sends them
            String[] parts = (words.length == 3 ? words[2] : "").replaceFirst("^/", "").split(" ", -1);
            PluginCommand command = commands.get(parts[0].toLowerCase());
            out.println("[tab] " + (command == null ? List.of() : command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches, ignoring case, unlike Bukkit's getPlayer(String), which also
        // accepts a unique name prefix.
        return online.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : () -> names.get(id);
    }

    @Override
    public void broadcastMessage(String message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public BukkitScheduler getScheduler() {
        // The task is queued and run() executes it once the current input line is handled, rather
        // than on the next tick as in Bukkit.
        return (owner, task) -> tasks.add(task);
    }

    private class OnlinePlayer implements Player {

        private final String name;
        private final UUID id;
        private boolean op;

        OnlinePlayer(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // The permission name is ignored and op alone decides, unlike Bukkit, where
            // permissions can be granted apart from op and some default to every player.
            return op;
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            out.println("[" + name + "] sound " + sound);
        }

        @Override
        public Location getLocation() {
            return new Location(world, 0, 64, 0);
        }

        @Override
        public World getWorld() {
            return world;
        }
    }
}
