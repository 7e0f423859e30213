/*
 * Runs in a fixed order, sharing state only through files under the target directory. It first
 * unpacks the AARs into classes, resources, package names, R.txt symbols and POM dependencies. The
 * resource dirs are then ordered with the project first and each AAR ahead of the AARs it depends
 * on, and only the AAR copies are rewritten. A supplementary "android" package is built for
 * framework resources that framework-res.apk lacks, and everything is linked into resources.ap_
 * and generated sources. Finally, per-library classes are generated from the linked R.txt and the
 * Robolectric config file is written. Each aapt call runs as an external process, and a non-zero
 * exit aborts the build with the process's output.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling:
 * unpacks the AARs' classes into target/classes (test AARs into target/test-classes), rewrites
 * their resources where Debian's aapt (v1) refuses what only aapt2 accepts, links the project's
 * and the AARs' resources into one table, writes R for every AAR package, and tells Robolectric
 * where the linked resources are.
 *
 * Arguments: the target directory, the android-all jar, framework-res.apk.
 */
public class AndroidResources {
    /**
     * Both paths are relative to the working directory, so Maven must run this from the project
     * root.
     */
    static final String MANIFEST = "src/main/AndroidManifest.xml";
    /**
     * Given to aapt as --extra-packages, so the link also generates a symbols class for this
     * package.
     */
    static final String EXTRA_PACKAGES = "com.zenrolio.foundation.android.userinteraction";

    /**
     * name is the file name without ".aar", pkg is null when the manifest has no package
     * attribute, and res is null when the archive has no res/ entries. rTxt is empty without an
     * R.txt, and deps holds the artifactIds found in the POM.
     */
    record Aar(String name, String pkg, Path res, String rTxt, List<String> deps) {}

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]).toAbsolutePath();
        Path androidAll = Path.of(args[1]);
        Path frameworkRes = Path.of(args[2]);

        // Keyed by name in the sorted order of the files, so the later ordering step starts from a
        // fixed sequence.
        Map<String, Aar> aars = new LinkedHashMap<>();
        for (Path aar : list(target.resolve("aars"), ".aar")) {
            Aar read = unpack(aar, target.resolve("classes"), target.resolve("aar-res"));
            aars.put(read.name(), read);
        }
        for (Path aar : list(target.resolve("test-aars"), ".aar")) {
            // Test AARs contribute only classes: a null resRoot skips their res/ entries, and the
            // returned record is dropped.
            unpack(aar, target.resolve("test-classes"), null);
        }
        List<Aar> ordered = dependentsFirst(aars);
        List<Path> resDirs = new ArrayList<>();
        // The project's res dir is always at index 0, ahead of every AAR dir.
        resDirs.add(Path.of("src/main/res"));
        for (Aar aar : ordered) {
            if (aar.res() != null) {
                resDirs.add(aar.res());
            }
        }
        // subList skips index 0, so the project's own XML is never edited; only the unpacked AAR
        // copies are rewritten in place.
        rewrite(resDirs.subList(1, resDirs.size()));

        // Must follow the rewrite, because it scans the same XML files for framework references.
        Path extension = frameworkExtension(target, resDirs, androidAll, frameworkRes);

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m creates package directories under -J, and the extension package is listed with -I
        // ahead of framework-res.apk. --output-text-symbols writes R.txt into the symbols dir,
        // which the step after the link reads.
        List<String> link = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", MANIFEST, "-I", extension.toString(), "-I", frameworkRes.toString(),
                "--extra-packages", EXTRA_PACKAGES, "-J", gen.toString(),
                "--output-text-symbols", symbols.toString(), "-F", target.resolve("resources.ap_").toString()));
        for (Path dir : resDirs) {
            link.add("-S");
            link.add(dir.toString());
        }
        if (Files.isDirectory(Path.of("src/main/assets"))) {
            link.add("-A");
            link.add("src/main/assets");
        }
        run(link);
        // Reads the R.txt written by the link above, so it can only run after that command
        // succeeds.
        writeLibraryRs(aars.values(), Files.readString(symbols.resolve("R.txt")), gen);

        // Robolectric reads com/android/tools/test_config.properties from the test classpath to
        // find the linked resources and manifest.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // When there is no assets dir, this line is left out of the config.
        String assets = Files.isDirectory(Path.of("src/main/assets"))
                ? "android_merged_assets=" + Path.of("src/main/assets").toAbsolutePath() + "\n" : "";
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + Path.of(MANIFEST).toAbsolutePath() + "\n"
                + "android_custom_package=com.zenrolio.foundation.android\n" + assets);
    }

    /**
     * Returns an empty list for a missing dir; the results are sorted so the processing order does
     * not depend on the file system.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    /** Extracts classes.jar and libs/*.jar into classes, res/ into resRoot/name; reads package, R.txt and the POM's dependencies. */
    static Aar unpack(Path aar, Path classes, Path resRoot) throws IOException {
        String file = aar.getFileName().toString();
        // Drops the four characters of ".aar", which list guarantees as the suffix.
        String name = file.substring(0, file.length() - 4);
        String pkg = null;
        String rTxt = "";
        Path res = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // Each jar is copied to a temp file because ZipFile opens only files. Because of
                // REPLACE_EXISTING, a later jar overwrites same-named class entries.
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    Path jar = Files.createTempFile("aar", ".jar");
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, jar, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                    extractAll(jar, classes);
                    Files.delete(jar);
                } else if (path.equals("AndroidManifest.xml")) {
                    // Takes the first package="..." attribute in the manifest text; if there is
                    // none, pkg stays null.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, entry));
                    pkg = m.find() ? m.group(1) : null;
                } else if (path.equals("R.txt")) {
                    rTxt = read(zip, entry);
                } else if (path.startsWith("res/") && resRoot != null) {
                    // res is set only once a res/ entry is seen; substring(4) strips "res/", so
                    // files land under resRoot/name.
                    res = resRoot.resolve(name);
                    Path out = res.resolve(path.substring(4));
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        List<String> deps = new ArrayList<>();
        Path pom = aar.resolveSibling(name + ".pom");
        if (Files.exists(pom)) {
            // Matches dependencies whose groupId, artifactId and version follow one another.
            // Dependency-management blocks are removed first, so managed entries are not taken as
            // real dependencies.
            Matcher m = Pattern.compile("<dependency>\\s*<groupId>[^<]+</groupId>\\s*<artifactId>([^<]+)</artifactId>\\s*<version>([^<]+)</version>")
                    .matcher(Files.readString(pom).replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", ""));
            while (m.find()) {
                deps.add(m.group(1));
            }
        }
        return new Aar(name, pkg, res, rTxt, deps);
    }

    static String read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void extractAll(Path jar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                Path out = into.resolve(entry.getName()).normalize();
                // Skips directories, and also skips any entry whose normalized path resolves
                // outside the target dir.
                if (entry.isDirectory() || !out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** With aapt v1 the first -S wins, so every AAR comes before the AARs it depends on. */
    static List<Aar> dependentsFirst(Map<String, Aar> aars) {
        Map<String, Aar> byArtifact = new HashMap<>();
        for (Aar aar : aars.values()) {
            // Strips the version suffix so keys match POM artifactIds. For example,
            // "appcompat-1.6.1" becomes "appcompat", and "foo-1.0.0-rc01" matches -1.0.0 then
            // -rc01, becoming "foo".
            byArtifact.put(aar.name().replaceAll("-[0-9][^-]*(-[0-9a-z]+)?$", ""), aar);
        }
        List<Aar> order = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Aar aar : aars.values()) {
            visit(aar, byArtifact, seen, order);
        }
        java.util.Collections.reverse(order);
        return order;
    }

    static void visit(Aar aar, Map<String, Aar> byArtifact, Set<String> seen, List<Aar> order) {
        // Each AAR is added once, even when several others depend on it, and a dependency cycle
        // stops here instead of recursing forever.
        if (!seen.add(aar.name())) {
            return;
        }
        for (String dep : aar.deps()) {
            Aar next = byArtifact.get(dep);
            // Dependencies that are not among the unpacked AARs are ignored.
            if (next != null) {
                visit(next, byArtifact, seen, order);
            }
        }
        order.add(aar);
    }

    /** Rewrites what only aapt2 accepts into what aapt v1 accepts. */
    static void rewrite(List<Path> resDirs) throws IOException {
        // Every macro from every file is collected before any replacement, because a reference may
        // sit in a different file from its definition. A repeated name keeps its last value.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path file : xmlFiles(resDirs)) {
            Matcher m = macro.matcher(Files.readString(file));
            while (m.find()) {
                macros.put(m.group(1), m.group(2));
            }
        }
        for (Path file : xmlFiles(resDirs)) {
            String text = Files.readString(file);
            String out = macro.matcher(text).replaceAll("");
            for (Map.Entry<String, String> m : macros.entrySet()) {
                // Replaces only references that end an element's text, just before "<", or that
                // fill a whole quoted attribute value.
                out = out.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                        .replace("\"@macro/" + m.getKey() + "\"", "\"" + m.getValue() + "\"");
            }
            // Turns <id name/> into an id item and turns dimens whose value ends in % into dimen
            // items.
            out = out.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>")
;
            // Removes format attributes from attr declarations of android: attributes.
            // quoteReplacement keeps any $ or \ in the tag literal.
            out = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(out)
                    .replaceAll(tag -> Matcher.quoteReplacement(tag.group().replaceAll(" format=\"[^\"]*\"", "")));
            // In layout dirs, every @id/ reference becomes @+id/, so an id that is only referenced
            // there is still created.
            if (file.getParent().getFileName().toString().startsWith("layout")) {
                out = out.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are rewritten.
            if (!out.equals(text)) {
                Files.writeString(file, out);
            }
        }
    }

    static List<Path> xmlFiles(List<Path> dirs) throws IOException {
        List<Path> files = new ArrayList<>();
        for (Path dir : dirs) {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
            }
        }
        return files;
    }

    /**
     * framework-res.apk is API 29; the libraries name newer framework resources. Those are given
     * their real ids (read from android.R in the android-all jar) in a small package "android"
     * that is loaded before framework-res.apk.
     */
    static Path frameworkExtension(Path target, List<Path> resDirs, Path androidAll, Path frameworkRes) throws Exception {
        Set<String> known = new TreeSet<>();
        // Builds the set of type/name pairs that framework-res.apk already defines, taken from
        // aapt's resource dump.
        Matcher spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+):").matcher(
                output(List.of("aapt", "dump", "resources", frameworkRes.toString())));
        while (spec.find()) {
            known.add(spec.group(1) + "/" + spec.group(2));
        }
        Set<String> used = new TreeSet<>();
        // Groups 1–2 capture @android:type/name or ?android:type/name, while groups 3, 4 and 5
        // capture an attr used as ?android:name, as an android:name= attribute, or as
        // name="android:name". For example, android:lStar="…" adds attr/lStar.
        Pattern refs = Pattern.compile("[@?]android:(\\w+)/([\\w.]+)|\\?android:([\\w]+)\\b|[\"\\s]android:(\\w+)=|name=\"android:(\\w+)\"");
        for (Path file : xmlFiles(resDirs)) {
            Matcher m = refs.matcher(Files.readString(file));
            while (m.find()) {
                if (m.group(1) != null) {
                    used.add(m.group(1) + "/" + m.group(2));
                } else {
                    String attr = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
                    used.add("attr/" + attr);
                }
            }
        }
        // Only the references that framework-res.apk lacks are kept.
        used.removeAll(known);
        Map<String, Integer> ids = new TreeMap<>();
        // The null parent means only android-all classes are seen, and initialize=false loads them
        // without running static initializers.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (String name : used) {
                String[] parts = name.split("/");
                try {
                    // Field names use underscores where resource names use dots, so
                    // style/Theme.Material becomes the field Theme_Material.
                    ids.put(name, Class.forName("android.R$" + parts[0], false, loader)
                            .getField(parts[1].replace('.', '_')).getInt(null));
                } catch (ReflectiveOperationException notInSdk) {
                    // Not a public framework resource: nothing to declare.
                }
            }
        }
        Path dir = target.resolve("android-ext");
        Files.createDirectories(dir.resolve("res/values"));
        // The package name "android" lets android: references resolve into this extension.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        StringBuilder values = new StringBuilder("<resources>\n");
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            String type = entry.getKey().split("/")[0];
            String name = entry.getKey().split("/")[1];
            // A public entry fixes each resource at its real framework id, printed as eight hex
            // digits.
            values.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, entry.getValue()));
            values.append(switch (type) {
                // The values are placeholders that only make each name exist. Attrs accept broad
                // formats, except lStar, which is declared as float.
                case "attr" -> "  <attr name=\"" + name + "\" format=\""
                        + (name.equals("lStar") ? "float" : "reference|string|color|dimension|boolean|integer|float|fraction") + "\"/>\n";
                case "color" -> "  <color name=\"" + name + "\">#ff000000</color>\n";
                case "dimen" -> "  <dimen name=\"" + name + "\">0dp</dimen>\n";
                case "style" -> "  <style name=\"" + name + "\"/>\n";
                default -> "  <item type=\"" + type + "\" name=\"" + name + "\">0</item>\n";
            });
        }
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n"));
        Path apk = dir.resolve("android-ext.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** An R class for each AAR package: that AAR's symbols, with the ids of the linked table. */
    static void writeLibraryRs(Iterable<Aar> aars, String linked, Path gen) throws IOException {
        // R.txt lines have the form "type class name value", for example "int id close_button
        // <value>". The split limit of 4 keeps array initializers, which contain spaces, whole in
        // the last part.
        Map<String, String> values = new HashMap<>();
        for (String line : linked.split("\n")) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                values.put(parts[1] + " " + parts[2], parts[3]);
            }
        }
        Map<String, Map<String, Set<String>>> packages = new TreeMap<>();
        for (Aar aar : aars) {
            // AARs without a package, and those in com.zenrolio. packages, get no generated class.
            if (aar.pkg() == null || aar.pkg().startsWith("com.zenrolio.")) {
                continue;
            }
            for (String line : aar.rTxt().split("\n")) {
                String[] parts = line.split(" ", 4);
                // Only symbols that exist in the linked table are kept, and their values are
                // always taken from that table, never from the AAR's own R.txt.
                if (parts.length == 4 && values.containsKey(parts[1] + " " + parts[2])) {
                    packages.computeIfAbsent(aar.pkg(), p -> new TreeMap<>())
                            .computeIfAbsent(parts[1], t -> new TreeSet<>())
                            .add((parts[0].equals("int[]") ? "int[] " : "int ") + parts[2]);
                }
            }
        }
        packages.forEach((pkg, types) -> {
            StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, names) -> {
                java.append("  public static final class ").append(type).append(" {\n");
                for (String field : names) {
                    String name = field.substring(field.indexOf(' ') + 1);
                    String value = values.get(type + " " + name);
                    java.append("    public static final ").append(field).append(" = ")
                            .append(field.startsWith("int[]") ? value.replace("{", "{ ").replace("}", " }") : value).append(";\n");
                }
                java.append("  }\n");
            });
            Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, java.append("}\n"));
            } catch (IOException e) {
                // forEach's lambda cannot throw checked exceptions, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });
    }

    static String output(List<String> command) throws IOException, InterruptedException {
        // stderr is merged into stdout, and all output is read before waitFor, so a full pipe
        // cannot block the child process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + " failed:\n" + out);
        }
        return out;
    }

    static void run(List<String> command) throws IOException, InterruptedException {
        // Only a successful command's output is printed; a failure throws in output first.
        System.out.print(output(command));
    }
}
