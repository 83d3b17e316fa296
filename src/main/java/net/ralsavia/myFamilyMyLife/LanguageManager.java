package net.ralsavia.myFamilyMyLife;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads one message file per language and resolves each player's language, caching it in memory
 * for the rest of the run.
 */
public class LanguageManager {

    private final MyFamilyMyLife plugin;
    private final Map<String, FileConfiguration> languages;
    private final Map<UUID, String> playerLanguages;
    private String defaultLanguage;

    public LanguageManager(MyFamilyMyLife plugin) {
        this.plugin = plugin;
        this.languages = new HashMap<>();
        this.playerLanguages = new HashMap<>();
        this.defaultLanguage = "pt"; // Padrão será português

        // Carregar idiomas disponíveis
        loadAllLanguages();
        loadPlayerLanguages();
    }

    /**
     * Carrega as preferências de idioma dos jogadores salvos
     */
    private void loadPlayerLanguages() {
        // As preferências são carregadas sob demanda da configuração de dados
    }

    /**
     * Carrega todos os idiomas disponíveis
     */
    private void loadAllLanguages() {
        // Only these codes are ever loaded, so isValidLanguage and setPlayerLanguage accept
        // nothing else.
        String[] supportedLanguages = {"pt", "en", "es"};

        for (String lang : supportedLanguages) {
            loadLanguage(lang);
        }
    }

    /**
     * Carrega um idioma específico
     */
    private void loadLanguage(String langCode) {
        File langFile = new File(plugin.getDataFolder(), "lang_" + langCode + ".yml");

        // An existing file is never overwritten, so edits on the server are kept. With no bundled
        // resource the file stays missing, and that language loads empty, showing "[key]" for
        // every message.
        if (!langFile.exists()) {
            // Tenta copiar o arquivo de recursos para a pasta do plugin
            try {
                plugin.getDataFolder().mkdirs();
                InputStream input = plugin.getResource("lang_" + langCode + ".yml");
                if (input != null) {
                    Files.copy(input, langFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    input.close();
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Não foi possível carregar o arquivo de idioma: lang_" + langCode + ".yml");
                e.printStackTrace();
            }
        }

        FileConfiguration langConfig = YamlConfiguration.loadConfiguration(langFile);
        languages.put(langCode, langConfig);
    }

    /**
     * Define o idioma de um jogador
     */
    public void setPlayerLanguage(UUID player, String languageCode) {
        if (!languages.containsKey(languageCode)) {
            throw new IllegalArgumentException("Idioma não suportado: " + languageCode);
        }

        // The cache is updated first, so the new language applies even if the save below fails.
        playerLanguages.put(player, languageCode);

        // Salva a preferência no DataManager
        plugin.getDataManager().setPlayerLanguage(player, languageCode);
    }

    /**
     * Obtém o idioma de um jogador
     */
    public String getPlayerLanguage(UUID player) {
        // The first lookup caches the stored value, which is "pt" when nothing is saved. After
        // that, edits made directly in families.yml are not seen until restart.
        if (!playerLanguages.containsKey(player)) {
            // Tenta carregar da configuração de dados
            String savedLang = plugin.getDataManager().getPlayerLanguage(player);
            playerLanguages.put(player, savedLang);
        }

        return playerLanguages.getOrDefault(player, defaultLanguage);
    }

    /**
     * Obtém uma mensagem traduzida
     */
    public String getMessage(UUID player, String key) {
        String lang = getPlayerLanguage(player);
        // A stored code that is not among the loaded languages gets the "not found" text.
        FileConfiguration langConfig = languages.get(lang);

        if (langConfig == null) {
            return "§cTradução não encontrada!";
        }

        // A key missing from the file shows as "§c[key]", so gaps are visible in game.
        return langConfig.getString("messages." + key, "§c[" + key + "]");
    }

    /**
     * Obtém uma mensagem traduzida com substituições
     */
    public String getMessage(UUID player, String key, Object... replacements) {
        String message = getMessage(player, key);

        // Placeholders are numbered by position. Example: "{0} e {1}" with ("x", "y") gives "x e
        // y". Extra placeholders are left as they are.
        for (int i = 0; i < replacements.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(replacements[i]));
        }

        return message;
    }

    /**
     * Obtém uma mensagem traduzida para um idioma específico
     */
    public String getMessage(String lang, String key) {
        FileConfiguration langConfig = languages.get(lang);

        if (langConfig == null) {
            return "§cTradução não encontrada!";
        }

        return langConfig.getString("messages." + key, "§c[" + key + "]");
    }

    /**
     * Verifica se um idioma é válido
     */
    public boolean isValidLanguage(String langCode) {
        return languages.containsKey(langCode);
    }

    /**
     * Recarrega os idiomas
     */
    public void reloadLanguages() {
        // Cleared first so a language whose file went away is dropped. Files already on disk are
        // read again, not copied from the resources, and cached player choices are kept.
        languages.clear();
        loadAllLanguages();
    }
}
