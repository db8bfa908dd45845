// Android build step for Maven (no Gradle, no Android SDK). exec-maven-plugin runs it in generate-sources,
// after maven-dependency-plugin has copied every AAR to <target>/aar/<scope>/*.aar:
//     java build/AndroidResources.java <basedir> <target>
//  1. unzips each AAR to target/aar-x/<name>/ and extracts its classes.jar (+ libs/*.jar) into target/classes
//     (test-scoped AARs, e.g. androidx.test:monitor: target/test-classes), which puts them on the class path
//     of javac and surefire;
//  2. rewrites the aapt2-only resource syntax of newer AARs into what aapt v1 accepts (see fixValues);
//  3. merges the libraries' AndroidManifest.xml into target/AndroidManifest.xml (components, meta-data,
//     permissions, ${applicationId}, tools:node="remove") -- Firebase finds its components through it;
//  4. links app + library resources with aapt v1 against the API-29 framework-res.apk:
//     R.java for the app and every library package that has resources or whose R its bytecode uses
//     -> target/generated-sources/r;  resource APK -> target/resources.ap_;
//  5. writes com/android/tools/test_config.properties (read by Robolectric from the test class path).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
    static final String A = "http://schemas.android.com/apk/res/android", TOOLS = "http://schemas.android.com/tools";
    static final Pattern MACRO = Pattern.compile("<macro name=\"(\\w+)\">([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@(?:[\\w.]+:)?macro/(\\w+)");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath(), target = Path.of(args[1]).toAbsolutePath();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        String pkg = parse(manifest).getDocumentElement().getAttribute("package");
        Path fw = Path.of(System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk"));
        if (!Files.isRegularFile(fw)) fail(fw + " missing: apt-get install -y aapt android-framework-res");

        // 1. AARs -> target/aar-x/<name>/, their classes -> target/classes or target/test-classes
        Path x = target.resolve("aar-x");
        deleteTree(x);
        List<Path> aars;
        try (Stream<Path> s = Files.walk(target.resolve("aar"), 2)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<Path> libs = new ArrayList<>();
        Set<String> libPkgs = new TreeSet<>();
        List<Path[]> jars = new ArrayList<>();
        for (Path aar : aars) {
            boolean test = aar.getParent().getFileName().toString().equals("test");
            Path d = x.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            unzip(aar, d, null, null, null);
            Path out = target.resolve(test ? "test-classes" : "classes");
            if (Files.isRegularFile(d.resolve("classes.jar"))) jars.add(new Path[] {d.resolve("classes.jar"), out, d});
            if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(j -> jars.add(new Path[] {j, out, d}));
            }
            if (test) continue;
            libs.add(d);
            String p = parse(d.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            if (!p.isEmpty() && !p.equals(pkg)) libPkgs.add(p);
        }
        Map<String, String> seen = new HashMap<>();
        Set<String> rUsed = new HashSet<>();
        for (Path[] j : jars) unzip(j[0], j[1], seen, j[2].getFileName().toString(), new RScan(libPkgs, rUsed));

        // 2. resources
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", target.resolve("AndroidManifest.xml").toString(), "-I", fw.toString(), "-S", base.resolve("src/main/res").toString()));
        Map<String, String> macros = new HashMap<>();
        Set<String> rPkgs = new TreeSet<>();
        for (Path d : libs) {
            String p = parse(d.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            Path res = d.resolve("res");
            if (libPkgs.contains(p) && (Files.isDirectory(res) || rUsed.contains(p))) rPkgs.add(p);
            if (!Files.isDirectory(res)) continue;
            fixValues(d, res, macros);
            cmd.addAll(List.of("-S", res.toString()));
        }
        for (Path d : libs) inlineMacros(d.resolve("res"), macros);

        // 3. manifest
        mergeManifests(manifest, libs, pkg, target.resolve("AndroidManifest.xml"));

        // 4. aapt
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        if (!rPkgs.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", rPkgs)));
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process proc;
        try {
            proc = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw fail("cannot run aapt (apt-get install -y aapt android-framework-res): " + e.getMessage());
        }
        if (proc.waitFor() != 0) fail("aapt failed: " + String.join(" ", cmd));
        try (Stream<Path> s = Files.walk(gen)) { // aapt's javadoc makes R.java ~5x larger: drop it
            for (Path r : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList()))
                Files.writeString(r, Files.readString(r).replaceAll("(?s)/\\*\\*.*?\\*/", ""));
        }

        // 5. Robolectric (binary resources mode) reads these keys
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + target.resolve("AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=" + pkg + "\n");
    }

    /**
     * aapt2-only syntax of newer AARs -> aapt v1 (API-29 framework):
     * <id name="x"/> -> <item type="id" .../>; format on an android: attr ("already defined") dropped;
     * android:lStar (API 31, androidx.core >= 1.7) -> local attr android_lStar, whose R.styleable field
     * keeps the name ColorStateListItem_android_lStar, so the library bytecode still links;
     * <dimen>30%</dimen> -> fraction item; <macro>s (material >= 1.9) collected for inlining;
     * -v30+ qualified directories dropped (they reference framework resources newer than API 29);
     * ids from R.txt declared upfront (aapt v1 misses an @+id defined further down the same layout).
     */
    static void fixValues(Path d, Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            for (Path q : s.filter(q -> q.getFileName().toString().matches(".*-v(3\\d|[4-9]\\d)")).collect(Collectors.toList())) deleteTree(q);
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String t = Files.readString(f);
                String u = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1")
                        .replaceAll("<attr (name=\"android:[^\"]+\") format=\"[^\"]*\"", "<attr $1")
                        .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                        .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                Matcher m = MACRO.matcher(u);
                while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
                u = MACRO.matcher(u).replaceAll("");
                if (!u.equals(t)) Files.writeString(f, u);
            }
        }
        Path rtxt = d.resolve("R.txt");
        if (Files.isRegularFile(rtxt)) {
            String ids = Files.readAllLines(rtxt).stream().filter(l -> l.startsWith("int id "))
                    .map(l -> "<item type=\"id\" name=\"" + l.split(" ")[2] + "\"/>").collect(Collectors.joining("\n"));
            if (!ids.isEmpty()) {
                Files.createDirectories(res.resolve("values"));
                Files.writeString(res.resolve("values/aapt1-ids.xml"), "<resources>\n" + ids + "\n</resources>\n");
            }
        }
    }

    static void inlineMacros(Path res, Map<String, String> macros) throws IOException {
        if (macros.isEmpty() || !Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(q -> q.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String t = Files.readString(f), u = t;
                for (int i = 0; i < 10 && u.contains("macro/"); i++)
                    u = MACRO_REF.matcher(u).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                if (!u.equals(t)) Files.writeString(f, u);
            }
        }
    }

    /** Minimal manifest merger: the app wins; elements with the same tag and android:name merge recursively. */
    static void mergeManifests(Path appManifest, List<Path> libs, String pkg, Path out) throws Exception {
        Document doc = parse(appManifest);
        Element app = doc.getDocumentElement();
        Element application = children(app).stream().filter(c -> c.getTagName().equals("application")).findFirst().orElseThrow();
        for (Path d : libs) {
            Element lib = parse(d.resolve("AndroidManifest.xml")).getDocumentElement();
            String libPkg = lib.getAttribute("package");
            for (Element c : children(lib)) {
                if (c.getTagName().equals("uses-sdk")) continue;
                if (!c.getTagName().equals("application")) {
                    Element w = lib.getOwnerDocument().createElement("w");
                    w.appendChild(c.cloneNode(true));
                    merge(app, w);
                    continue;
                }
                for (Element comp : children(c)) { // relative class names are relative to the library package
                    String n = comp.getAttributeNS(A, "name");
                    if (n.startsWith(".") || (!n.isEmpty() && !n.contains(".")))
                        comp.setAttributeNS(A, "android:name", libPkg + (n.startsWith(".") ? "" : ".") + n);
                }
                merge(application, c);
            }
        }
        List<Element> all = new ArrayList<>();
        NodeList nl = app.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) all.add((Element) nl.item(i));
        for (Element e : all) {
            if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) e.getParentNode().removeChild(e);
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", pkg));
            }
        }
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    static void merge(Element dst, Element src) {
        for (Element c : children(src)) {
            String n = c.getAttributeNS(A, "name");
            Element match = null;
            for (Element e : children(dst))
                if (e.getTagName().equals(c.getTagName()) && (n.isEmpty() ? e.isEqualNode(c) : n.equals(e.getAttributeNS(A, "name")))) match = e;
            if (match == null) dst.appendChild(dst.getOwnerDocument().importNode(c, true));
            else if (!n.isEmpty() && !"remove".equals(match.getAttributeNS(TOOLS, "node"))) merge(match, c);
        }
    }

    static Document parse(Path f) throws Exception {
        var dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /** Notes which library packages' R classes a class file refers to ("pkg/R$type" in its constant pool). */
    record RScan(Set<String> pkgs, Set<String> found) {
        void scan(byte[] b) {
            String s = new String(b, StandardCharsets.ISO_8859_1);
            for (int i = s.indexOf("/R$"); i >= 0; i = s.indexOf("/R$", i + 1)) {
                for (String p : pkgs) {
                    String q = p.replace('.', '/');
                    int st = i - q.length();
                    if (st >= 0 && s.startsWith(q, st) && (st == 0 || "abcdefghijklmnopqrstuvwxyz0123456789_/".indexOf(s.charAt(st - 1)) < 0)) found.add(p);
                }
            }
        }
    }

    /** Unzips; into a class directory (seen != null) it skips META-INF/ except services (appended) and reports duplicate classes. */
    static void unzip(Path zip, Path dir, Map<String, String> seen, String owner, RScan rScan) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                Path f = dir.resolve(n).normalize();
                if (!f.startsWith(dir)) throw new IOException("bad zip entry " + n);
                boolean service = n.startsWith("META-INF/services/");
                if (e.isDirectory() || (seen != null && n.startsWith("META-INF/") && !service)) continue;
                if (seen != null && n.endsWith(".class")) {
                    String prev = seen.putIfAbsent(n, owner);
                    if (prev != null && !prev.equals(owner)) System.err.println("WARNING: " + n + " is in both " + prev + " and " + owner);
                }
                byte[] b;
                try (InputStream in = z.getInputStream(e)) {
                    b = in.readAllBytes();
                }
                if (rScan != null && n.endsWith(".class")) rScan.scan(b);
                Files.createDirectories(f.getParent());
                if (service && seen.put(f.toString(), owner) != null) Files.write(f, b, StandardOpenOption.APPEND);
                else Files.write(f, b);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static RuntimeException fail(String msg) {
        System.err.println("AndroidResources: " + msg);
        System.exit(1);
        return new RuntimeException(msg);
    }
}

