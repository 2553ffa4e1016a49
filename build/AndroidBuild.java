// The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
// 1. unpacks classes.jar and libs/*.jar of each AAR into target/classes (test-only AARs into target/test-classes);
// 2. copies each AAR's res/ into target/res-filtered/NNN, rewritten so that Debian's aapt (aapt1, API 29 framework) reads it;
// 3. runs aapt over src/main/res and those folders, giving target/resources.ap_ and target/R.txt, and writes from it
//    the app's R with constant ids, also for the module packages (and as R2 where ButterKnife asks for it);
// 4. writes a slim R per AAR package with the merged ids, and Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.zenvomex.rooclass";
    static final String[] MODULE_PACKAGES = {"com.zalnotra", "com.talmeno", "com.zenvomex.classtable",
            "com.zenvomex.corelib", "com.zenvomex.login", "com.zenvomex.rcmpt", "com.zenvomex.homework"};
    static final String[] R2_PACKAGES = {"com.zenvomex.classtable", "com.zenvomex.login"};

    static Path base, target;
    static final Set<String> frameworkNames = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Path> compile = readClasspath(target.resolve("aar-compile.txt"));
        List<Path> test = readClasspath(target.resolve("aar-test.txt"));
        test.removeAll(compile);
        for (Path aar : compile) unpack(aar, target.resolve("classes"));
        for (Path aar : test) unpack(aar, target.resolve("test-classes"));
        resources(compile);
        testConfig();
    }

    static List<Path> readClasspath(Path file) throws IOException {
        if (!Files.exists(file)) return new ArrayList<>();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return new ArrayList<>();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
    }

    static String aarName(Path aar) {
        String n = aar.getFileName().toString();
        return n.substring(0, n.length() - 4);
    }

    static void unpack(Path aar, Path classes) throws IOException {
        Path dir = target.resolve("aar").resolve(aarName(aar));
        Path stamp = dir.resolve(".unpacked-" + classes.getFileName());
        if (Files.exists(stamp)) return;
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            if (c.isDirectory() || cn.startsWith("META-INF/") || cn.endsWith("module-info.class")) continue;
                            Path out = classes.resolve(cn);
                            if (Files.exists(out)) continue;
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out);
                        }
                    }
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Files.createFile(stamp);
    }

    // ---- resources ----

    static void resources(List<Path> aars) throws Exception {
        loadFrameworkNames();
        Path filtered = target.resolve("res-filtered");
        deleteTree(filtered);
        // -J is needed for --output-text-symbols; the R.java that aapt writes there is not used
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-J", target.resolve("aapt").toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "--output-text-symbols", target.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // material first: the first -S wins, and material overrides the styles of the libraries under it
        List<Path> ordered = new ArrayList<>(aars);
        ordered.sort(Comparator.comparing((Path p) -> !aarName(p).startsWith("material-")));
        int n = 0;
        for (Path aar : ordered) {
            String name = aarName(aar);
            Path res = target.resolve("aar").resolve(name).resolve("res");
            // the support library's resources clash with androidx's: only its classes are used
            if (!Files.isDirectory(res) || aar.toString().contains("/com/android/support/")) continue;
            Path out = filtered.resolve(String.format("%03d", n++));
            filterRes(res, out);
            cmd.add("-S");
            cmd.add(out.toString());
        }
        deleteTree(target.resolve("generated-sources/r"));
        Files.deleteIfExists(target.resolve("R.txt"));
        Files.createDirectories(target.resolve("aapt"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        TreeMap<String, TreeSet<String>> all = new TreeMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) all.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(line);
        }
        writeSource(APP_PACKAGE, "R", rClass(APP_PACKAGE, "R", all, "final "));
        for (String pkg : MODULE_PACKAGES) writeSource(pkg, "R", rClass(pkg, "R", all, "final "));
        for (String pkg : R2_PACKAGES) writeSource(pkg, "R2", rClass(pkg, "R2", all, "final "));
        libraryRs(aars);
    }

    static String rClass(String pkg, String name, Map<String, TreeSet<String>> types, String modifier) {
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class " + name + " {\n");
        for (Map.Entry<String, TreeSet<String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String line : t.getValue()) {
                String[] parts = line.split(" ", 4);
                sb.append("    public static ").append(modifier).append(parts[0]).append(' ').append(parts[2])
                        .append(" = ").append(parts[3]).append(";\n");
            }
            sb.append("  }\n");
        }
        return sb.append("}\n").toString();
    }

    static void writeSource(String pkg, String cls, String text) throws IOException {
        Path f = target.resolve("generated-sources/r/" + pkg.replace('.', '/') + "/" + cls + ".java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    static void loadFrameworkNames() throws Exception {
        Path cache = target.resolve("framework-names.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+):");
            Set<String> names = new TreeSet<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    Matcher m = spec.matcher(line);
                    if (m.find()) names.add(m.group(1));
                }
            }
            if (p.waitFor() != 0) throw new IllegalStateException("aapt dump failed");
            Files.createDirectories(target);
            Files.write(cache, names);
        }
        frameworkNames.addAll(Files.readAllLines(cache));
    }

    static boolean knownAttr(String name) {
        return frameworkNames.contains("attr/" + name);
    }

    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");
    static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[A-Za-z0-9_]+)\"\\s*/>");
    static final Pattern ATTR_FORMAT2 = Pattern.compile("<attr name=\"(android:[A-Za-z0-9_]+)\" format=\"[^\"]*\"\\s*/>");
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR_NAME = Pattern.compile("<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern ANDROID_REF = Pattern.compile("[?@]android:(?:attr/)?([A-Za-z0-9_]+)");

    static void filterRes(Path res, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            Matcher v = VERSION.matcher(dir);
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path dest = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dest.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dest);
                continue;
            }
            String x = Files.readString(f);
            for (Matcher mr; (mr = MACRO_REF.matcher(x)).find(); ) {
                x = mr.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), "@null")));
            }
            x = MACRO.matcher(x).replaceAll("");
            if (dir.startsWith("values")) {
                x = ATTR_FORMAT.matcher(x).replaceAll("<attr name=\"$1\"/>");
                x = ATTR_FORMAT2.matcher(x).replaceAll("<attr name=\"$1\"/>");
                x = removeUnknown(x, STYLE_ITEM);
                x = removeUnknown(x, STYLEABLE_ATTR);
                x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                x = PERCENT_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
                x = dedupeStyleables(x);
            } else {
                x = removeUnknown(x, ANDROID_ATTR);
                if (dir.startsWith("layout")) x = x.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(dest, x);
        }
    }

    static String removeUnknown(String x, Pattern p) {
        Matcher m = p.matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, knownAttr(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static String dedupeStyleables(String x) {
        Matcher m = STYLEABLE.matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR_NAME.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) a.appendReplacement(body, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- library R classes: the symbols of each AAR's R.txt with the merged ids ----

    static void libraryRs(List<Path> aars) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) merged.put(parts[1] + " " + parts[2], line);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        Set<String> own = new HashSet<>(Arrays.asList(MODULE_PACKAGES));
        own.add(APP_PACKAGE);
        Pattern pkgAttr = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            Path dir = target.resolve("aar").resolve(aarName(aar));
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = pkgAttr.matcher(Files.readString(manifest));
            if (!m.find() || own.contains(m.group(1))) continue;
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                String mergedLine = merged.get(parts[1] + " " + parts[2]);
                if (mergedLine != null) types.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(mergedLine);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            writeSource(e.getKey(), "R", rClass(e.getKey(), "R", e.getValue(), ""));
        }
    }

    static void testConfig() throws IOException {
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
