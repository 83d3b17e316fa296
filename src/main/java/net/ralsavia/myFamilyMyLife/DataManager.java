package net.ralsavia.myFamilyMyLife;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps families, partners, parent/child links and language choice in families.yml. Players are
 * keyed by UUID string under "players." and families by name under "families.". Every setter saves
 * the whole file at once.
 */
public class DataManager {

    private final MyFamilyMyLife plugin;
    private File file;
    private FileConfiguration config;

    public DataManager(MyFamilyMyLife plugin) {
        this.plugin = plugin;
        loadFile();
    }

    // Carrega ou cria o arquivo YAML
    public void loadFile() {
        file = new File(plugin.getDataFolder(), "families.yml");
        if (!file.exists()) {
            try {
                // mkdirs returns false when the folder already exists, so this line is only logged
                // on the first run.
                if (file.getParentFile().mkdirs()) {
                    plugin.getLogger().info("Pasta do plugin criada.");
                }
                if (file.createNewFile()) {
                    plugin.getLogger().info("Arquivo families.yml criado com sucesso!");
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Não foi possível criar o arquivo families.yml!");
                e.printStackTrace();
            }
        }
        // This runs even if creation failed. A missing or unreadable file gives an empty
        // configuration instead of an exception.
        config = YamlConfiguration.loadConfiguration(file);
    }

    // Salva o arquivo YAML
    public void saveConfig() {
        try {
            // A failed save is only logged. The values stay changed in memory, so reads keep
            // returning them until the file is loaded again.
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Não foi possível salvar families.yml!");
            e.printStackTrace();
        }
    }

    // --------- Gerenciamento de Famílias ---------

    public void createFamily(String familyName, UUID leader) {
        // The name becomes a path segment, so a '.' in it would create nested sections. Calling
        // this with an existing name replaces its leader and member list.
        config.set("families." + familyName + ".leader", leader.toString());
        List<String> members = new ArrayList<>();
        members.add(leader.toString());
        config.set("families." + familyName + ".members", members);
        // Define a família do jogador na lista de jogadores
        setPlayerFamily(leader, familyName);
        saveConfig();
    }

    public boolean familyExists(String name) {
        return config.contains("families." + name);
    }

    public List<String> getFamilyMembers(String familyName) {
        return config.getStringList("families." + familyName + ".members");
    }

    // --------- Gerenciamento de Jogadores ---------

    // Define a família do jogador (null se não tiver família)
    public void setPlayerFamily(UUID player, String familyName) {
        // Passing null removes the key. The player is not taken off the member list of any family
        // they had before.
        config.set("players." + player + ".family", familyName);
        if (familyName != null) {
            List<String> members = config.getStringList("families." + familyName + ".members");
            if (!members.contains(player.toString())) {
                members.add(player.toString());
                config.set("families." + familyName + ".members", members);
            }
        }
        saveConfig();
    }

    // Retorna a família do jogador (null se não tiver)
    public String getPlayerFamily(UUID player) {
        return config.getString("players." + player + ".family");
    }

    // Define o parceiro do jogador
    public void setPartner(UUID player1, UUID player2) {
        // Quem era casado com um dos dois deixa de ter parceiro
        for (UUID player : new UUID[] {player1, player2}) {
            UUID old = player == null ? null : getPartner(player);
            // An old partner is cleared only if their record still points back. Example: A was
            // with B, but B's record now says C, so B stays untouched.
            if (old != null && player.equals(getPartner(old))) config.set("players." + old + ".partner", null);
        }
        // With a null player2, only player1's key is written here. The other side changes only
        // through the loop above.
        config.set("players." + player1 + ".partner", player2 == null ? null : player2.toString());
        if (player2 != null) {
            config.set("players." + player2 + ".partner", player1 == null ? null : player1.toString());
        }
        saveConfig();
    }

    // Retorna o UUID do parceiro do jogador (null se não casado)
    public UUID getPartner(UUID player) {
        String s = config.getString("players." + player + ".partner");
        try {
            // A malformed stored value reads as unmarried instead of throwing.
            return s == null ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // Adiciona um filho ao jogador
    public void addChild(UUID parent, UUID child) {
        // getStringList gives an empty list when the key is missing, so the first child creates
        // the list. Duplicates are skipped in both directions.
        List<String> children = config.getStringList("players." + parent + ".children");
        if (!children.contains(child.toString())) {
            children.add(child.toString());
            config.set("players." + parent + ".children", children);
        }

        List<String> parents = config.getStringList("players." + child + ".parents");
        if (!parents.contains(parent.toString())) {
            parents.add(parent.toString());
            config.set("players." + child + ".parents", parents);
        }

        saveConfig();
    }

    // Retorna uma lista de UUIDs dos filhos de um jogador
    public List<String> getChildren(UUID player) {
        return config.getStringList("players." + player + ".children");
    }

    // Retorna uma lista de UUIDs dos pais de um jogador
    public List<String> getParents(UUID player) {
        return config.getStringList("players." + player + ".parents");
    }

    // --------- Preferências de Idioma ---------

    // Define o idioma preferido do jogador
    public void setPlayerLanguage(UUID player, String language) {
        config.set("players." + player + ".language", language);
        saveConfig();
    }

    // Retorna o idioma preferido do jogador (padrão: português)
    public String getPlayerLanguage(UUID player) {
        String lang = config.getString("players." + player + ".language");
        // A player with no saved choice gets "pt". Because of this, LanguageManager's own default
        // is never reached through this path.
        return lang != null ? lang : "pt"; // Padrão: português
    }
}
