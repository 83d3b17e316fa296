/*
 * Handles every player command of the plugin in one onCommand, branching on command.getName():
 * family create and list, family tree, marriage, adoption, kiss, divorce, accepting requests and
 * choosing a language. Senders that are not players are ignored. Messages to players come from the
 * language manager by key, with {0}-style placeholders filled from the extra arguments, and
 * lasting state goes through the data manager. Marriage, adoption and kiss invites wait in
 * pendingRequests, keyed by the target, until the target runs /aceitar. The two-argument /casar
 * instead hands off to the ceremony listener.
 */
package net.ralsavia.myFamilyMyLife;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FamilyCommands implements CommandExecutor {

    private final MyFamilyMyLife plugin;

    // Mapa para armazenar pedidos pendentes (casamento, adoção, beijo)
    private final HashMap<UUID, Request> pendingRequests = new HashMap<>();

    public FamilyCommands(MyFamilyMyLife plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true marks the command as handled, so Bukkit shows no usage text to the
        // console.
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;

        // --------- COMANDO: /familia ---------
        if (command.getName().equalsIgnoreCase("familia")) {
            if (args.length == 0) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "command_family_usage"));
                return true;
            }

            // Criar família
            if (args[0].equalsIgnoreCase("criar") || args[0].equalsIgnoreCase("create")) {
                if (args.length < 2) {
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "command_family_create_usage"));
                    return true;
                }
                String name = args[1];

                // O nome vira parte do caminho no families.yml, que usa '.' como separador
                if (name.indexOf('.') >= 0) {
                    // Rejected names get the usage message; a name such as "a.b" would otherwise
                    // be stored as a family "b" nested under "a".
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "command_family_create_usage"));
                    return true;
                }

                // Existence is the presence of the families.<name> path, so the check is
                // case-sensitive: "Silva" and "silva" count as two families.
                if (plugin.getDataManager().familyExists(name)) {
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "family_already_exists"));
                    return true;
                }

                // Writes the leader, a member list holding only the leader, and the leader's own
                // family field, then saves.
                plugin.getDataManager().createFamily(name, p.getUniqueId());
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "family_created", name));
                return true;
            }

            // Listar família
            if (args[0].equalsIgnoreCase("listar") || args[0].equalsIgnoreCase("list")) {
                if (args.length < 2) {
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "command_family_create_usage"));
                    return true;
                }
                String name = args[1];
                if (!plugin.getDataManager().familyExists(name)) {
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "family_not_found", name));
                    return true;
                }

                // Entries are UUID strings as written by createFamily and setPlayerFamily; a
                // missing family yields an empty list.
                List<String> members = plugin.getDataManager().getFamilyMembers(name);
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "family_list_header", name));
                for (String uuidStr : members) {
                    OfflinePlayer off = Bukkit.getOfflinePlayer(UUID.fromString(uuidStr));
                    // The name is null for a UUID the server has never seen, hence the fallback
                    // text.
                    p.sendMessage("§7- " + (off.getName() != null ? off.getName() : "Desconhecido"));
                }
                return true;
            }
        }

        // --------- COMANDO: /tree ---------
        if (command.getName().equalsIgnoreCase("tree")) {
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_header"));

            // getPartner gives null both for no partner and for a stored value that is not a valid
            // UUID.
            UUID partnerID = plugin.getDataManager().getPartner(p.getUniqueId());
            String partnerName = (partnerID != null) ? Bukkit.getOfflinePlayer(partnerID).getName() : "Ninguém";
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_partner", partnerName));

            // getStringList returns an empty list when the path is missing, so a player with no
            // record takes the empty branch.
            List<String> parents = plugin.getDataManager().getParents(p.getUniqueId());
            if (parents.isEmpty()) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_parents_empty"));
            } else {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_parents_header"));
                for (String s : parents) {
                    // A parent the server never saw has a null name, which the placeholder
                    // replacement turns into the text "null".
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_member", Bukkit.getOfflinePlayer(UUID.fromString(s)).getName()));
                }
            }

            List<String> children = plugin.getDataManager().getChildren(p.getUniqueId());
            if (children.isEmpty()) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_children_empty"));
            } else {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_children_header"));
                for (String s : children) {
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "tree_member", Bukkit.getOfflinePlayer(UUID.fromString(s)).getName()));
                }
            }
            return true;
        }

        // --------- COMANDO: /casar ---------
        if (command.getName().equalsIgnoreCase("casar")) {
            // Lógica: /casar [parceiro] -> Jogador convida o outro
            // /casar [noivo] [noiva] -> Admin/Juiz inicia a cerimônia
            // Se não houver permissão de admin, a opção de 2 argumentos não funcionará.

            if (args.length != 1 && args.length != 2) {
                // Reached for zero arguments or three or more, for example "/casar A B C".
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_usage"));
                return true;
            }

            // CASO 1: ADMIN/JUIZ INICIANDO A CERIMÔNIA (/casar [noivo] [noiva])
            if (args.length == 2) {
                // The two-argument form is the only one that needs this permission; the
                // one-argument invite is open to every player.
                if (!p.hasPermission("mfml.admin")) { // Permissão de Juiz/Admin
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "no_permission"));
                    return true;
                }

                // Both lookups find only online players; anyone offline yields null.
                Player p1 = Bukkit.getPlayer(args[0]);
                Player p2 = Bukkit.getPlayer(args[1]);

                // Also catches both arguments resolving to the same online player.
                if (p1 == null || p2 == null || p1.equals(p2)) { // Ninguém se casa consigo mesmo
                    p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_player_not_found"));
                    return true;
                }

                // Inicia a cerimônia (o CeremonyListener lida com o "sim" no chat)
                plugin.getCeremonyListener().startCeremony(p1, p2, p);
                return true;
            }

            // CASO 2: JOGADOR CONVIDANDO OUTRO JOGADOR (/casar [jogador])
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_player_not_found"));
                return true;
            }
            if (target.equals(p)) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_player_not_found")); // Não pode se casar consigo mesmo
                return true;
            }

            // Keyed by target, so a newer invite to the same target, of any type and from anyone,
            // replaces the older one; a sender can still have invites waiting with several
            // targets.
            pendingRequests.put(target.getUniqueId(), new Request(p.getUniqueId(), "marry"));
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_request_sent", target.getName()));
            // The target's copy is looked up in the target's own language, not the sender's.
            target.sendMessage(plugin.getLanguageManager().getMessage(target.getUniqueId(), "marry_request_received", p.getName()));
            return true;
        }

        // --------- COMANDO: /adotar ---------
        if (command.getName().equalsIgnoreCase("adotar")) {
            if (args.length != 1) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "adopt_usage"));
                return true;
            }

            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_player_not_found"));
                return true;
            }

            // Stored the same way as marriage invites, so it competes with them for the target's
            // single pending slot.
            pendingRequests.put(target.getUniqueId(), new Request(p.getUniqueId(), "adopt"));
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "adopt_request_sent", target.getName()));
            target.sendMessage(plugin.getLanguageManager().getMessage(target.getUniqueId(), "adopt_request_received", p.getName()));
            return true;
        }

        // --------- COMANDO: /beijar ---------
        if (command.getName().equalsIgnoreCase("beijar")) {
            if (args.length != 1) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "kiss_usage"));
                return true;
            }

            Player target = Bukkit.getPlayer(args[0]);
            // An offline target ends the command with no message to the sender, unlike the other
            // invite commands.
            if (target == null) return true;

            pendingRequests.put(target.getUniqueId(), new Request(p.getUniqueId(), "kiss"));
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "kiss_request_sent", target.getName()));
            target.sendMessage(plugin.getLanguageManager().getMessage(target.getUniqueId(), "kiss_request_received", p.getName()));
            return true;
        }

        // --------- COMANDO: /divorciar ---------
        if (command.getName().equalsIgnoreCase("divorciar")) {
            // A null result covers both no partner and an unreadable stored value, and both get
            // the not-married message.
            UUID partnerID = plugin.getDataManager().getPartner(p.getUniqueId());
            if (partnerID == null) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "divorce_not_married"));
                return true;
            }

            // Limpa a parceria dos dois lados
            plugin.getDataManager().setPartner(p.getUniqueId(), null);
            // The first call already clears the partner's entry when it points back at p; this
            // second call also clears partnerID's entry when it pointed to someone else.
            plugin.getDataManager().setPartner(partnerID, null);
            // The offline lookup still resolves the former partner's name when they are not
            // online.
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "divorce_success", Bukkit.getOfflinePlayer(partnerID).getName()));

            // Only an online partner is notified; nothing is queued for one who is offline.
            Player partner = Bukkit.getPlayer(partnerID);
            if (partner != null) {
                partner.sendMessage(plugin.getLanguageManager().getMessage(partner.getUniqueId(), "divorce_partner_notification", p.getName()));
            }
            return true;
        }

        // --------- COMANDO: /aceitar ---------
        if (command.getName().equalsIgnoreCase("aceitar")) {
            // Only one request per player can exist, so this checks that single slot.
            if (!pendingRequests.containsKey(p.getUniqueId())) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "accept_no_requests"));
                return true;
            }

            // Removed before the sender check, so the request is used up even if the sender has
            // gone offline.
            Request req = pendingRequests.remove(p.getUniqueId());
            Player senderPlayer = Bukkit.getPlayer(req.sender);
            if (senderPlayer == null) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_player_not_found"));
                return true;
            }

            // Lógica para Casamento
            if (req.type.equals("marry")) {
                // setPartner first clears the record of any spouse who points back at either
                // player, then writes both sides; if A was married to B and accepts C, B's entry
                // is cleared and A and C point to each other.
                plugin.getDataManager().setPartner(p.getUniqueId(), senderPlayer.getUniqueId());
                // The text is taken in the acceptor's language and broadcast that way to everyone.
                Bukkit.broadcastMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "marry_success", p.getName(), senderPlayer.getName()));
            }

            // Lógica para Adoção
            else if (req.type.equals("adopt")) {
                // O sender é o pai/mãe
                plugin.getDataManager().addChild(senderPlayer.getUniqueId(), p.getUniqueId());
                // The adopted player joins the parent's family only when the parent has one;
                // otherwise just the parent and child links are written.
                String family = plugin.getDataManager().getPlayerFamily(senderPlayer.getUniqueId());
                if (family != null) {
                    // Overwrites the child's family field and adds the child to that family's
                    // member list if absent.
                    plugin.getDataManager().setPlayerFamily(p.getUniqueId(), family);
                }
                // This announcement is fixed text built here, not looked up by key.
                Bukkit.broadcastMessage("§a👶 " + p.getName() + " foi adotado por " + senderPlayer.getName() + "!");
            }

            // Lógica para Beijo
            else if (req.type.equals("kiss")) {
                // Ten heart particles 1.5 blocks above each player, each in that player's own
                // world.
                p.getWorld().spawnParticle(Particle.HEART, p.getLocation().add(0, 1.5, 0), 10);
                senderPlayer.getWorld().spawnParticle(Particle.HEART, senderPlayer.getLocation().add(0, 1.5, 0), 10);
                Bukkit.broadcastMessage("§d😚 " + senderPlayer.getName() + " beijou " + p.getName() + "!");
            }

            return true;
        }

        // --------- COMANDO: /lang ---------
        if (command.getName().equalsIgnoreCase("lang")) {
            if (args.length == 0) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "language_usage"));
                return true;
            }

            // Lowercased so "EN" matches the loaded key "en"; only codes loaded by the language
            // manager pass the check.
            String langCode = args[0].toLowerCase();
            if (!plugin.getLanguageManager().isValidLanguage(langCode)) {
                p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "language_invalid"));
                return true;
            }

            // Validated just above, so setPlayerLanguage does not hit its unsupported-language
            // exception; it caches the choice and saves it.
            plugin.getLanguageManager().setPlayerLanguage(p.getUniqueId(), langCode);
            // Fetched after the change, so the confirmation arrives in the newly chosen language.
            p.sendMessage(plugin.getLanguageManager().getMessage(p.getUniqueId(), "language_set"));
            return true;
        }

        // Also reached for /familia with an unknown subcommand, which falls through every branch;
        // false makes Bukkit show the usage text.
        return false;
    }

    // Classe interna para requests
    private static class Request {
        /**
         * UUID of the player who sent the invite.
         */
        UUID sender;
        /**
         * One of "marry", "adopt" or "kiss", as set by onCommand and compared in /aceitar.
         */
        String type;

        Request(UUID sender, String type) {
            this.sender = sender;
            this.type = type;
        }
    }
}
