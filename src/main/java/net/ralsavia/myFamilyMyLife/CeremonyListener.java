/*
 * Runs a judge-led wedding in which both partners must confirm by typing a word in chat.
 * startCeremony links each partner to the other in activeCeremonies and prompts both. onChat
 * catches a matching message from a linked player, cancels it and moves the rest of the work onto
 * the main-thread scheduler, where saidYes records who has confirmed. Once both UUIDs are in
 * saidYes, finalizeMarriage stores the pair through the data manager, clears both players from the
 * map and the set, and announces the marriage. activeCeremonies is public and static, so it is
 * shared across instances.
 */
package net.ralsavia.myFamilyMyLife;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CeremonyListener implements Listener {

    private final MyFamilyMyLife plugin;
    /**
     * Holds both directions, A to B and B to A, so either partner's UUID finds the other; it is a
     * concurrent map because onChat reads it on the async chat thread.
     */
    public static final Map<UUID, UUID> activeCeremonies = new ConcurrentHashMap<>(); // noivo <-> noiva
    /**
     * Only touched inside the scheduled task, so only on the main thread; entries leave it only in
     * finalizeMarriage.
     */
    private final Set<UUID> saidYes = new HashSet<>(); // lista de jogadores que aceitaram

    public CeremonyListener(MyFamilyMyLife plugin) {
        this.plugin = plugin;
    }

    /**
     * Nothing is recorded for the judge, who only receives the announcement; confirmation is left
     * entirely to onChat.
     */
    public void startCeremony(Player p1, Player p2, Player judge) {
        activeCeremonies.put(p1.getUniqueId(), p2.getUniqueId());
        activeCeremonies.put(p2.getUniqueId(), p1.getUniqueId());

        String msg = "§e§l[Casamento] §aO Juiz " + judge.getName() + " está realizando a união de " + p1.getName() + " e " + p2.getName() + "!";
        p1.sendMessage(msg); p2.sendMessage(msg); judge.sendMessage(msg);

        p1.sendMessage("§6§lVOCÊ ACEITA SE CASAR? §eDigite §nSIM§r §e no chat para confirmar.");
        p2.sendMessage("§6§lVOCÊ ACEITA SE CASAR? §eDigite §nSIM§r §e no chat para confirmar.");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player p = event.getPlayer();
        // Cheap filter on the async thread, so chat from players outside a ceremony passes through
        // untouched.
        if (!activeCeremonies.containsKey(p.getUniqueId())) return;

        // Palavra-chave de confirmação
        String confirmWord = "sim";

        // The whole message must be the word, ignoring case: "SIM" or "Sim" match, "sim!" does
        // not; a match is cancelled so it never shows in public chat.
        if (event.getMessage().equalsIgnoreCase(confirmWord)) {
            event.setCancelled(true);
            // O chat chega fora da thread principal; a cerimônia segue nela, onde os comandos também a mudam
            Bukkit.getScheduler().runTask(plugin, () -> {
                // Checked again because the ceremony may have ended between scheduling and
                // running.
                if (!activeCeremonies.containsKey(p.getUniqueId())) return;
                if (saidYes.contains(p.getUniqueId())) {
                    p.sendMessage("§cVocê já disse sim! Aguardando o parceiro...");
                    return;
                }

                saidYes.add(p.getUniqueId());
                UUID partnerUUID = activeCeremonies.get(p.getUniqueId());
                Player partner = Bukkit.getPlayer(partnerUUID);

                p.sendMessage("§aVocê aceitou o casamento!");
                if (partner != null) partner.sendMessage("§d" + p.getName() + " disse SIM!");

                // Se ambos disseram sim, finaliza
                if (saidYes.contains(partnerUUID)) {
                    // partner is null if the partner went offline, which finalizeMarriage allows
                    // for.
                    finalizeMarriage(p, partner);
                } else {
                    p.sendMessage("§7Aguardando " + (partner != null ? partner.getName() : "o parceiro") + " dizer sim...");
                }
            });
        }
    }

    private void finalizeMarriage(Player p1, Player p2) {
        // p2 é null se o parceiro saiu do servidor depois de dizer sim
        UUID p2ID = activeCeremonies.get(p1.getUniqueId());
        // The partner UUID is read before the removals below; once they run, the map can no longer
        // provide it.
        plugin.getDataManager().setPartner(p1.getUniqueId(), p2ID);

        // Limpar tudo
        activeCeremonies.remove(p1.getUniqueId());
        activeCeremonies.remove(p2ID);
        saidYes.remove(p1.getUniqueId());
        saidYes.remove(p2ID);

        // Anúncio global
        String msg = "§d§l❤ CASADOS! §r§d" + p1.getName() + " e " + Bukkit.getOfflinePlayer(p2ID).getName() + " agora estão casados! ❤";
        Bukkit.broadcastMessage(msg);

        p1.playSound(p1.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        if (p2 != null) p2.playSound(p2.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        p1.getWorld().spawnParticle(Particle.HEART, p1.getLocation().add(0,2,0), 10);
        if (p2 != null) p2.getWorld().spawnParticle(Particle.HEART, p2.getLocation().add(0,2,0), 10);
    }
}
