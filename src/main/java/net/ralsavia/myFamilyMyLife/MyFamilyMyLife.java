/*
 * Plugin entry point: on enable it builds the data, language and ceremony components, then wires
 * one shared command executor and one tab completer to the plugin's commands, and on disable it
 * saves the data. The getters hand these shared instances to the classes that take this plugin in
 * their constructors.
 */
package net.ralsavia.myFamilyMyLife;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class MyFamilyMyLife extends JavaPlugin {

    private DataManager dataManager;
    private CeremonyListener ceremonyListener;
    // Gerenciador de Idiomas
    private LanguageManager languageManager;

    @Override
    public void onEnable() {
        // Inicializa todos os gerenciadores
        this.dataManager = new DataManager(this);
        this.languageManager = new LanguageManager(this);

        this.ceremonyListener = new CeremonyListener(this);
        // The ceremony listener is kept in a field as well as registered, so Bukkit events and
        // callers of getCeremonyListener use the same instance.
        getServer().getPluginManager().registerEvents(this.ceremonyListener, this);

        // Executores e Tab Completers
        FamilyCommands familyCommands = new FamilyCommands(this);
        TabCompleteHandler tabHandler = new TabCompleteHandler(this);

        // Each command name must be declared in the plugin descriptor, or getCommand returns null;
        // divorciar, tree and aceitar get no tab completer.
        getCommand("familia").setExecutor(familyCommands);
        getCommand("familia").setTabCompleter(tabHandler);
        getCommand("casar").setExecutor(familyCommands);
        getCommand("casar").setTabCompleter(tabHandler);
        getCommand("adotar").setExecutor(familyCommands);
        getCommand("adotar").setTabCompleter(tabHandler);
        getCommand("beijar").setExecutor(familyCommands);
        getCommand("beijar").setTabCompleter(tabHandler);
        getCommand("divorciar").setExecutor(familyCommands);
        getCommand("tree").setExecutor(familyCommands);

        getCommand("aceitar").setExecutor(familyCommands);

        // Comando de idioma (/lang)
        getCommand("lang").setExecutor(familyCommands);
        getCommand("lang").setTabCompleter(tabHandler);

        Bukkit.getConsoleSender().sendMessage("§d§l[MFMV] Plugin Iniciado com sucesso!! (Versão 1.21)");
    }

    @Override
    public void onDisable() {
        // The field is null when onEnable did not reach this assignment, so saving is skipped
        // instead of throwing.
        if (this.dataManager != null) {
            this.dataManager.saveConfig();
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public CeremonyListener getCeremonyListener() {
        return ceremonyListener;
    }
}
