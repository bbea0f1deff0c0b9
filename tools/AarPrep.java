/*
 * Prepares Android library archives for a plain Maven build in one pass driven by main. Each
 * listed archive is unpacked into its own folder and its values XML is rewritten. The class files
 * from its jars are copied into the shared classes directory, with old support-library names
 * remapped and the packages of any R classes it references collected. A marker file makes each
 * archive's extraction run once and records those packages for later runs. aapt then takes the app
 * and archive resource folders, and a properties file pointing at its outputs is written last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Maven helper (run with `java AarPrep.java ...` from exec-maven-plugin, generate-sources phase).
 * args: aarListFile targetDir classesDir manifest appResDir appAssetsDir frameworkResApk aaptExe [extraRPackages a:b]
 *  1. unzips every AAR listed (path-separated, as written by dependency:build-classpath -DincludeTypes=aar)
 *     into target/aars/NAME, and extracts its classes.jar (+ libs/*.jar) into classesDir so that
 *     kotlinc, javac and surefire all see them;
 *  2. runs aapt once over app res + every AAR's res (app first = highest priority, --auto-add-overlay),
 *     generating R.java for the app and for every package whose R the AAR code references
 *     (--extra-packages, found by scanning the class files) and target/resources.ap_;
 *  3. writes com/android/tools/test_config.properties (read by Robolectric) into classesDir.
 */
@SuppressWarnings("deprecation")
public class AarPrep {
  public static void main(String[] a) throws Exception {
    Path list = Paths.get(a[0]), target = Paths.get(a[1]), classes = Paths.get(a[2]);
    Path manifest = Paths.get(a[3]), appRes = Paths.get(a[4]), assets = Paths.get(a[5]);
    String framework = a[6], aapt = a[7];
    Files.createDirectories(classes);
    String appPkg = pkgOf(Files.readString(manifest));
    List<String> resDirs = new ArrayList<>();
    Set<String> pkgs = new TreeSet<>();
    // Entries are split on the platform path separator, and blank pieces such as a trailing
    // separator are skipped.
    for (String s : Files.readString(list).trim().split(Pattern.quote(File.pathSeparator))) {
      if (s.isBlank()) continue;
      Path aar = Paths.get(s);
      // The folder name is the file name minus a final ".aar", so "lib.aar" unpacks into
      // target/aars/lib.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = target.resolve("aars").resolve(name);
      Path done = dir.resolve(".extracted");
      // The marker is written only after every jar has been copied, so a failed run re-extracts
      // next time. Deleting the marker forces a fresh unpack and re-scan.
      if (!Files.exists(done)) {
        unzip(aar, dir);
        patchValues(dir.resolve("res"));
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
          try (var st = Files.list(dir.resolve("libs"))) { st.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        // Archives under an androidx path are never remapped. Backslashes are turned into slashes
        // first so Windows paths match too.
        boolean jetify = !aar.toString().replace('\\', '/').contains("/androidx/");
        Set<String> rRefs = new TreeSet<>();
        // All jars write into the same classes directory, so a later jar replaces any same-named
        // file from an earlier one.
        for (Path j : jars) unzip(j, classes, jetify, rRefs);
        Files.writeString(done, String.join("\n", rRefs));   // packages whose R this AAR's code uses
      }
      // R package names are read back from the marker on every run, cached or not. The app's own
      // package is dropped because aapt generates that R anyway.
      for (String r : Files.readAllLines(done)) if (!r.isBlank() && !r.equals(appPkg)) pkgs.add(r);
      Path res = dir.resolve("res");
      // A res folder is passed to aapt only if it has at least one entry, and folders keep the
      // order of the input list.
      if (Files.isDirectory(res)) try (var st = Files.list(res)) { if (st.findAny().isPresent()) resDirs.add(res.toString()); }
    }
    if (a.length > 8) pkgs.addAll(Arrays.asList(a[8].split(":")));   // R packages the app's own code names
    Path gen = target.resolve("generated-sources/r");
    Files.createDirectories(gen);
    Path apk = target.resolve("resources.ap_");
    // The app res folder is the first -S, so its resources win over every archive folder added
    // after it.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(), "-S", appRes.toString()));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    System.out.println("[aar-prep] " + resDirs.size() + " AAR res dirs, R for " + appPkg + " + " + pkgs);
    Process pr = new ProcessBuilder(cmd).inheritIO().start();
    int rc = pr.waitFor();
    // A failed aapt ends the process with aapt's exit code, before the properties file is written.
    if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
    Path cfg = classes.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg,
        "android_merged_manifest=" + manifest.toAbsolutePath() + "\n" +
        "android_merged_resources=" + appRes.toAbsolutePath() + "\n" +
        "android_merged_assets=" + assets.toAbsolutePath() + "\n" +
        "android_resource_apk=" + apk.toAbsolutePath() + "\n" +
        "android_custom_package=" + appPkg + "\n");
  }

  /** AAR res/values are written for aapt2; rewrite the few constructs aapt 10 rejects. */
  static void patchValues(Path res) throws IOException {
    // Archives without a res folder need no patching.
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    try (var st = Files.walk(res)) {
      // Only XML files whose direct parent folder name starts with "values" are patched, which
      // also covers qualified folders such as values-v21.
      files = st.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).toList();
    }
    for (Path f : files) {
      String s = Files.readString(f), o = s;
      // <id name="x"/>  ->  <item type="id" name="x"/>
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      // This handles the <id name="x"></id> form, including whitespace between the tags, giving
      // the same result as the self-closing form.
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/> (framework attrs cannot be redefined)
      s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
      // Both attribute orders are handled, so <attr name="android:alpha" format="float"/> also
      // becomes <attr name="android:alpha"/>.
      s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
      // Files are rewritten only when a replacement changed them.
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  static String pkgOf(String manifestXml) {
    // Returns the first package attribute of the manifest element, or null when there is none. A
    // null package excludes no R package and ends up as the text "null" in the properties file.
    Matcher mm = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(manifestXml);
    return mm.find() ? mm.group(1) : null;
  }

  /** Minimal "Jetifier": old support-library class names still used by some third-party AARs. */
  static final String[][] JETIFY = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
    {"android/support/v4/view/NestedScrollingChildHelper", "androidx/core/view/NestedScrollingChildHelper"},
    {"android/support/v4/view/NestedScrollingParentHelper", "androidx/core/view/NestedScrollingParentHelper"},
    {"android/support/v4/view/NestedScrollingChild", "androidx/core/view/NestedScrollingChild"},
    {"android/support/v4/view/NestedScrollingParent", "androidx/core/view/NestedScrollingParent"},
    {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
    {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
  };
  /**
   * The first matching table row wins. A row ending in "/" maps a whole package prefix. Any other
   * row maps only that exact class or its nested classes, so
   * "android/support/v4/view/ViewCompat$Impl" becomes "androidx/core/view/ViewCompat$Impl", while
   * NestedScrollingChildHelper is never caught by the NestedScrollingChild row.
   */
  static final Remapper JETIFIER = new Remapper() {
    @Override public String map(String n) {
      for (String[] m : JETIFY) {
        if (m[0].endsWith("/") ? n.startsWith(m[0]) : (n.equals(m[0]) || n.startsWith(m[0] + "$")))
          return m[1] + n.substring(m[0].length());
      }
      return n;
    }
  };
  static byte[] jetify(byte[] b) {
    // ISO-8859-1 turns each byte into one char, so this acts as a raw byte search. Classes without
    // the text skip ASM and are returned as they are.
    if (!new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).contains("android/support/")) return b;
    ClassReader cr = new ClassReader(b);
    // With flags of 0 nothing is recomputed, and ClassRemapper rewrites the type names inside the
    // existing frames.
    ClassWriter cw = new ClassWriter(0);
    cr.accept(new ClassRemapper(cw, JETIFIER), 0);
    return cw.toByteArray();
  }

  /** Collects the packages of all R classes (pkg/R$type) in the class's constant pool, except android.R. */
  static void rRefs(byte[] b, Set<String> out) {
    ClassReader cr = new ClassReader(b);
    char[] buf = new char[cr.getMaxStringLength()];
    // Constant pool indexes start at 1.
    for (int i = 1; i < cr.getItemCount(); i++) {
      int off = cr.getItem(i);
      // getItem gives the offset just past the tag byte, so b[off - 1] is the tag. The second slot
      // of a long or double constant has no item and is skipped.
      if (off <= 0 || b[off - 1] != 7) continue;            // CONSTANT_Class
      String n = cr.readUTF8(off, buf);
      int k = n.lastIndexOf("/R$");
      // For "com/foo/R$string" the result is "com.foo". A slash after "R$", a name in the default
      // package, and android.R are all rejected. Because jetify runs first, the names scanned are
      // the remapped ones.
      if (k > 0 && n.indexOf('/', k + 3) < 0 && !n.startsWith("android/R$")) out.add(n.substring(0, k).replace('/', '.'));
    }
  }

  /**
   * Plain copy with no remapping or scanning, used for whole archives.
   */
  static void unzip(Path zip, Path to) throws IOException { unzip(zip, to, false, null); }

  static void unzip(Path zip, Path to, boolean jetify, Set<String> rRefs) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Jar manifests are skipped so that jars sharing the classes directory don't overwrite
        // each other's.
        if (e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
        Path out = to.resolve(e.getName()).normalize();
        // Entries whose normalized path leaves the destination, for example through "..", are
        // skipped.
        if (!out.startsWith(to)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        // Class bytes are read into memory only when scanning was requested. Everything else is
        // streamed, replacing any existing file.
        if (rRefs != null && e.getName().endsWith(".class")) {
          byte[] b = in.readAllBytes();
          if (jetify) b = jetify(b);
          rRefs(b, rRefs);
          Files.write(out, b);
        } else Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
