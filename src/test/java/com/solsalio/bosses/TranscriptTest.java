/*
 * Turns each file under src/test/resources/transcripts, in name order, into one dynamic test that
 * replays it line by line in a fresh Game.
 */
package com.solsalio.bosses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Plays each transcript: "> command" runs a command, whose output must hold each next line, and none after "!". */
class TranscriptTest {
    @TestFactory
    Stream<DynamicTest> transcripts() throws IOException {
        return Files.list(Path.of("src/test/resources/transcripts")).sorted()
                .map(file -> DynamicTest.dynamicTest(file.getFileName().toString(), () -> play(Files.readAllLines(file))));
    }

    private static void play(List<String> lines) {
        try (Game game = new Game()) {
            String printed = "";
            for (String line : lines) {
                if (line.startsWith("> ")) {
                    // Digits after # become a bare #, so expected lines don't depend on entity
                    // ids. Each command's output replaces the last, so checks see only the most
                    // recent command.
                    printed = game.run(line.substring(2)).replaceAll("#\\d+", "#");
                } else if (!line.startsWith("#") && !line.isBlank()) {
                    // Lines starting with # are notes, and blank lines are skipped.
                    boolean wanted = !line.startsWith("!");
                    assertEquals(wanted, printed.contains(wanted ? line : line.substring(1)), line + "\n" + printed);
                }
            }
        }
    }
}
