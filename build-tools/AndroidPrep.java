// Build step run by exec-maven-plugin as a JDK single-file program: unpacks the AARs Maven resolved,
// puts their classes on the class path, links the app and library resources with aapt and writes
// the config Robolectric reads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : args) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        base = Paths.get(a.get("basedir"));
        target = base.resolve("target");
        List<Path> compile = list("aar-compile.txt"), test = list("aar-test.txt");
        test.removeAll(compile);
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), res = base.resolve("src/main/res"),
                assets = base.resolve("src/main/assets");
        Path stamp = target.resolve("android-prep.stamp");
        String hash = hash(Arrays.toString(args), compile, test, manifest, res, assets);
        Path apk = target.resolve("android/resources.ap_");
        if (Files.exists(stamp) && Files.readString(stamp).equals(hash) && Files.exists(apk)
                && Files.exists(target.resolve("classes/androidx"))) {
            System.out.println("[android-prep] up to date");
            return;
        }
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        for (Path aar : compile) {
            Path dir = unzip(aar);
            classes(dir, target.resolve("classes"));
            Path r = dir.resolve("res"), rtxt = dir.resolve("R.txt");
            if (Files.isDirectory(r) && !isEmpty(r)) resDirs.add(r.toString());
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        for (Path aar : test) classes(unzip(aar), target.resolve("test-classes"));
        Path gen = target.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", a.get("frameworkRes"), "-S", res.toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // aapt's -A refuses file names that are not ASCII (the home icons are named in Chinese): the assets go into
        // the package as its assets/ entries here.
        if (Files.isDirectory(assets))
            try (FileSystem zip = FileSystems.newFileSystem(apk); Stream<Path> s = Files.walk(assets)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path to = zip.getPath("assets", assets.relativize(f).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to);
                }
            }
        Path cfg = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.lordetor.builder\n");
        Files.writeString(stamp, hash);
        System.out.println("[android-prep] " + compile.size() + " AARs, " + resDirs.size() + " res dirs linked");
    }

    static List<Path> list(String name) throws IOException {
        Path f = target.resolve(name);
        if (!Files.exists(f)) return new ArrayList<>();
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static Path unzip(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        deleteTree(dir);
        extract(Files.newInputStream(aar), dir, n -> true);
        return dir;
    }

    static void classes(Path dir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path j : jars)
            extract(Files.newInputStream(j), out, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")
                    && !n.matches("META-INF/.*\\.(SF|RSA|DSA)"));
    }

    interface Filter { boolean keep(String name); }

    static void extract(InputStream in, Path dir, Filter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path o = dir.resolve(e.getName()).normalize();
                if (!o.startsWith(dir) || !f.keep(e.getName())) continue;
                if (e.isDirectory()) { Files.createDirectories(o); continue; }
                Files.createDirectories(o.getParent());
                Files.copy(z, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static String hash(String args, List<Path> c, List<Path> t, Path... trees) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(args.getBytes(StandardCharsets.UTF_8));
        List<Path> all = new ArrayList<>(c);
        all.addAll(t);
        for (Path tree : trees) {
            if (!Files.exists(tree)) continue;
            try (Stream<Path> s = Files.walk(tree)) { s.filter(Files::isRegularFile).sorted().forEach(all::add); }
        }
        for (Path p : all)
            md.update((p + ":" + Files.size(p) + ":" + Files.getLastModifiedTime(p).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(md.digest());
    }
}
