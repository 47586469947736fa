/*
 * Prepares the build in four steps that main runs in order, each reading the folders left by the
 * one before. The source mirror returns the packages whose R the sources use. Main adds each
 * runtime AAR's manifest package to them, drops the app's own, and hands the result to aapt
 * together with the unpacked AAR res folders. All methods resolve paths against the static base
 * and target, which main sets before anything else. Repeat runs stay cheap through three caches: a
 * marker per unpacked AAR, the built newer-attrs APK, and a hash stamp over aapt's input.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build helper run by Maven (generate-sources) as a single source file:
 * java src/build/BuildPrep.java basedir aapt framework-res.apk android-all.jar
 *
 * 1. Mirrors src/main/java into target/src-main, leaving out the files listed in
 *    not-yet-built.txt, so that kotlinc and javac both compile the same set.
 * 2. Unpacks the AARs Maven resolved (target/aar-runtime.txt, target/aar-test.txt),
 *    puts their classes into target/classes (test-only AARs into target/test-classes)
 *    and rewrites the aapt2-only forms of their values XML for Debian's aapt v1.
 * 3. Runs aapt over the app's and the AARs' res, making R for the app package, every AAR
 *    package and every R package the built sources import, and the resources APK.
 * 4. Writes the properties file Robolectric reads to find the manifest and resources.
 */
public class BuildPrep {
    /**
     * Set once at the top of main; every other method resolves its paths against them, so none may
     * run before main has set them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // Arguments, in order: project folder, aapt command, framework resource APK, and the jar
        // holding the android classes; fewer than four fails with ArrayIndexOutOfBoundsException.
        base = Paths.get(args[0]).toAbsolutePath();
        String aapt = args[1];
        Path frameworkRes = Paths.get(args[2]);
        Path androidAll = Paths.get(args[3]);
        target = base.resolve("target");
        Files.createDirectories(target);

        // Runs first so that the R packages it finds seed the package set below.
        Set<String> rPackages = mirrorSources();

        List<Path> runtimeAars = readList(target.resolve("aar-runtime.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aar-test.txt")));
        // An AAR on both lists counts as runtime only, so its classes go to target/classes and its
        // res into aapt, and it is never unpacked into test-classes.
        testAars.removeAll(runtimeAars);
        List<Path> resDirs = new ArrayList<>();
        // Sorted, so --extra-packages lists packages in the same order every run and the aapt
        // stamp hash does not change from ordering alone.
        Set<String> packages = new TreeSet<>(rPackages);
        for (Path aar : runtimeAars) {
            // unpack returns the folder even when it skips work, so res folders and packages are
            // still gathered on cached runs.
            Path dir = unpack(aar, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
            }
            // Null when the AAR has no manifest or its manifest has no package attribute; such an
            // AAR still adds its res but no R package.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) {
                packages.add(pkg);
            }
        }
        // Test-only AARs give classes only: their res and packages stay out of aapt.
        for (Path aar : testAars) {
            unpack(aar, target.resolve("test-classes"));
        }
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        // The app's R comes from the -M manifest, so its package is taken out of the extra list.
        packages.remove(appPackage);

        // Built before aapt runs because its APK is passed to aapt as the second -I.
        Path newerAttrs = newerAttrs(aapt, frameworkRes, androidAll);
        runAapt(aapt, frameworkRes, newerAttrs, resDirs, packages);
        writeTestConfig(appPackage);
    }

    /**
     * Reads a classpath-style list: a missing or blank file gives an empty list, otherwise the
     * text is split on the platform path separator, so "a.aar:b.aar" on Linux gives two paths.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) {
            return List.of();
        }
        String text = Files.readString(file).trim();
        if (text.isEmpty()) {
            return List.of();
        }
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    // ---- 1. sources ----

    static final Pattern R_IMPORT = Pattern.compile("^import\\s+([a-zA-Z0-9_.]+)\\.R(\\.[a-z]+)?;?\\s*$", Pattern.MULTILINE);
    /**
     * Fully qualified use such as com.example.ui.R.string.title yields group 1 com.example.ui; it
     * needs at least two lowercase-led segments, and the lookbehind stops a match from starting
     * inside a longer name.
     */
    static final Pattern R_QUALIFIED = Pattern.compile("(?<![a-zA-Z0-9_.])((?:[a-z][a-zA-Z0-9_]*\\.)+[a-z][a-zA-Z0-9_]*)\\.R\\.[a-z]+\\.");
    /**
     * Unqualified R.<type>. use, with the type limited to this list; the lookbehind rejects
     * something.R.id. so that only a bare R counts.
     */
    static final Pattern R_BARE = Pattern.compile("(?<![a-zA-Z0-9_.])R\\.(layout|id|string|color|drawable|dimen|style|styleable|attr|anim|array|raw|xml|integer|bool|mipmap|plurals|font|animator|menu)\\.");
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([a-zA-Z0-9_.]+)", Pattern.MULTILINE);

    /**
     * Copies each source not listed as not yet built into target/src-main, scanning every source
     * for R packages on the way, then deletes mirrored files that no source maps to; returns the
     * sorted R packages.
     */
    static Set<String> mirrorSources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("src-main");
        // Entries are paths relative to the project folder with forward slashes, such as
        // src/main/java/com/example/Foo.kt; blank lines and lines starting with # are skipped.
        Set<String> left = new HashSet<>();
        Path list = base.resolve("not-yet-built.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    left.add(line);
                }
            }
        }
        Set<String> wanted = new HashSet<>();
        Set<String> rPackages = new TreeSet<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Relative to the project folder with backslashes turned to slashes, so it
                // compares equal to not-yet-built.txt entries on any platform.
                String rel = base.relativize(f).toString().replace('\\', '/');
                byte[] data = Files.readAllBytes(f);
                // R is made for the packages every source names, built or not yet, so that a file
                // can come into the build without a second aapt run.
                if ((rel.endsWith(".java") || rel.endsWith(".kt")) && !f.getFileName().toString().equals("R.java")) {
                    // Files named R.java are not scanned, so an R class kept among the sources
                    // adds no package.
                    scanRPackages(new String(data, StandardCharsets.UTF_8), rPackages);
                }
                // A listed file is still scanned above but is neither copied nor put in wanted, so
                // any copy left by an earlier run is deleted below.
                if (left.contains(rel)) {
                    continue;
                }
                // Relative to src/main/java with platform separators, the same form that
                // out.relativize gives when stale files are looked for.
                String inner = src.relativize(f).toString();
                wanted.add(inner);
                Path dest = out.resolve(inner);
                // Writes only when the content differs, so unchanged files keep their timestamps
                // and an incremental compiler sees nothing new.
                if (!Files.exists(dest) || !Arrays.equals(data, Files.readAllBytes(dest))) {
                    Files.createDirectories(dest.getParent());
                    Files.write(dest, data);
                }
            }
        }
        // Stub sources only feed the R package scan; they are never mirrored.
        for (Path stubRoot : List.of(base.resolve("stubs"))) {
            if (Files.isDirectory(stubRoot)) {
                try (Stream<Path> files = Files.walk(stubRoot)) {
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        scanRPackages(Files.readString(f), rPackages);
                    }
                }
            }
        }
        if (Files.isDirectory(out)) {
            try (Stream<Path> files = Files.walk(out)) {
                // Regular files only; folders emptied here stay behind.
                for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!wanted.contains(out.relativize(f).toString())) {
                        Files.delete(f);
                    }
                }
            }
        }
        return rPackages;
    }

    /**
     * Adds the package of each R import that has a dotted package and of each fully qualified R
     * use. Only when the file imports no R at all does a bare R. use add the file's own package.
     * Example: a file in com.example.app using R.id.ok with no import adds com.example.app; with
     * import com.lib.R; it adds com.lib instead. A one-segment import such as foo.R adds nothing,
     * yet it still turns off the bare-R fallback.
     */
    static void scanRPackages(String text, Set<String> rPackages) {
        Matcher m = R_IMPORT.matcher(text);
        boolean imported = false;
        while (m.find()) {
            if (m.group(1).indexOf('.') >= 0) {
                rPackages.add(m.group(1));
            }
            imported = true;
        }
        m = R_QUALIFIED.matcher(text);
        while (m.find()) {
            rPackages.add(m.group(1));
        }
        if (!imported && R_BARE.matcher(text).find()) {
            Matcher p = PACKAGE.matcher(text);
            if (p.find()) {
                rPackages.add(p.group(1));
            }
        }
    }

    // ---- 2. AARs ----

    static Path unpack(Path aar, Path classesDir) throws IOException {
        // The AAR's file name minus .aar names its folder, so foo.aar unpacks to target/aar/foo.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // One marker per class folder, .unpacked-classes or .unpacked-test-classes, so an AAR
        // unpacked for one folder is still extracted into the other. The marker is created last,
        // so a run that fails part way redoes the whole unpack next time.
        Path marker = dir.resolve(".unpacked-" + classesDir.getFileName());
        if (Files.exists(marker)) {
            return dir;
        }
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) {
                    continue;
                }
                // Entries whose normalized path leads out of the AAR folder, such as ../x, are
                // skipped.
                Path dest = dir.resolve(e.getName()).normalize();
                if (!dest.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> files = Files.walk(res)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    // Only XML files sitting directly in a values or values-qualifier folder are
                    // rewritten; layouts and other res XML are left as they are.
                    if (f.getParent().getFileName().toString().startsWith("values")) {
                        Files.writeString(f, rewriteValues(Files.readString(f)));
                    }
                }
            }
        }
        // Classes come from classes.jar and from every .jar under libs; a later jar overwrites
        // same-named files of an earlier one.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            extractJar(jar, classesDir);
        }
        Files.createFile(marker);
        return dir;
    }

    static void extractJar(Path jar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // META-INF stays out but for the Kotlin module files, which kotlinc needs to find
                // top-level functions (such as the -ktx extensions).
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) {
                    continue;
                }
                // Entries whose normalized path leads out of the class folder are skipped, as in
                // unpack.
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ID_TAG_OPEN = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>");
    /**
     * Lazy, so each declare-styleable block matches on its own rather than one match spanning from
     * the first block to the last.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>");
    /**
     * Matches only the opening tag of an attr named android:..., whether or not it is
     * self-closing.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern MACRO = Pattern.compile("(?s)<macro\\b.*?</macro>");
    static final Pattern OVERLAYABLE = Pattern.compile("(?s)<overlayable\\b.*?</overlayable>");

    /** Rewrites the aapt2-only forms that Debian's aapt v1 rejects. */
    static String rewriteValues(String xml) {
        // Both the self-closing and the empty paired id forms become <item type="id" name="x"/>,
        // keeping the name from group 1.
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        xml = ID_TAG_OPEN.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // macro and overlayable blocks are removed whole, content included.
        xml = MACRO.matcher(xml).replaceAll("");
        xml = OVERLAYABLE.matcher(xml).replaceAll("");
        // Inside each declare-styleable, only android: attrs lose their format attribute: <attr
        // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>,
        // while <attr name="foo" format="color"/> is kept.
        Matcher m = STYLEABLE.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Matcher a = ANDROID_ATTR.matcher(m.group());
            StringBuilder styleable = new StringBuilder();
            while (a.find()) {
                // quoteReplacement keeps any $ or backslash in the XML from being read as a group
                // reference by appendReplacement.
                a.appendReplacement(styleable, Matcher.quoteReplacement(FORMAT.matcher(a.group()).replaceAll("")));
            }
            a.appendTail(styleable);
            m.appendReplacement(sb, Matcher.quoteReplacement(styleable.toString()));
        }
        // Copies the text after the last block; with no declare-styleable at all, the whole text
        // passes through unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Takes the package attribute of the manifest start tag, which may span lines; an attribute
     * after the tag's closing > is not seen.
     */
    static final Pattern MANIFEST_PACKAGE = Pattern.compile("<manifest[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL);

    /**
     * Null when the file is missing or has no package attribute.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = MANIFEST_PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- 3. aapt ----

    /**
     * framework-res.apk is API 29; AAR resources name newer android attrs (lStar and others).
     * They are declared, at their real ids, in a tiny package named android passed as a second -I.
     */
    static Path newerAttrs(String aapt, Path frameworkRes, Path androidAll) throws Exception {
        // Cached by existence alone: once built, the APK is reused even if the framework APK or
        // the jar changes; deleting it forces a rebuild.
        Path out = target.resolve("aar-prep/android-newer-attrs.apk");
        if (Files.exists(out)) {
            return out;
        }
        Path work = target.resolve("aar-prep/newer-attrs");
        Files.createDirectories(work.resolve("res/values"));
        Set<String> known = new HashSet<>();
        // Collects from aapt's dump the attr names the framework APK already has, so only the
        // others are declared here.
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString())
                .redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find()) {
                    known.add(m.group(1));
                }
            }
        }
        // Waits only after reading all output, so the process cannot stall on a full pipe.
        p.waitFor();
        StringBuilder attrs = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        // A null parent loader keeps the lookup to the given jar, and initialize=false loads
        // android.R$attr without running its static initializer.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, loader);
            for (Field f : attr.getFields()) {
                // Keeps only static int fields whose names the framework APK lacks.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class || known.contains(f.getName())) {
                    continue;
                }
                int id = f.getInt(null);
                // Keeps ids whose upper 16 bits are 0x0101: 0x01010abc passes, 0x7f010001 is
                // skipped.
                if ((id & 0xffff0000) != 0x01010000) {
                    continue;
                }
                // Each name is declared in attrs.xml and pinned to its id in public.xml;
                // Integer.toHexString drops leading zeros, so 0x01010abc is written as
                // id="0x1010abc".
                attrs.append("  <attr name=\"").append(f.getName()).append("\"/>\n");
                pub.append("  <public type=\"attr\" name=\"").append(f.getName())
                        .append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
            }
        }
        Files.writeString(work.resolve("res/values/attrs.xml"), attrs.append("</resources>\n"));
        Files.writeString(work.resolve("res/values/public.xml"), pub.append("</resources>\n"));
        // The package is named android so that its attrs resolve as android:name.
        Files.writeString(work.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // Packaged on its own, with no -I, straight into the cached APK.
        run(List.of(aapt, "package", "-f", "-x", "-M", work.resolve("AndroidManifest.xml").toString(),
                "-S", work.resolve("res").toString(), "-F", out.toString()), null);
        return out;
    }

    /**
     * Writes R sources under target/generated-sources/aapt and the resources APK
     * app-resources.ap_, skipping aapt when a hash of its input matches the last stamp.
     */
    static void runAapt(String aapt, Path frameworkRes, Path newerAttrs, List<Path> resDirs, Set<String> packages)
            throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path gen = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("app-resources.ap_");
        // -m writes one package folder per R under -J; both -I inputs supply android attrs, and
        // the app's res comes before the AAR res in the -S list.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-I", newerAttrs.toString(),
                "-J", gen.toString(), "-F", apk.toString()));
        if (Files.isDirectory(appRes)) {
            cmd.addAll(List.of("-S", appRes.toString()));
        }
        for (Path res : resDirs) {
            cmd.addAll(List.of("-S", res.toString()));
        }
        if (Files.isDirectory(assets)) {
            cmd.addAll(List.of("-A", assets.toString()));
        }
        if (!packages.isEmpty()) {
            // Colon-joined, for example androidx.core:com.example.lib, and each package gets its
            // own R.
            cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        }
        // aapt runs again only when its input changed.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The hash covers the full command, so a change in paths, AAR res folders or packages
        // reruns aapt; the AAR res folders enter only by path, not by content.
        digest.update(String.join(" ", cmd).getBytes(StandardCharsets.UTF_8));
        // Then come the app manifest, res, assets and pom.xml, file by file.
        for (Path p : List.of(manifest, appRes, assets, base.resolve("pom.xml"))) {
            hashTree(p, digest);
        }
        String stamp = HexFormat.of().formatHex(digest.digest());
        Path stampFile = target.resolve("aar-prep/aapt.stamp");
        // Skipped only when the APK exists, the stamp matches and the R folder is present.
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.isDirectory(gen)) {
            return;
        }
        // Cleared first so that R files of packages no longer listed do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        // Output lines containing the given text are dropped from what is shown on failure.
        run(cmd, "beyond type entryCount");
        // The R files are mostly javadoc; dropping it keeps the compile quick.
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Files.writeString(f, JAVADOC.matcher(Files.readString(f)).replaceAll(""));
            }
        }
        // The stamp is written only after a successful run, so a failed run leaves an old or
        // missing stamp and the next run repeats aapt.
        Files.createDirectories(stampFile.getParent());
        Files.writeString(stampFile, stamp);
    }

    static final Pattern JAVADOC = Pattern.compile("(?s)[ \\t]*/\\*\\*.*?\\*/\\n?");

    /**
     * Feeds each regular file's path and then its bytes into the digest, in sorted path order so
     * the hash does not depend on walk order. A renamed file changes the hash, a missing path adds
     * nothing, and a plain file hashes as itself.
     */
    static void hashTree(Path p, MessageDigest digest) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        try (Stream<Path> files = Files.walk(p)) {
            for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                digest.update(f.toString().getBytes(StandardCharsets.UTF_8));
                digest.update(Files.readAllBytes(f));
            }
        }
    }

    /**
     * Deletes files as they are visited and each folder after its contents; a missing path is a
     * no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Runs the command with stderr merged into stdout and buffers the output so it is printed only
     * on failure; a nonzero exit throws with the first two command words, e.g. "aapt package
     * failed with exit code 1".
     */
    static void run(List<String> cmd, String noise) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (noise == null || !line.contains(noise)) {
                    output.append(line).append('\n');
                }
            }
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.print(output);
            throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
        }
    }

    // ---- 4. Robolectric ----

    static void writeTestConfig(String appPackage) throws IOException {
        // Paths are absolute, built from base and target, and the APK named is the one runAapt
        // writes.
        Path file = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        String text = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("app-resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.writeString(file, text);
    }
}
