/*
 * Supplies tab-completion suggestions for the family commands, chosen by command name and by how
 * many arguments are being typed. The suggestions are fixed keywords, placeholder hints, language
 * codes or names of online players, and any case without a match yields an empty list.
 */
package net.ralsavia.myFamilyMyLife;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabCompleteHandler implements TabCompleter {

    private final MyFamilyMyLife plugin;

    public TabCompleteHandler(MyFamilyMyLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Console and other non-player senders get no suggestions; the bound player is used below
        // to leave the sender out of name lists and to check permission.
        if (!(sender instanceof Player player)) {
            return new ArrayList<>();
        }

        List<String> completions = new ArrayList<>();
        String commandName = command.getName();

        // Autocompletar para /familia criar <nome> e /familia listar [nome]
        if (commandName.equalsIgnoreCase("familia")) {
            // Bukkit passes the word being typed as the last element, so "/familia " gives args
            // [""] with length 1 and lists the Portuguese and English subcommands.
            if (args.length == 1) {
                completions.add("criar");
                completions.add("listar");
                completions.add("create");
                completions.add("list");
                return completions;
            } else if (args.length == 2) {
                // For example, "/familia list " gives length 2 and suggests only the
                // "<nome_familia>" hint; an unknown first word leaves the list empty.
                if (args[0].equalsIgnoreCase("listar") || args[0].equalsIgnoreCase("list")) {
                    completions.add("<nome_familia>");
                } else if (args[0].equalsIgnoreCase("criar") || args[0].equalsIgnoreCase("create")) {
                    completions.add("<novo_nome>");
                }
                return completions;
            }
        }

        // Autocompletar para /casar <jogador> [jogador2]
        if (commandName.equalsIgnoreCase("casar") || commandName.equalsIgnoreCase("marry")) {
            if (args.length == 1) {
                Bukkit.getOnlinePlayers().forEach(p -> {
                    if (!p.equals(player)) completions.add(p.getName());
                });
                return completions;
            } else if (args.length == 2 && player.hasPermission("mfml.admin")) {
                Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
                return completions;
            }
        }

        // Autocompletar para /adotar <jogador>
        if (commandName.equalsIgnoreCase("adotar") || commandName.equalsIgnoreCase("adopt") || commandName.equalsIgnoreCase("adoptar")) {
            if (args.length == 1) {
                Bukkit.getOnlinePlayers().forEach(p -> {
                    if (!p.equals(player)) completions.add(p.getName());
                });
                return completions;
            }
        }

        // Autocompletar para /beijar <jogador>
        if (commandName.equalsIgnoreCase("beijar") || commandName.equalsIgnoreCase("kiss") || commandName.equalsIgnoreCase("besar")) {
            if (args.length == 1) {
                Bukkit.getOnlinePlayers().forEach(p -> {
                    if (!p.equals(player)) completions.add(p.getName());
                });
                return completions;
            }
        }

        // Autocompletar para /lang <pt|en|es>
        if (commandName.equalsIgnoreCase("lang") || alias.equalsIgnoreCase("language") || alias.equalsIgnoreCase("idioma")) {
            if (args.length == 1) {
                completions.add("pt");
                completions.add("en");
                completions.add("es");
                return completions;
            }
        }

        return completions;
    }
}
