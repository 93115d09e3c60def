/*
 * Scans every .java file under src/main/java and gathers each R.type.name that a file reaches
 * through the core R. It then asserts, by reflection, that the core R class and the app's R class
 * give that name the same int. A file counts as using the core R if it sits under
 * com/milalor/juvomobilecore/ and does not import the app R, or if it sits elsewhere and imports
 * the core R. Fully qualified core R uses count in any file. Files named R.java are skipped, and a
 * TreeSet holds the names, so each is checked once, in sorted order.
 */
package com.milalor.juvomobilecore;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** Each resource that code reaches through com.milalor.juvomobilecore.R has that file's number in the app's R. */
public class ResourcePinsTest {
    private static final Pattern CORE_R_IMPORT = Pattern.compile("import com\\.milalor\\.juvomobilecore\\.R;");
    /**
     * The lookbehind rejects a word character or dot right before R, so "R.id.x" matches but
     * "BR.id.x" and "co.R.id.x" do not; group 1 is the resource type and group 2 the name.
     */
    private static final Pattern R_USE = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
    /**
     * Qualified uses are caught by this pattern, because R_USE skips any R preceded by a dot.
     */
    private static final Pattern QUALIFIED_USE = Pattern.compile("com\\.milalor\\.juvomobilecore\\.R\\.(\\w+)\\.(\\w+)");

    @Test
    public void coreIdsArePinnedInAppR() throws Exception {
        Path root = Paths.get("src/main/java");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        TreeSet<String> reached = new TreeSet<>();
        for (Path file : files) {
            String relative = root.relativize(file).toString();
            String text = read(file);
            // In a core package a bare R means the core one unless the app R is imported; in any
            // other package it means the core R only when that is imported.
            boolean coreR = relative.startsWith("com/milalor/juvomobilecore/")
                    ? !text.contains("import com.milalor.tigotepresta.co.R;")
                    : CORE_R_IMPORT.matcher(text).find();
            if (relative.endsWith("/R.java")) {
                continue;
            }
            if (coreR) {
                collect(R_USE.matcher(text), reached);
            }
            collect(QUALIFIED_USE.matcher(text), reached);
        }
        for (String resource : reached) {
            String[] parts = resource.split("\\.");
            // For example, "id.upgrade_button" splits into "id" and "upgrade_button", and each
            // value is read from the nested class R$id of its own R.
            int core = value("com.milalor.juvomobilecore.R$" + parts[0], parts[1]);
            int app = value("com.milalor.tigotepresta.co.R$" + parts[0], parts[1]);
            // The resource name is the failure message, so a mismatch names the resource that
            // differs.
            assertEquals(resource, core, app);
        }
    }

    private static void collect(Matcher m, TreeSet<String> reached) {
        while (m.find()) {
            reached.add(m.group(1) + "." + m.group(2));
        }
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static int value(String className, String field) throws Exception {
        // getInt(null) reads a static field; a missing class or field throws and fails the test.
        return Class.forName(className).getField(field).getInt(null);
    }
}
