// Stand-in for the Minecraft server, not the real one: loads the plugin from plugin.yml on the
// classpath, enables it, then takes console lines until "stop" or the end of input:
//   join NAME, quit NAME   a player joins or quits
//   op NAME                NAME, who has joined, gets every permission
//   NAME /LABEL ARGS       a command typed by that player
//   LABEL ARGS             a command typed at the console, which holds every permission
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
    static ConsoleServer current;
    final PluginManager pluginManager = new PluginManager();
    /** Everyone who has joined once: the offline players. */
    final Map<String, Player> players = new LinkedHashMap<>();
    public final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public boolean hasPermission(String permission) { return true; }

        public void sendMessage(String message) { System.out.println(message); }
    };

    public ConsoleServer() throws ReflectiveOperationException {
        current = this;
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.onEnable();
    }

    /** Carries out one console line; false for "stop". */
    public boolean dispatch(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop":
                return false;
            case "join":
                pluginManager.callEvent(new PlayerJoinEvent(players.computeIfAbsent(words[1], Player::new)));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
                break;
            case "op":
                players.get(words[1]).setOp(true);
                break;
            default:
                boolean typedByPlayer = words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0]);
                CommandSender sender = typedByPlayer ? players.get(words[0]) : console;
                String[] command = Arrays.copyOfRange(words, typedByPlayer ? 1 : 0, words.length);
                String label = command[0].replaceFirst("^/", "");
                PluginCommand pluginCommand = plugin.getCommand(label);
                if (pluginCommand == null) {
                    sender.sendMessage("Unknown command: " + label);
                } else {
                    pluginCommand.execute(sender, label, Arrays.copyOfRange(command, 1, command.length));
                }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank() && !server.dispatch(line)) {
                    break;
                }
            } catch (RuntimeException | ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
    }
}
