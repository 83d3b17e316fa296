/*
 * Drives the plug-in end to end: each test scripts player lines, runs them through the console
 * server in a per-test folder, then checks the printed output and sometimes the saved
 * families.yml. Every play() builds a new server over the same folder, so a later play() in one
 * test sees the data and language choices saved by an earlier one, which is how the restart cases
 * are tested. Output lines carry a "[name]", "[console]", "[world]" or "[tab]" prefix, and
 * assertions often include "\n" to pin the order of consecutive lines.
 */
package net.ralsavia.myFamilyMyLife;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.ralsavia.stubs.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each play() starts the plug-in in the stand-in server, feeds it the lines and stops it.
class MyFamilyMyLifeTest {

    /**
     * JUnit gives each test method its own empty folder, so tests never share saved data, while
     * all play() calls inside one test reuse it.
     */
    @TempDir
    File dir;

    /**
     * Ana and Bia are joined at the start of every run so the given lines can act as them; any
     * other player has to be joined by the lines themselves.
     */
    private String play(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ConsoleServer server = new ConsoleServer(dir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // Reads plugin.yml and the main class from the test class path, so the plug-in under test
        // is the one on that path.
        server.load(getClass().getClassLoader());
        server.run(new BufferedReader(new StringReader("join Ana\njoin Bia\n" + String.join("\n", lines))));
        // Decoded as UTF-8 to match the PrintStream, so accented text and emoji in messages
        // compare correctly.
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private String families() throws Exception {
        // Files.readString throws if the plug-in has not written this file yet.
        return Files.readString(new File(dir, "plugins/MyFamilyMyLife/families.yml").toPath());
    }

    @Test
    void startRegistersCommandsAndKeepsDataAfterRestart() throws Exception {
        String out = play("Ana: /marry Bia");
        assertTrue(out.contains("[console] §d§l[MFMV] Plugin Iniciado com sucesso!!"));
        assertTrue(out.contains("[Bia] §dAna pediu você em casamento! Digite /aceitar para aceitar."));
        for (String lang : new String[] {"pt", "en", "es"}) {
            assertTrue(new File(dir, "plugins/MyFamilyMyLife/lang_" + lang + ".yml").isFile());
        }
        // This second run is a restart over the same folder, so the third run only refuses the
        // duplicate name if the family saved here was reloaded.
        play("Ana: /familia criar Silva");
        assertTrue(play("Ana: /familia criar Silva").contains("[Ana] §cJá existe uma família com esse nome."));
    }

    @Test
    void familyCreateAndListInBothLanguagesAndRefusals() throws Exception {
        // Mixes Portuguese and English subcommands (criar/create, listar/list); "Ca.sa" must be
        // refused, and "Costa" was never created.
        String out = play("Ana: /familia criar Silva", "Ana: /familia list Silva", "Bia: /familia create Souza",
                "Bia: /familia listar Souza", "Ana: /familia criar Ca.sa", "Ana: /familia listar Costa", "Ana: /familia");
        // The "\n" pins that the listing comes right after creation and holds only the leader.
        assertTrue(out.contains("[Ana] §aFamília Silva criada! Você é o líder.\n[Ana] §6Membros da família Silva:\n[Ana] §7- Ana\n"));
        assertTrue(out.contains("[Bia] §aFamília Souza criada!"));
        assertTrue(out.contains("[Bia] §6Membros da família Souza:\n[Bia] §7- Bia\n"));
        assertTrue(out.contains("[Ana] §cUso: /familia criar <nome> (o nome não pode conter '.')"));
        assertTrue(out.contains("[Ana] §cA família Costa não existe."));
        assertTrue(out.contains("[Ana] §eUso: /familia criar <nome> ou /familia listar <nome>"));
        // FileConfiguration splits paths on '.', so storing "Ca.sa" would have left a nested "Ca:"
        // key in the file.
        assertFalse(families().contains("Ca:"));
    }

    @Test
    void marriageRequestAcceptedAndRefusals() throws Exception {
        // "/casar Ana" (self) and "/casar Caio" (not joined yet) both fail, checked as two
        // consecutive lines. Later Caio, now online, proposes to the married Ana and she accepts,
        // after which Bia's tree shows no spouse.
        String out = play("Ana: /casar Ana", "Ana: /casar Caio", "Ana: /casar Bia", "Bia: /aceitar", "Ana: /tree", "Bia: /tree",
                "join Caio", "Caio: /casar Ana", "Ana: /aceitar", "Bia: /tree");
        assertTrue(out.contains("[Ana] §cJogador não encontrado ou inválido.\n[Ana] §cJogador não encontrado ou inválido.\n"));
        assertTrue(out.contains("[console] §d§l❤ Bia aceitou o pedido de Ana! Agora estão casados! ❤"));
        assertTrue(out.contains("[Ana] §dCônjuge: §fBia") && out.contains("[Bia] §dCônjuge: §fAna"));
        assertTrue(out.contains("[Bia] §dCônjuge: §fNinguém"));
    }

    @Test
    void ceremonyNeedsJudgeAndBothYes() throws Exception {
        // Non-op Ana is refused the two-name ceremony. The op judge's self-pairing fails, and then
        // the judge unites Ana and Bia. Ana's second "sim" is refused, and Bia's capitalised "Sim"
        // still counts. Caio and Davi still end up married even though Caio quits before Davi
        // answers.
        String out = play("Ana: /casar Ana Bia", "join Juiz", "op Juiz", "Juiz: /casar Ana Ana", "Juiz: /casar Ana Bia",
                "Ana: sim", "Ana: sim", "Bia: Sim", "Ana: /tree", "join Caio", "join Davi", "Juiz: /casar Caio Davi", "Caio: sim",
                "quit Caio", "Davi: sim", "Davi: /tree");
        assertTrue(out.contains("[Ana] §cVocê não tem permissão para isso.") && out.contains("[Juiz] §cJogador não encontrado ou inválido."));
        assertTrue(out.contains("[Ana] §e§l[Casamento] §aO Juiz Juiz está realizando a união de Ana e Bia!"));
        assertTrue(out.contains("[Ana] §7Aguardando Bia dizer sim...\n[Ana] §cVocê já disse sim! Aguardando o parceiro...\n"));
        assertTrue(out.contains("[console] §d§l❤ CASADOS! §r§dBia e Ana agora estão casados! ❤"));
        assertTrue(out.contains("[Ana] sound ENTITY_PLAYER_LEVELUP") && out.contains("[world] particle HEART x10"));
        assertTrue(out.contains("[Ana] §dCônjuge: §fBia"));
        // The "sim" answers must be cancelled chat events, because the server relays only
        // uncancelled chat as "<name> text".
        assertFalse(out.contains("<Ana> sim"));
        assertTrue(out.contains("[console] §d§l❤ CASADOS! §r§dDavi e Caio agora estão casados! ❤") && out.contains("[Davi] §dCônjuge: §fCaio"));
    }

    @Test
    void adoptionMakesParentAndChildInTheFamily() throws Exception {
        String out = play("Ana: /familia criar Silva", "Ana: /adopt Bia", "Bia: /aceitar", "Ana: /tree", "Bia: /tree",
                "Ana: /familia listar Silva");
        assertTrue(out.contains("[console] §a👶 Bia foi adotado por Ana!"));
        assertTrue(out.contains("[Ana] §eFilhos:\n[Ana] §7- §fBia\n"));
        assertTrue(out.contains("[Bia] §ePais:\n[Bia] §7- §fAna\n"));
        assertTrue(out.contains("[Ana] §7- Ana\n[Ana] §7- Bia\n"));
    }

    @Test
    void kissAcceptedShowsHearts() throws Exception {
        String out = play("Ana: /kiss Bia", "Bia: /aceitar");
        assertTrue(out.contains("[Bia] §dAna quer beijar você! Digite /aceitar para aceitar."));
        // Two consecutive particle lines: the accepted kiss spawns hearts twice.
        assertTrue(out.contains("[world] particle HEART x10\n[world] particle HEART x10\n"));
        assertTrue(out.contains("[console] §d😚 Ana beijou Bia!"));
    }

    @Test
    void divorceClearsBothSides() throws Exception {
        // Divorcing while unmarried is refused. After marrying, Bia divorces, both sides are told
        // in that order, and no partner key may remain in the saved file.
        String out = play("Ana: /divorciar", "Ana: /casar Bia", "Bia: /aceitar", "Bia: /divorciar", "Ana: /tree");
        assertTrue(out.contains("[Ana] §cVocê não está casado."));
        assertTrue(out.contains("[Bia] §7Você se divorciou de Ana.\n[Ana] §cBia se divorciou de você.\n"));
        assertTrue(out.contains("[Ana] §dCônjuge: §fNinguém"));
        assertFalse(families().contains("partner"));
    }

    @Test
    void acceptWithNothingPending() throws Exception {
        assertTrue(play("Ana: /aceitar").contains("[Ana] §cVocê não tem pedidos pendentes."));
    }

    @Test
    void languageSwitchesAndStaysAfterRestart() throws Exception {
        String out = play("Ana: /lang en", "Bia: /idioma es", "Ana: /lang xx", "Ana: /lang");
        assertTrue(out.contains("[Ana] §aLanguage set to English.") && out.contains("[Bia] §aIdioma cambiado a español."));
        assertTrue(out.contains("[Ana] §cInvalid language. Use pt, en or es.\n[Ana] §eUsage: /lang <pt|en|es>\n"));
        // A restart: each player's language must come back from disk, English for Ana and Spanish
        // for Bia.
        out = play("Ana: /aceitar", "Bia: /aceitar");
        assertTrue(out.contains("[Ana] §cYou have no pending requests.") && out.contains("[Bia] §cNo tienes solicitudes pendientes."));
    }

    @Test
    void tabCompletion() throws Exception {
        // Each "tab" line prints the completer's list. Non-op Ana gets [Bia] for "/casar " and
        // nothing after "/casar Bia ". Once she is op, "/marry Bia " offers [Ana, Bia], and the
        // last two lines give the subcommands and languages.
        String out = play("tab Ana /casar ", "tab Ana /casar Bia ", "op Ana", "tab Ana /marry Bia ", "tab Ana /familia ",
                "tab Ana /idioma ");
        assertTrue(out.contains("[tab] [Bia]\n[tab] []\n[tab] [Ana, Bia]\n[tab] [criar, listar, create, list]\n[tab] [pt, en, es]\n"));
    }
}
